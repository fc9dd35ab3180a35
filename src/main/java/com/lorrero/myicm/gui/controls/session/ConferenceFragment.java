/*
 * Call screen for a conference, built on the shared call fragment. onCreateView takes a dialog id,
 * inflates the OXO or standard conference layout and passes it to setupView, which also adds the
 * participants link on the header, registers the transfer-failure receivers and the release
 * dialog. populateContent binds the buttons, and initializeView gets the leave, release and OXO
 * participant actions from the action factory. applyMediaState sets which buttons are enabled from
 * the session state and node type; updateTransferSession reapplies it on changes. Receivers
 * registered in setupView are unregistered in onDestroyView.
 */
package com.lorrero.myicm.gui.controls.session;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.action.ActionFactory;
import com.lorrero.ics_frk.internal.action.IClearSecondCall;
import com.lorrero.ics_frk.internal.action.IParticipantSetter;
import com.lorrero.ics_frk.internal.action.ITransferConferenceCall;
import com.lorrero.ics_frk.provisioning.PBXtype;
import com.lorrero.ics_frk.session.CallStateInfo;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myicm.gui.activities.ConferenceParticipantsActivity;

import app.logging.LoggerHolder;

public class ConferenceFragment extends AbstractCallFragment {

    private static final String logTag = "ConferenceFragment";

    private ImageButton transferButton;

    private ImageButton leaveButton;

    private ImageButton newCallButton;

    private ImageButton releaseButton;

    /**
     * Taken from nextRequestCode in onCreateView before setupView runs, because registerDialogs
     * registers the release dialog under this id.
     */
    private int releaseDialogId;

    /**
     * Action used to release the whole conference.
     */
    private IClearSecondCall transferHandler;

    /**
     * Action used to leave the conference on non-OXO nodes.
     */
    private ITransferConferenceCall callControl;
    
    /**
     * Action used to leave the conference on OXO nodes.
     */
    private IParticipantSetter oxoCallControl; 

    private BroadcastReceiver deskphoneTransferFailedReceiver;

    private BroadcastReceiver transferFailedReceiver;

    @Override
    public boolean getLayoutResId() {

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {

        LoggerHolder.getLogger().userAction("Creating Conference Fragment");
        super.onCreateView(inflater, parent, savedInstanceState);

        // Must come before setupView, which registers the release dialog under this id.
        releaseDialogId = nextRequestCode();

        ViewGroup levelRootView = (ViewGroup) inflater.inflate(
            MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode() ? R.layout.call_oxo_conference
                    : R.layout.call_conference, parent, false);
        setupView(levelRootView);
        return levelRootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        LoggerHolder.getLogger().debug(logTag, ">onCreateOptionsMenu");
        activity.getMenuInflater().inflate(R.menu.simple_conv_menu, menu);
    }

    /**
     * Every branch returns false, so the item is still passed on to any other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        LoggerHolder.getLogger().info(logTag, ">onOptionsItemSelected");
        if (item.getItemId() == com.lorrero.myic.opentouch.R.id.menu_keypad) {
            activity.showKeypad();
        } else if (item.getItemId() == com.lorrero.myic.opentouch.R.id.menu_handover) {
            activity.getMyICApplication().getPhoneStateMachine().startHandover();
        } else if (item.getItemId() == com.lorrero.myic.opentouch.R.id.add_participant) {
            activity.openAddParticipant(session.getSessionId());
        } else if (item.getItemId() == com.lorrero.myic.opentouch.R.id.start_record
                || item.getItemId() == com.lorrero.myic.opentouch.R.id.record) {
            startRecording();
        } else if (item.getItemId() == com.lorrero.myic.opentouch.R.id.stop_record) {
            stopRecording();
        }
        return false;
    }

    /**
     * The add-participant item is made visible only when handover is allowed; it is never hidden
     * here, so its default comes from the menu resource.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        LoggerHolder.getLogger().debug(logTag, ">onPrepareOptionsMenu");
        prepareHandoverMenuItem(menu);
        prepareRecordMenu(menu);
        if (isHandoverAllowed()) {
            MenuItem menuItem = menu.findItem(com.lorrero.myic.opentouch.R.id.add_participant);
            menuItem.setVisible(true);
        }
    }

    /**
     * The leave capability checked depends on the node type.
     */
    private boolean canLeaveConference() {
        if (MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
            return session.getCapabilities().canLeaveOxo();
        } else {
            return session.getCapabilities().canDropMe();
        }
    }

    /**
     * A new call needs a PBX other than OXE and exactly one session; a second call already in
     * progress disables it.
     */
    private boolean canStartNewCall() {

        return MyIcContext.getConfiguration().getClientManagementConfig().getPbxType() != PBXtype.OXE_NODE
                && activity.getInfrastructure().getSessionManager().getSessionCount() == 1;
    }

    /**
     * A held conference cannot be released, whatever its capabilities say.
     */
    private boolean canReleaseConference() {

        if (session.getState() == MediaState.HELD) {
            return false;
        }
        return session.getCapabilities().canTakeCall();
    }

    /**
     * Yes runs the release action at once; No only closes the dialog.
     */
    private Dialog createReleaseConfirmDialog(AlertDialog.Builder builder) {

        LoggerHolder.getLogger().verbose(logTag, ">createReleaseConferenceDialog");
        builder.setTitle(com.lorrero.myic.opentouch.R.string.conference);
        builder.setMessage(com.lorrero.myic.opentouch.R.string.release_conference_confirmation_msg);
        builder.setPositiveButton(com.lorrero.myic.opentouch.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        releaseConference();
                    }
                });

