package com.lorrero.myicm.gui.activities.contactdetails;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import app.logging.LoggerHolder;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.instantmessaging.ImStatusCallback;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.opentouch.views.model.AbstractListActionItem;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.MyICActivityHost;
import com.lorrero.myicm.gui.activities.OxoIMActivity;

/**
 * Contains the logic required to start a session with the specified user.
 */
public class ImAddressItem extends AbstractListActionItem {

    private static final String TAG = "ImAddressItem";

    /**
     * Ids registered with the host on every new session attempt; they must not clash with other
     * dialog ids the same host registers.
     */
    private static final int DIALOG_IM_FAILED = 379379;
    private static final int DIALOG_IM_NON_OT = 379380;

    private MyICActivityHost host;
    private IContact contact;

    private Handler handler = new Handler();

    private Dialog progressDialog;

    /**
     * Fixed at construction. A null address, or one differing from the contact's current IM
     * address, makes canStartIm return false.
     */
    private final boolean addressMatchesContact;

    /**
     * CONSTRUCTOR.
     *
     * @param contact
     *            Contact for which the action is being generated
     * @param address
     *            Address for the action
     * @param host
     *            Host context.
     */
    public ImAddressItem(IContact contact, String address, MyICActivityHost host) {
        super(R.string.id_card_IM, address, R.drawable.carddetails_im_active);

        this.host = host;
        this.contact = contact;
        addressMatchesContact = address != null && address.equals(contact.getImAddress());
    }

    /**
     * Start the communication screen with the session id as an extra.
     *
     * @param sessionId
     *            Id of the open session to tell components about.
     */
    private void openSession(String sessionId) {
        // Addressed by action string and limited to this app's package, so only its own screen
        // receives the session id.
        Intent intent = new Intent("act_myic2_show_communication_screen");
        intent.putExtra("imSessionId", sessionId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setPackage("com.lorrero.myic.opentouch");

        try {
            host.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LoggerHolder.getLogger().error(">EmailAddressItem", "No activity associated with an email intent.");
        }
    }


    /**
     * Opens new IM Session activity
     * The intent will have an Extra containing the session call reference
     *
     * @param participantId participant address
     * @param sessionCallReference sessionCallReference
     */
    private void openImActivity(String participantId, String sessionCallReference) {
        // NEW_TASK lets the IM activity start even when the host context is not an Activity.
        Intent intent = new Intent(host.getContext(), OxoIMActivity.class);
        intent.putExtra("participantId", participantId);
        intent.putExtra("sessionCallReference", sessionCallReference);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        try {
            host.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LoggerHolder.getLogger().error(">EmailAddressItem", "No activity associated with an email intent.");
        }
    }


    /**
     * Starts a new session.
     */
    private void startNewSession() {
        // Create a non-cancelable progress dialog.

        progressDialog = ProgressDialog.show(host.getContext(), host.getContext().getString(
            R.string.im_dialog_creation_title), host.getContext().getString(R.string.im_dialog_creation_message));

        // Register some generic dialogs to be forwarded to the host.
        host.registerDialog(DIALOG_IM_FAILED, new MyICDialogBuilder(R.string.dialog_im_connection_failed_title,
            R.string.dialog_im_connection_failed_message)
        );

        host.registerDialog(DIALOG_IM_NON_OT, new IDialogBuilder() {
            @Override
            public boolean isCancelable() {
                return true;
            }

            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                builder.setTitle(R.string.dialog_im_connection_failed_title);
                builder.setMessage(contact.getFullName(contact.getImAddress()) + " "
                    + host.getContext().getString(R.string.is_non_ot));
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return builder.create();
            }
        });

        // Results may come on another thread, so both branches post to the handler. onResult only
        // ever leads to a failure dialog; the session is opened from onError with the id it
        // passes.
        MyIcContext.getInfrastructure().getInstantMessaging().subscribeContact(contact, new ImStatusCallback() {
            @Override
            public void onResult(final boolean canChat) {
                handler.post(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        // A finishing host can no longer show dialogs, so nothing more is done.
                        if (host.isFinishing()) {
                            return;
                        }

                        // DIALOG_IM_NON_OT only when the peer can chat but the configuration
                        // forbids non-OT IM; every other result gets the generic failure dialog.
                        if (canChat && !MyIcContext.getConfiguration().getClientManagementConfig().isNonOtImAllowed()) {
                            // Non OTC clients not allowed to use IM.
                            host.showRegisteredDialog(DIALOG_IM_NON_OT);
                        } else {
                            host.showRegisteredDialog(DIALOG_IM_FAILED);
                        }
                    }
                });
            }

            @Override
            public void onError(final String sessionId) {
                handler.post(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        if (host.isFinishing()) {
                            return;
                        }

                        // Open new session and switch to IM view
                        openSession(sessionId);
                    }
                });
            }
        });
    }


    /**
     * Start/open a new IM session Activity
     * first we get the session call reference and then start the session
     */
    private void openExistingSession() {
        // The call reference is looked up by IM address and passed with that same address to the
        // IM activity.
        String sessionCallReference = host.getInfrastructure().getFavoriteIm()
                .resolveSessionName(contact.getImAddress());
        openImActivity(contact.getImAddress(), sessionCallReference);
    }


    /**
     * Shared by the button state and run(). Any failing check returns false, and an empty address
     * is rejected before anything else.
     */
    public boolean canStartIm() {
        String imAddress = contact.getImAddress();
        // Defines if we use an im session or im activity.
        Boolean useExistingSession = MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode();

        IUser selfUser = MyIcContext.getInfrastructure().getUser();

        if (StringUtils.isEmpty(imAddress)) {
            return false;
        }

        // Do not start an IM with oneself when there is an existing session
        if (useExistingSession && !selfUser.isOxoImAvailable()
                || selfUser.getImAddress() != null && selfUser.getImAddress().equals(imAddress)) {
            return false;
        }

        // Only allow starting an IM with version 8.1 or later
        if (!useExistingSession && MyIcContext.getConfiguration().getApplicationData().getServerVersion() < 8.1f) {
            return false;
        }

        if (selfUser.hasExternalCollaboration()) {
            return false;
        }

        if (!selfUser.isCollaborationEnabled()) {
            return false;
        }

        if (!addressMatchesContact) {
            return false;
        }

        return true;
    }

    @Override
    public void run() {
        LoggerHolder.getLogger().verbose(TAG, ">openSessionView");

        // Rechecked at click time because configuration or contact may have changed since the
        // button state was set.
        if (!canStartIm()) {
            return;
        }

        // Same flag as useExistingSession in canStartIm. On opens the IM activity directly; off
        // starts a server session behind a progress dialog.
        if (MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
            openExistingSession();
        } else {
            startNewSession();
        }
    }
}
