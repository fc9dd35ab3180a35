#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AARs that Maven copied to
# target/aars, puts their classes on the class path (target/classes, target/test-classes),
# rewrites their resources for Debian's aapt (framework-res of API 29) and links
# src/main/res with them, giving R for the app and the libraries and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/libres
stamp=$T/libres/.done
if [ ! -f $stamp ]; then
  for aar in $T/aars/main/*.aar $T/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    case "$aar" in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    d=$T/libres/$name
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
    if [ -d "$d/res" ]; then
      # aapt1 rewrites: <id name=../> as items, no format on android: attrs, android:lStar (API 31,
      # past aapt's framework-res) as a plain attr with the same R field, forward @id refs
      find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' {} +
      find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  done
  touch $stamp
fi
S=(); P=()
for d in $T/libres/*/; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -d "$d/res" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -F $T/resources.ap_