        builder.setNegativeButton(com.lorrero.myic.opentouch.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    private void registerTransferReceivers() {

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. A new pair of
        // receivers is registered every time setupView runs and unregistered in onDestroyView.
        activity.registerReceiver(deskphoneTransferFailedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                showDeskphoneTransferFailedToast();
            }
        },
                new IntentFilter("act_myic2_transfer_call_to_deskphone_failed"),
                Context.RECEIVER_NOT_EXPORTED);

        activity.registerReceiver(transferFailedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                showTransferFailedToast();
            }
        },
                new IntentFilter("act_myic2_blindtransfer_call_failed"),
                Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The session is set on the action before execute, since the action acts on whatever session
     * it was last given.
     */
    private void releaseConference() {

        transferHandler.setSession(session);
        transferHandler.execute();
    }

    /**
     * OXO nodes leave through the participant setter; other nodes use the leave action. Each
     * action gets the current session before execute.
     */
    private void leaveConference() {
        if (MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
            this.oxoCallControl.setSession(session);
            this.oxoCallControl.setParticipantId("");
            this.oxoCallControl.execute();
        } else {
            this.callControl.setSession(session);
            this.callControl.execute();
        }
    }

    /**
     * Receivers are removed before the parent teardown and the fields are nulled, so a second call
     * does not unregister twice.
     */
    @Override
    public void onDestroyView() {

        if (deskphoneTransferFailedReceiver != null) {
            activity.unregisterReceiver(deskphoneTransferFailedReceiver);
            deskphoneTransferFailedReceiver = null;
        }
        if (transferFailedReceiver != null) {
            activity.unregisterReceiver(transferFailedReceiver);
            transferFailedReceiver = null;
        }
        super.onDestroyView();
    }

    private void showDeskphoneTransferFailedToast() {
        Toast.makeText(activity, R.string.transfer_call_failed, Toast.LENGTH_LONG).show();
    }

    private void showTransferFailedToast() {
        Toast.makeText(activity, R.string.transfer_call_failed, Toast.LENGTH_LONG).show();
    }


    @Override
    public void setupView(ViewGroup parent) {

        super.setupView(parent);
        // Tapping the header opens the participant list for this conference, identified by the
        // session id.
        if (header != null) {
            header.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), ConferenceParticipantsActivity.class);
                    intent.putExtra("sessionCallReference", session.getSessionId());
                    getActivity().startActivity(intent);
                }
            });
        }
        refreshRecordingState();

        registerTransferReceivers();
        registerDialogs();
    }

    /**
     * The state argument is not read; all decisions come from the session and configuration, which
     * is why updateTransferSession passes null. On non-OXO nodes, a held session that still has an
     * active conference turns the leave button into a retrieve button; otherwise it leaves.
     */
    @Override
    protected void applyMediaState(CallStateInfo state) {

        newCallButton.setEnabled(canStartNewCall());
        releaseButton.setEnabled(canReleaseConference());

        if (!MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
            boolean enable = session.getState() == MediaState.HELD && hasActiveConference();

            // The click listener is replaced on every pass, so the button's action always matches
            // its current image.
            if (enable) {
                leaveButton.setImageResource(R.drawable.take_call);
                leaveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        LoggerHolder.getLogger().userAction("Retrieve button pressed");
                        retrieveCall();
                    }
                });
                leaveButton.setEnabled(true);
            } else {
                leaveButton.setImageResource(R.drawable.end_call);
                setupLeaveButton();
            }
        } else {
            setupLeaveButton();
        }

        boolean transferAllowed = isCallActionAvailable();
        transferButton.setEnabled(transferAllowed);
    }

    /**
     * Refreshes the session and reapplies button states; skipped when no session is bound yet.
     */
    @Override
    public void updateTransferSession(ReadOnlyCallSession session) {

        super.updateTransferSession(session);
        LoggerHolder.getLogger().debug(logTag, ">update;" + session.getSessionId());
        if (this.session == null) {
            return;
        }
        updateSession();
        applyMediaState(null);
    }

    /**
     * Enabled only when the node-specific leave capability allows it.
     */
    private void setupLeaveButton() {
        leaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LoggerHolder.getLogger().userAction("LeaveConference button pressed");
                leaveConference();
            }
        });
        leaveButton.setEnabled(canLeaveConference());
    }

    /**
     * The release dialog is not cancelable, so it closes only through Yes or No. The transfer
     * dialog is handled right after.
     */
    private void registerDialogs() {

        LoggerHolder.getLogger().verbose(logTag, ">registerDialogBuilders");
        activity.registerDialog(
                this.releaseDialogId,
                new IDialogBuilder() {

                    @Override
                    public boolean isCancelable() {

                        return false;
                    }

                    @Override
                    public Dialog createDialog(AlertDialog.Builder builder) {

                        return createReleaseConfirmDialog(builder);
                    }
                });

        showTransferDialog();
    }

    /**
     * Finds the buttons in the inflated layout and sets their click handlers; the leave button's
     * handler is set later in applyMediaState.
     */
    @Override
    protected void populateContent(ViewGroup parent) {

        releaseButton = (ImageButton) parent
                .findViewById(R.id.button_release_conference);

        releaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LoggerHolder.getLogger().userAction("ReleaseConference button pressed");
                // Opens the confirmation dialog instead of releasing directly; the release runs
                // only from its Yes button.
                activity.showRegisteredDialog(releaseDialogId);
            }
        });

        newCallButton = (ImageButton) parent
                .findViewById(R.id.button_new_call);

        newCallButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LoggerHolder.getLogger().userAction("NewCall button pressed");
                openNewCall();
            }
        });

        leaveButton = (ImageButton) parent
                .findViewById(R.id.button_leave_conference);

        transferButton = (ImageButton) parent
                .findViewById(R.id.button_transfer);

        transferButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LoggerHolder.getLogger().userAction("Transfer button pressed");
                onTransferRequested();
            }
        });
    }

    /**
     * Builds the three actions from the activity's action manager; each is reused for every leave
     * or release and given the session before it runs.
     */
    @Override
    protected void initializeView() {
        ActionFactory factory = this.activity.getInfrastructure().getActionManager();
        this.callControl = factory.createTransferConferenceCall();
        this.transferHandler = factory.createClearSecondCall();
        this.oxoCallControl = factory.createParticipantSetter();
    }

}
