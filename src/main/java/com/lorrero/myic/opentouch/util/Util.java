/*
 * Static helpers that wipe stored user and application data, build and cancel alarm PendingIntents
 * aimed at this app's services, and read device details such as the IMEI, Wi-Fi MAC address and
 * installed version. createPendingIntent tags its intent with ALARM_INTENT so that isAlarm can
 * recognise an alarm delivery, and stopAlarm cancels an alarm by rebuilding an equivalent
 * PendingIntent. The shared MyIcContext application state gates runIfNotShutdown and the last step
 * of removeAllPersistantData.
 */
package com.lorrero.myic.opentouch.util;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.webkit.URLUtil;

import androidx.core.content.ContextCompat;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.ContactStore;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.user.UserAttributes;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.util.StringUtils;

import app.call.ApplicationData;
import app.logging.LoggerHolder;

public final class Util {
    /**
     * Boolean extra key set to true by createPendingIntent and read back by isAlarm.
     */
    public static final String ALARM_INTENT = "ALARM_INTENT";
    static final String TAG = "Util";

    private static final String NO_MAC_ADDRESS = "NO_MAC_ADDRESS_AVAILABLE";
    private static final int RETRY_INTERVAL = 10;
    private static final int MAX_RETRIES = 100;

    /**
     * Throws even when reached by reflection, so the class only ever serves its static methods.
     */
    private Util() {
        throw new UnsupportedOperationException();
    }

    /**
     * Each clear helper skips its store when the configuration returns null for it.
     */
    private static void clearApplicationData() {
        ApplicationData applicationData = MyIcContext.getConfiguration().getApplicationData();
        if (applicationData != null) {
            applicationData.clear();
        }
    }

    private static void clearUserConfiguration() {
        IClientManagementConfig cm = MyIcContext.getConfiguration().getClientManagementConfig();
        if (cm != null) {
            cm.clear();
        }

        UserAttributes userAttr = MyIcContext.getConfiguration().getUserPreferences();
        if (userAttr != null) {
            // The VoIP ringtone choice is reset to an empty string (the default ringtone) rather than null.
            userAttr.setDisplayName("");
        }
    }

    private static void clearBusinessContactsCache() {
        ContactStore businessContactsCache = MyIcContext.getConfiguration().getBusinessContactsCache();
        if (businessContactsCache != null) {
            businessContactsCache.clear();
        }
    }

    public static boolean checkIgnoringBatteryOptimizations(Context context) {
        final String packageName = context.getPackageName();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(packageName);
    }

    /**
     * FLAG_IMMUTABLE from API 30 upward and no flags below that.
     */
    public static final int DEFAULT_PENDING_INTENT_FLAG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                                    ? PendingIntent.FLAG_IMMUTABLE : 0;

    /**
     * Request code 0, the fixed package and the target class make the result match any earlier
     * PendingIntent built for the same class, which lets stopAlarm cancel it; the extra does not
     * take part in that match.
     */
    public static PendingIntent createPendingIntent(Context context, final Class<?> intentClass) {
        Intent intent = new Intent(context, intentClass);
        intent.putExtra(ALARM_INTENT, true);
        intent.setPackage("com.lorrero.myic.opentouch");
        return PendingIntent.getService(context, 0, intent, DEFAULT_PENDING_INTENT_FLAG);
    }

    /**
     * Drops the infrastructure only when the application is already STOPPED; in any other state it
     * is kept.
     */
    private static void clearStoppedInstance() {
        if (MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPED) {
            MyIcContext.setInfrastructure(null);
        }
    }

    public static String dumpIntent(Intent intent) {
        return (intent != null) ? intent.toUri(Intent.URI_INTENT_SCHEME) : "NULL Intent";
    }

    /**
     * Returns null when READ_PHONE_STATE is not granted or the device runs API 29 or later.
     */
    public static String getDeviceImei(Context context) {
        String imei = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED) {
            // getDeviceId() is only queried up to API 28
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
                if ("000000000000000".equals(imei)) {
                    // An all-zero id is replaced by a fixed value
                    imei = "1234567890";
                }
            }
        }
        return imei;
    }

    public static String getMacAddress() {
        String macAddress = null;

        WifiManager wifiManager = (WifiManager) MyICApplication.instance()
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        // A null manager or null connection info leaves macAddress null, which falls through to
        // the placeholder below.
        if ((wifiManager != null) && (wifiManager.getConnectionInfo() != null))
            macAddress = wifiManager.getConnectionInfo().getMacAddress();

        if (macAddress == null) {
            LoggerHolder.getLogger().error(TAG, "Could not retrieve Wifi Mac Address after max retry");
            macAddress = NO_MAC_ADDRESS;
        }

        // Colons are stripped, so aa:bb:cc:11:22:33 becomes aabbcc112233; the placeholder has no
        // colons and comes back unchanged.
        return macAddress.replace(":", "");
    }

    public static String getMyICVersion(Context context) {
        String version;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.lorrero.myic.opentouch",
                    PackageManager.GET_META_DATA);
            version = info.versionName;
        } catch (Exception e) {
            version = "0";
        }

        return version;
    }

    public static boolean isAlarm(Intent intent) {
        return (intent != null) && intent.getBooleanExtra(ALARM_INTENT, false);
    }

    /**
     * The tag parameter shadows the TAG field, so the log lines carry the caller's tag.
     */
    public static boolean isConfigOkToStart(String TAG) {
        UserAttributes userAttr = MyIcContext.getConfiguration().getUserPreferences();
        String cmPrivate = userAttr.getEmail();
        String cmPublic = userAttr.getTitle();
        String login = MyIcContext.getConfiguration().getApplicationData().getLogin();
        String pwd = MyIcContext.getConfiguration().getApplicationData().getPassword();

        LoggerHolder.getLogger().debug(TAG, "Check configuration");
        LoggerHolder.getLogger().debug(TAG, "CM-Public = " + cmPublic);
        LoggerHolder.getLogger().debug(TAG, "CM-Private = " + cmPrivate);
        LoggerHolder.getLogger().debug(TAG, "Login = " + login);

        // Needs at least one of the two CM values non-null plus a non-empty login and password;
        // for example email null, title set, login and password filled returns true, while an
        // empty password returns false.
        return ((cmPrivate != null || cmPublic != null) && !StringUtils.isEmpty(login) && !StringUtils.isEmpty(pwd));
    }

    /**
     * Only http and https URLs pass; other schemes such as ftp return false.
     */
    public static boolean isURL(String url) {
        return (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url));
    }

    /**
     * The three clears read through MyIcContext.getConfiguration() before clearStoppedInstance may
     * reset the infrastructure.
     */
    public static void removeAllPersistantData() {
        clearApplicationData();
        clearUserConfiguration();
        clearBusinessContactsCache();
        clearStoppedInstance();
    }

    /**
     * Runs the task synchronously on the calling thread unless the application state is STOPPED.
     */
    public static void runIfNotShutdown(Runnable runnable) {
        if (MyIcContext.getApplicationState() != MyIcContext.ApplicationState.STOPPED) {
            runnable.run();
        }
    }

    public static void stopAlarm(Context context, Class<?> intentClass) {
        LoggerHolder.getLogger().info(TAG, "stop alarm " + intentClass.getSimpleName());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Rebuilding the intent the same way createPendingIntent did yields a matching
        // PendingIntent, so cancel removes the alarm set for that class.
        PendingIntent pendingIntent = Util.createPendingIntent(context, intentClass);
        alarmManager.cancel(pendingIntent);
    }
}
