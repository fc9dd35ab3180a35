/*
 * Requests the BLUETOOTH_CONNECT runtime permission on Android 12 (API 31, S) and later. On older
 * versions, or when the permission is already granted, it skips the prompt and posts the result
 * through the base class.
 */
package com.lorrero.myicm.gui.helpers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorrero.myicm.gui.activities.AbstractMyICActivity;

public class BluetoothConnectPermissionHelper extends PermissionHelper {

    public static final int REQUEST_CODE = 123;

    public BluetoothConnectPermissionHelper(AbstractMyICActivity activity) {
        super(activity, REQUEST_CODE);
    }

    @Override
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // The system's answer reaches the activity's onRequestPermissionsResult under
                // request code 123, the same code postPermissionResult uses for the skipped cases.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_CODE);
            } else {
                postPermissionResult();
            }
        } else {
            postPermissionResult();
        }
    }
}
