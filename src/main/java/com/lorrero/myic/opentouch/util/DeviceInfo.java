/*
 * Builds a readable summary of the device's hardware and Android version fields from
 * android.os.Build, in a multi-line form and a one-line form that differ only in their separators.
 */
package com.lorrero.myic.opentouch.util;

import android.os.Build;

public final class DeviceInfo {

    // no instantiation
    private DeviceInfo() {

    }

    /**
     * The result starts with startSeparator and one separator, and every field except the last is
     * followed by a separator; the extra separator between the hardware and version blocks leaves
     * a blank line in the long form.
     */
    private static String buildInfoString(String startSeparator, String separator) {

        String s = startSeparator + separator;
        s += "Manufacturer : " + Build.MANUFACTURER + separator;
        s += "Model Number : " + Build.MODEL + separator;
        s += "Board : " + Build.BOARD + separator;
        s += "Brand : " + Build.BRAND + separator;
        s += "Display : " + Build.DISPLAY + separator;
        s += "FingerPrint : " + Build.FINGERPRINT + separator;
        s += "ID : " + Build.ID + separator;
        s += "TAGS : " + Build.TAGS + separator;
        s += "Type : " + Build.TYPE + separator;
        s += separator;

        s += "Android Version : " + Build.VERSION.RELEASE + separator;
        s += "API Level : " + Build.VERSION.SDK_INT + separator;
        s += "CodeName : " + Build.VERSION.CODENAME + separator;
        s += "IncrementalL : " + Build.VERSION.INCREMENTAL;

        return s;
    }

    /**
     * @return string representing the Build info
     */
    public static String toLongString() {
        return buildInfoString("Device infos : ", "\n");
    }

    /**
     * @return string to display device information
     */
    public static String toShortString() {
        // With an empty start, the short form opens with three spaces and puts three spaces
        // between fields.
        return buildInfoString("", "   ");
    }
}
