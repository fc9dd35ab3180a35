/*
 * Asks the user to exempt the app from battery optimization, then reports back to the activity
 * through the shared permission-result path. requestPermission launches the system exemption
 * screen through the launcher registered at construction. If the exemption is already held, or no
 * screen can handle the request, it posts the result at once instead. When the screen was
 * launched, the result arrives through onSettingsResult.
 */
package com.lorrero.myicm.gui.helpers;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.lorrero.myic.opentouch.service.RenewRegistration;
import com.lorrero.myic.opentouch.util.Util;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;

public class BatteryOptimizationHelper extends PermissionHelper {

    public static final int REQUEST_CODE = 128;

    ActivityResultLauncher<Intent> settingsLauncher;

    public BatteryOptimizationHelper(AbstractMyICActivity activity) {
        super(activity, REQUEST_CODE);

        // The launcher is registered in the constructor because AndroidX requires activity result
        // launchers to be registered before the activity is started.
        settingsLauncher = activity.registerForActivityResult(new StartActivityForResult(), this::onSettingsResult);

    }

    private void onSettingsResult(ActivityResult result) {
        // The registration alarm is restarted before the result is reported, whatever the user
        // chose on the settings screen.
        RenewRegistration.restartAlarm(activity);
        postPermissionResult();
    }

    @Override
    public void requestPermission() {
        if (!Util.checkIgnoringBatteryOptimizations(activity)) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));

            // An empty list means no activity resolves the intent, so the result is posted rather
            // than launching an intent nothing can handle.
            if (!activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                settingsLauncher.launch(intent);
            } else {
                postPermissionResult();
            }
        } else {
            postPermissionResult();
        }
    }
}
