/*
 * Shows session-acquisition prompts for an activity and acts on the user's answer. A broadcast
 * receiver registered by registerAcquireReceiver passes the intent's "message" extra to
 * acquireSession. In acquire mode with a ready SIM, acquireSession resets the service registry at
 * once; otherwise it shows one of two dialogs by request code. registerDialogs registers a builder
 * for each of those codes, and both builders call configureAcquireDialog. In both dialogs OK
 * resets the service registry, while Cancel shuts it down and opens the configuration screen. The
 * dialogs are shown by code, so registerDialogs is expected to have run on the same activity
 * first.
 */
package com.lorrero.myicm.gui.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AlertDialog;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;

import app.logging.LoggerHolder;

public class AcquireSessionDialogHelper {
    private static final String TAG = "AcquireSessionDialogHelper";
    
    
    /**
     * Each code is used twice: registerDialogs binds a builder to it, and acquireSession shows the
     * dialog by it. 9998 gives the acquire variant and 9999 the no-acquire variant.
     */
    private static final int ACQUIRE_REQUEST_CODE = 9998;
    private static final int NO_ACQUIRE_REQUEST_CODE = 9999;

    
   /**
    * Called from the registered IDialogBuilder instances. request_mode must be non-null, since
    * configureAcquireDialog calls equals on it.
    */
   static Dialog buildDialog(
            AlertDialog.Builder builder,
            final String request_mode,
            final AbstractMyICActivity activity) {
        return configureAcquireDialog(
                builder,
                request_mode,
                activity);
  }

    /**
     * Receives the broadcast's "message" extra. It must be non-null, because acquireSession calls
     * equals on it, and getStringExtra returns null when the extra is absent.
     */
    static void handleAcquireMessage(
            final String message,
            final AbstractMyICActivity activity) {
        acquireSession(message,
                activity);
    }
    
    private static Dialog configureAcquireDialog(
            final AlertDialog.Builder builder,
            final String request_mode,
            final AbstractMyICActivity activity) {
        // Only the exact string "ACQUIRE_DIALOG" selects the acquire title and message. Any other
        // value, including "NO_ACQUIRE_DIALOG", gets the no-acquire texts.
        if (request_mode.equals("ACQUIRE_DIALOG")) {
            builder.setTitle(activity.getString(R.string.SessionInterception_header_acquire));
            builder.setMessage(activity.getString(R.string.SessionInterception_message_acquire));
        } else {
            builder.setTitle(activity.getString(R.string.SessionInterception_header_no_acquire));
            builder.setMessage(activity.getString(R.string.SessionInterception_message_no_acquire));
        }
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(
                    final DialogInterface dialog,
                    final int id) {
                LoggerHolder.getLogger().debug(TAG, "onClick ok on AcquireSessionDialog");
                dialog.dismiss();
                // Accepting calls the same registry reset that acquireSession uses for silent
                // acquisition.
                activity.getInfrastructure().getServiceRegistry().reset();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(
                    final DialogInterface dialog,
                    final int id) {
                LoggerHolder.getLogger().debug(TAG, "onClick no on AcquireSessionDialog");
                dialog.dismiss();
                // Declining stops the registry first and then moves the user to the configuration
                // screen.
                activity.getInfrastructure().getServiceRegistry().shutdown();
                activity.openConfigActivity();
            }
        });
        // Both variants share the same two buttons and differ only in title and message.
        return builder.create();
    }
    
    private static boolean isSimCardReady(AbstractMyICActivity activity) {
        return activity.getMyICApplication().getPlatformServices().getGsmPhone().isSimCardReady();
    }

    private static void acquireSession(
            final String message,
            final AbstractMyICActivity activity) {
        LoggerHolder.getLogger().userAction("ACQUIRE SESSION");
        LoggerHolder.getLogger().debug(TAG, "onAcquireSession " + message);
        // Trace: "ACQUIRE_DIALOG" with a ready SIM resets silently and shows no dialog.
        // "ACQUIRE_DIALOG" without a ready SIM shows ACQUIRE_REQUEST_CODE. Any other message shows
        // NO_ACQUIRE_REQUEST_CODE without checking the SIM.
        if (message.equals("ACQUIRE_DIALOG")) {
            if (isSimCardReady(activity)) {
                LoggerHolder.getLogger().info(TAG, "onAcquireSession silent acquisition");
                activity.getInfrastructure().getServiceRegistry().reset();
            } else {
                activity.showRegisteredDialog(ACQUIRE_REQUEST_CODE);
            }
        } else {
            activity.showRegisteredDialog(NO_ACQUIRE_REQUEST_CODE);
        }
    }

    
    /**
     * Each builder captures the activity and fixes its mode string. Both report isCancelable
     * false, so the host is told neither dialog may be cancelled.
     */
    public static void registerDialogs(final AbstractMyICActivity activity){
        activity.registerDialog(ACQUIRE_REQUEST_CODE, new IDialogBuilder() {
            @Override
            public Dialog createDialog(final AlertDialog.Builder builder) {
                return AcquireSessionDialogHelper.buildDialog(builder, "ACQUIRE_DIALOG", activity);
            }

            @Override
            public boolean isCancelable() {
                return false;
            }
        });

        activity.registerDialog(NO_ACQUIRE_REQUEST_CODE, new IDialogBuilder() {
            @Override
            public Dialog createDialog(final AlertDialog.Builder builder) {
                return AcquireSessionDialogHelper.buildDialog(builder, "NO_ACQUIRE_DIALOG", activity);
            }

            @Override
            public boolean isCancelable() {
                return false;
            }
        });
    }
    
    public static  void registerAcquireReceiver( final AbstractMyICActivity activity ){
        // The application-data flag is set before the receiver is registered, recording that the
        // acquire receiver is in place.
        MyIcContext.getConfiguration().getApplicationData().setAcquireSessionReceiverRegistered(true);
        // The receiver handles only the app's acquire-session action.
        // Context.RECEIVER_NOT_EXPORTED is the platform flag for a receiver that other apps cannot
        // reach, and it is passed with the filter as the registration flags.
        activity.registerManagedReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(
                    final Context arg0,
                    final Intent intent) {
                LoggerHolder.getLogger().debug(TAG, "ACTION_MYIC_ACQUIRE_SESSION");
                handleAcquireMessage(
                        intent.getStringExtra("message"),
                        activity);
            }
        }, new IntentFilter("act_myic2_acquire_session"),
                Context.RECEIVER_NOT_EXPORTED);
    }


}
