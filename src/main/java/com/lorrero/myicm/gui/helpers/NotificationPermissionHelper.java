/*
 * Requests the POST_NOTIFICATIONS permission on Android 13 (API 33, TIRAMISU) and later, and posts
 * the result directly on older versions or when the permission is held. When the system says a
 * rationale should be shown, the helper records that in the stored application data and shows a
 * dialog whose OK button asks again. If a rationale was recorded earlier but the system no longer
 * wants one, OK opens the app's notification settings instead. Otherwise the system prompt appears
 * directly, and its answer reaches the activity under request code 126.
 */
package com.lorrero.myicm.gui.helpers;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.call.ApplicationData;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;

public class NotificationPermissionHelper extends PermissionHelper {

    public static final int REQUEST_CODE = 126;
    ApplicationData applicationData;

    public NotificationPermissionHelper(AbstractMyICActivity activity) {
        super(activity, REQUEST_CODE);
        this.applicationData = MyIcContext.getConfiguration().getApplicationData();
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void requestNotificationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.POST_NOTIFICATIONS)) {
            // The flag is saved before the dialog, so later calls take the settings branch once
            // the system stops offering a rationale.
            applicationData.setNotificationRationaleShown(true);
            showRationaleOnUiThread(this::onPermissionRationaleConfirmed);
        } else if (applicationData.isNotificationRationaleShown()) {
            // The system no longer offers a rationale although one was shown before, as happens
            // after repeated denials. Only the settings screen can then grant the permission.
            showRationaleOnUiThread(this::openNotificationSettings);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
        }
    }

    private void showRationaleOnUiThread(DialogInterface.OnClickListener listener) {
        // The dialog is built inside runOnUiThread, so requestPermission can be called from any
        // thread.
        activity.runOnUiThread(() -> showRationaleDialog(listener));
    }

    private void onPermissionRationaleConfirmed(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
    }

    private void openNotificationSettings(DialogInterface dialog, int which) {
        // FLAG_ACTIVITY_NEW_TASK opens settings in their own task. Nothing comes back from that
        // screen, so no result is posted on this path.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }

    private void showRationaleDialog(DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.configuration_info_title)
                .setMessage(R.string.permission_notification_needed)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, (dialog, which) -> cancelDialog(dialog, which))
                .create()
                .show();
    }

    /**
     * Cancel only closes the dialog; no result is posted, so the activity gets no callback on that
     * path.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestNotificationPermission();
            } else {
                postPermissionResult();
            }
        } else {
            postPermissionResult();
        }
    }
}
