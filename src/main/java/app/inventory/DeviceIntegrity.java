package app.inventory;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device is rooted, for the inventory sent to the server: a build signed with
 * test keys, or an "su" binary in one of the usual places.
 */
public final class DeviceIntegrity {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };

    private DeviceIntegrity() {
        throw new UnsupportedOperationException();
    }

    public static boolean isJailBroken() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
