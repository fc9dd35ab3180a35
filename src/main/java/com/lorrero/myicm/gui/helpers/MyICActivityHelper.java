/*
 * Keeps per-activity bookkeeping for an AppCompatActivity: dialog builders keyed by an integer id,
 * dialogs shown as fragments tagged with that id, and a list of broadcast receivers to unregister
 * later. A dialog requested while the host is not running is stored as the single pending id, and
 * showPendingDialog shows it later. registerReceiver only records a receiver; it does not register
 * it with the system.
 */
package com.lorrero.myicm.gui.helpers;

import android.content.BroadcastReceiver;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.logging.LoggerHolder;

import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogFragment;
import com.lorrero.myicm.gui.activities.MyICActivityHost;

import java.util.ArrayList;
import java.util.List;

public class MyICActivityHelper {
    private static final String TAG = "MyICActivityHelper";
    private final AppCompatActivity activity;
    private final List<BroadcastReceiver> registeredReceivers = new ArrayList<>();
    private final SparseArray<IDialogBuilder> dialogBuilders = new SparseArray<>();
    /**
     * -1 means no dialog is pending; only the latest id is kept, so a second request replaces the
     * first.
     */
    private int pendingDialogId = -1;

    public MyICActivityHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void dismissDialog(int id) {
        try {
            // Fragments are tagged with the dialog id as a string, the same tag that showDialog
            // uses.
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(id));

            if (dialog == null || activity.isFinishing()) {
                LoggerHolder.getLogger().warn(TAG, "Attempt to close dialog which is not displayed " + id);
            } else {
                LoggerHolder.getLogger().info(TAG, activity.getClass().getSimpleName() + " is closing dialog  : " + id);
                ((MyICDialogFragment) dialog).dismiss();
            }
        } catch (IllegalStateException e) {
            // IllegalStateException from the fragment manager is caught and logged, so a dismissal
            // during a lifecycle change does not throw.
            LoggerHolder.getLogger().error(TAG, "Attempt to close dialog while activity is not ready : " + e.getMessage());
        }

    }

    public void showDialog(int id) {
        try {
            // The request is skipped when the activity is finishing or a fragment with the same
            // tag exists, so one id shows at most one fragment. The activity must implement
            // MyICActivityHost, or the cast throws ClassCastException, which is not caught.
            if (!activity.isFinishing() && activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(id)) == null) {
                if (((MyICActivityHost) activity).isRunning()) {
                    LoggerHolder.getLogger().info(TAG, activity.getClass().getSimpleName() + " is showing dialog  : " + id);
                    MyICDialogFragment fragment = MyICDialogFragment.newInstance(id);
                    fragment.show(activity.getSupportFragmentManager(), String.valueOf(id));
                } else {
                    // When the host is not running, the id is kept for showPendingDialog.
                    pendingDialogId = id;
                }
            }
        } catch (IllegalStateException e) {
            LoggerHolder.getLogger().error(TAG, "Trying to display dialog while activity is not ready : " + e.getMessage());
        }
    }

    public IDialogBuilder getDialogBuilder(int id) {
        if (dialogBuilders.indexOfKey(id) >= 0) {
            return dialogBuilders.get(id);
        }
        return null;
    }

    public void showPendingDialog() {
        // At most one dialog is shown per call, and the pending id is reset to -1 afterwards.
        if (pendingDialogId != -1) {
            showDialog(pendingDialogId);
        }
        pendingDialogId = -1;
    }

    public void registerReceiver(BroadcastReceiver receiver) {
        registeredReceivers.add(receiver);
    }

    public void addDialogBuilder(int id, IDialogBuilder builder) {
        dialogBuilders.put(id, builder);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Only receivers this helper recorded are unregistered. An unknown one is ignored, and one
        // the system no longer knows is only logged.
        if (registeredReceivers.remove(receiver)) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                LoggerHolder.getLogger().warn(TAG, "Receiver not registered");
            }
        }
    }

    public void removeDialogBuilder(int id) {
        if (dialogBuilders.indexOfKey(id) >= 0) {
            dialogBuilders.remove(id);
        }
    }

    /**
     * Unregisters every recorded receiver, logging any the system does not know, then empties the
     * list so a second call does nothing.
     */
    public void unregisterAllReceivers() {
        for (BroadcastReceiver receiver : registeredReceivers) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                LoggerHolder.getLogger().warn(TAG, "Receiver not registered");
            }
        }

        registeredReceivers.clear();
    }
}
