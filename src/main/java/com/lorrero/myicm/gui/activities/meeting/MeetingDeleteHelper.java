/*
 * Deletes a conference after the user confirms it. The constructor registers a confirmation dialog
 * and an error dialog with the host under fixed ids. confirmDelete remembers the conference and
 * shows the confirmation, and pressing Yes asks the collaboration service to delete it. The
 * service's answer is posted to the UI thread: a failure shows the error dialog, and a success is
 * logged and reported to the optional DeleteCallback.
 */
package com.lorrero.myicm.gui.activities.meeting;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myicm.gui.activities.MyICActivityHost;

public class MeetingDeleteHelper {
    private static final String TAG = "MeetingDeleteHelper";

    /**
     * Keys under which the two dialogs are registered on the host and later shown by id.
     */
    private static final int CONFIRM_DIALOG_ID = 30;
    private static final int ERROR_DIALOG_ID = 29;

    private MyICActivityHost activity;
    private DeleteCallback listener;
    /**
     * Set by confirmDelete and read when Yes is pressed; a second confirmDelete made before the
     * answer replaces it.
     */
    private Conference conference;

    public MeetingDeleteHelper(MyICActivityHost activity, DeleteCallback listener) {
        this.activity = activity;
        this.listener = listener;

        registerDialogs();
    }

    private Dialog buildDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.schedulconf_email_invite_title);
        builder.setMessage(R.string.delete_meeting_text);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteConference();
            }
        });
        // No has a null listener, so it does nothing beyond closing the dialog.
        builder.setNegativeButton(R.string.no, null);
        return builder.create();
    }

    private void deleteConference() {
        MyIcContext.getInfrastructure().getCollaboration().deleteConference(conference,
                new ICollaboration.ActionCallback() {
                    @Override
                    public void onFailure() {
                        // Both results go through runOnUiThread, so the dialog and the listener
                        // run on the UI thread whatever thread the service calls back on.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showRegisteredDialog(ERROR_DIALOG_ID);
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoggerHolder.getLogger().info(TAG, "Conference deleted successfully");
                                // The callback may be null, in which case a success is only
                                // logged.
                                if (listener != null)
                                    listener.onDeleted();
                            }
                        });

                    }
        });
    }

    private void registerDialogs() {
        activity.registerDialog(CONFIRM_DIALOG_ID, new IDialogBuilder() {
            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return buildDialog(builder);
            }

            @Override
            public boolean isCancelable() {
                // The confirmation reports itself to the host as not cancelable.
                return false;
            }
        });

        activity.registerDialog(ERROR_DIALOG_ID, new MyICDialogBuilder(R.string.schedulconf_email_invite_title,
                R.string.meetin_error_delete_failed));
    }

    public void confirmDelete(Conference conference) {
        this.conference = conference;

        activity.showRegisteredDialog(CONFIRM_DIALOG_ID);
    }

    public interface DeleteCallback {
        void onDeleted();
    }
}
