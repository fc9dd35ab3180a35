/*
 * Shared constants: numeric log levels from fatal (0) to trace (5), and section names used as tags
 * with android.util.Log, as the audio headset classes do with the "audiohandset" section.
 */
package com.cyrero.squale.api.utils;

public class LogUtils {

    // -- Log levels
    public static int LOG_FATAL = 0;
    public static int LOG_ERROR = 1;
    public static int LOG_WARN = 2;
    public static int LOG_INFO = 3;
    public static int LOG_DEBUG = 4;
    public static int LOG_TRACE = 5;

    public static String SECTION_ANDROID_SQUALE_AUDIOHANDSET = "audiohandset";
    public static String SECTION_ANDROID_SQUALE_LOG = "android.squale";
    public static String SECTION_ANDROID_SQUALE_BT = "bt";
    public static String SECTION_ANDROID_SQUALE_VIDEO = "video";
    public static String SECTION_ANDROID_SQUALE_NETWORK = "network";

}
