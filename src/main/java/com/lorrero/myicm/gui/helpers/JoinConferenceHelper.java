/*
 * Joins a scheduled conference for the hosting activity, showing a progress dialog while the join
 * runs and an error dialog if it fails. The constructor registers the error dialog builder under
 * JOIN_DIALOG_ID and a managed receiver for the set-ringing broadcast. joinConference then shows
 * the progress dialog with a 30-second timer and passes the conference to the collaboration
 * service. The timer, the broadcast or the join result, whichever comes first, closes the progress
 * dialog. A failed result is kept in joinResult so the registered builder can pick the matching
 * message.
 */
package com.lorrero.myicm.gui.helpers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration.IJoinConferenceListener;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration.IJoinConferenceListener.JoinConferenceResult;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.myic.opentouch.GoogleAnalyticsLogger;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myicm.gui.activities.MyICActivityHost;

import java.util.Timer;
import java.util.TimerTask;

public class JoinConferenceHelper {

    private static final String TAG = "JoinConferenceHelper";
    private static final int JOIN_DIALOG_ID = 23;

    private final Context context;
    private final MyICActivityHost activity;
    /**
     * joinResult is written on the UI thread just before the error dialog is shown and read by
     * buildJoinResultDialog. It keeps the last failure until the next one.
     */
    private JoinConferenceResult joinResult;

    private ProgressDialog progressDialog;
    private Timer timeoutTimer;

    public JoinConferenceHelper(MyICActivityHost activity) {
        this.context = activity.getContext();
        this.activity = activity;
        registerDialogBuilder();
        registerRingingReceiver();
    }

    private Dialog buildJoinResultDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.Join_conference);
        // Each known failure gets its own message; any other result, including null, falls to the
        // generic join-problem text.
        if (joinResult == JoinConferenceResult.ALREADY_IN_A_MEETING) {
            builder.setMessage(R.string.make_call_fail_acs_conf);
        } else if (joinResult == JoinConferenceResult.ALREADY_IN_COM) {
            builder.setMessage(R.string.join_meeting_fail_alreay_in_conv);
        } else if (joinResult == JoinConferenceResult.NOT_REACHABLE) {
            builder.setMessage(R.string.scheduledConference_deviceNotRinging);
        } else {
            builder.setMessage(R.string.scheduledConference_joinProblem);
        }

        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    private void showProgressDialog(String subject) {
        progressDialog = ProgressDialog.show(context, subject, context.getString(R.string.Join_conference), true);
        // Each call creates a new timer and dialog in these fields. The timer only closes the
        // progress dialog after 30000 ms and shows no error.
        timeoutTimer = new Timer("JoinConfProgressDialogTimer");

        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer fires on its own thread, so the dismissal is posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }
        }, 30000);
    }

    private void handleJoinResult(final JoinConferenceResult result) {
        // Switches to the UI thread because the dialogs and joinResult are handled there,
        // whichever thread the listener is called on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (result != JoinConferenceResult.SUCCESS) {
                    LoggerHolder.getLogger().warn(TAG, "Dismiss because joinConf Error.");
                    // joinResult must be set before the dialog is shown, because the builder
                    // registered under the same id reads it.
                    joinResult = result;
                    MyICActivityHost activity = JoinConferenceHelper.this.activity;
                    activity.showRegisteredDialog(JOIN_DIALOG_ID);
                } else {
                    GoogleAnalyticsLogger.sendJoinMeeting();
                }
            }
        });
    }

    private void registerDialogBuilder() {
        activity.registerDialog(JOIN_DIALOG_ID, new IDialogBuilder() {
            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return buildJoinResultDialog(builder);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }
        });
    }

    private void registerRingingReceiver() {
        activity.registerManagedReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast with this action closes the progress dialog and cancels its timer.
                dismissProgressDialog();
            }
        }, new IntentFilter("act_myic2_set_ringing"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * This can be called repeatedly: the timer is cancelled and its field cleared on the first
     * call. The dialog field is cleared only when the dialog was showing, so a dialog that is
     * already hidden keeps its reference.
     */
    public void dismissProgressDialog() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    public void joinConference(Conference conference) {
        LoggerHolder.getLogger().verbose(TAG, "Item Conf List Action Clicked");

        showProgressDialog(conference.getSubject());

        // The progress dialog is shown before the join request, so a result that arrives quickly
        // still finds a dialog to close.
        MyIcContext.getInfrastructure().getCollaboration().joinConference(conference, new IJoinConferenceListener() {
            @Override
            public void onResult(IJoinConferenceListener.JoinConferenceResult result) {
                handleJoinResult(result);
            }
        });
    }
}
