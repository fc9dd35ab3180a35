/*
 * Base class for the permission helpers. Each subclass checks or requests its permission, and when
 * no system prompt will answer it calls postPermissionResult. That call reports to the activity's
 * onRequestPermissionsResult with the helper's request code, a single empty permission name and
 * PERMISSION_GRANTED.
 */
package com.lorrero.myicm.gui.helpers;

import android.content.pm.PackageManager;
import android.os.Handler;

import com.lorrero.myicm.gui.activities.AbstractMyICActivity;

public abstract class PermissionHelper {

    AbstractMyICActivity activity;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the helper.
     */
    protected final Handler handler = new Handler();

    private final int requestCode;

    protected PermissionHelper(AbstractMyICActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public abstract void requestPermission();

    private void notifyPermissionResult() {
        activity.onRequestPermissionsResult(requestCode, new String[]{""}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    protected void postPermissionResult() {
        // Posting instead of calling directly makes the callback arrive after requestPermission
        // has returned.
        handler.post(this::notifyPermissionResult);
    }
}
