/*
 * Obtains the draw-over-other-apps permission by first showing an explanatory dialog whose confirm
 * action opens the system overlay settings for this package. The settings screen is started
 * through a launcher registered at construction. When it returns, the result is posted to the
 * activity under request code 127 without rechecking the permission. If the permission is already
 * held, the result is posted at once.
 */
package com.lorrero.myicm.gui.helpers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;

public class OverlayPermissionHelper extends PermissionHelper {

    public static final int REQUEST_CODE = 127;
    private static final int OVERLAY_DIALOG_ID = 567833;

    ActivityResultLauncher<Intent> overlaySettingsLauncher;

    public OverlayPermissionHelper(AbstractMyICActivity activity) {
        super(activity, REQUEST_CODE);

        overlaySettingsLauncher = activity.registerForActivityResult(new StartActivityForResult(), this::onOverlaySettingsResult);
    }

    private void onOverlaySettingsResult(ActivityResult result) {
        // The result is posted whatever the user chose in settings.
        postPermissionResult();
    }

    private void openOverlaySettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // With no settings activity, nothing is launched and the result is posted at once.
        if (!activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            overlaySettingsLauncher.launch(intent);
        } else {
            postPermissionResult();
        }
    }

    @Override
    public void requestPermission() {
        if (!Settings.canDrawOverlays(activity)) {
            // The dialog builder is registered before the dialog is shown, because showing looks
            // the builder up by id.
            showOverlayDialog();
            activity.showRegisteredDialog(OVERLAY_DIALOG_ID);
        } else {
            postPermissionResult();
        }
    }

    void showOverlayDialog() {
        activity.registerDialog(OVERLAY_DIALOG_ID, new MyICDialogBuilder(
                R.string.overlay_access_title,
                R.string.overlay_access_text,
                this::openOverlaySettings
        ));
    }
}
