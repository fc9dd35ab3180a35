/*
 * Base fragment for one call session inside the conversation activity. Subclasses supply the
 * layout mode, content and media-state handling, while this class fills the header, sets up the
 * recording and handover menu items, and routes transfers. onCreateView resolves the session from
 * the fragment arguments and registers a telephony listener and a scan broadcast receiver, which
 * onDestroyView removes. setupView has to run next so that the header and the transfer destination
 * list exist before the methods that use them. Transfer destinations reach the same routing
 * helpers from three sources: the transfer dialog, the contact search result and scanned NFC or QR
 * broadcasts, while dialogs are registered with the activity under ids from a static counter and
 * shown later by id.
 */
package com.lorrero.myicm.gui.controls.session;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.services.AppServices;
import app.services.ConnectionListener;

import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.internal.action.BlindTransferAction;
import com.lorrero.ics_frk.internal.action.IMediaAction;
import com.lorrero.ics_frk.internal.action.IOtherDeviceSetter;
import com.lorrero.ics_frk.internal.action.IParameterizedTask;
import com.lorrero.ics_frk.internal.action.IVoiceMailSettings;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.provisioning.PBXtype;
import com.lorrero.ics_frk.session.CallStateInfo;
import com.lorrero.ics_frk.session.Participant;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.session.SessionCollection;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.GoogleAnalyticsLogger;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.list.MenuIconListAdapter;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.ContactDetailsActivity;
import com.lorrero.myicm.gui.activities.ConversationActivity;
import com.lorrero.myicm.gui.activities.SearchContactActivity;
import com.lorrero.myicm.gui.activities.camera.CameraScanActivity;
import com.lorrero.myicm.gui.activities.contactdetails.ContactNumberItem;

import app.logging.LoggerHolder;

/*
 * Fragment used to display a call or conference interface and its related
 * controls.
 */
public abstract class AbstractCallFragment extends Fragment {
    private static final String TAG = "AbstractCallFragment"; //$NON-NLS-1$

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 3456;
    /**
     * Static, so all instances of every subclass share one sequence of dialog ids; nextRequestCode
     * hands out values from 1 upward.
     */
    private static int requestCodeCounter = 1;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it;
     * refreshOptionsMenu uses it to run menu invalidation there.
     */
    protected Handler handler = new Handler();

    /**
     * Cast from getActivity in onCreateView and null until then; onDestroyView checks it before
     * unregistering anything.
     */
    protected ConversationActivity activity;

    // Session manager instance of call manager
    protected SessionCollection callManager;
    protected ContactConversationHeader header;
    /**
     * Looked up by call reference in onCreateView and may be null if the manager has no such
     * session; several methods test for that, and setupView then skips all session setup.
     */
    protected ReadOnlyCallSession session;

    /**
     * Id assigned by registerCameraNeededDialog; it stays 0 until that runs, and onDestroyView
     * removes whatever id it holds.
     */
    private int cameraDialogId;
    /**
     * Permission awaiting an answer and the two callbacks to run for it; a new
     * requestPermissionThen call overwrites all three, so only the latest request gets its
     * callbacks.
     */
    private String pendingPermission;
    private Runnable permissionGrantedAction;
    private Runnable permissionDeniedAction;
    // Position of the session in the conversation activity
    private int sessionPosition;
    /**
     * Built in setupView from the user and the session; isCallActionAvailable, the transfer dialog
     * and updateTransferSession all dereference it, so they rely on setupView having run with a
     * session.
     */
    private TransferDestinationNumberList transferNumbers;
    /**
     * Stays 0 until showTransferDialog runs; only the id from its latest call is kept.
     */
    private int transferDialogId;

    // ---------------------------------------------------------------------------------------//
    // // LISTENERS ///
    // ---------------------------------------------------------------------------------------//

    // Telephony event listener
    private final ConnectionListener telephonyListener = new ConnectionListener() {
        // Regular events of the telephony module
        @Override
        public void onMessage(final String message) {
            // Every telephony message, connection or disconnection only re-evaluates the options
            // menu, because items such as handover depend on the SIP phone state.
            refreshOptionsMenu();
        }

        // Connection to telephony module established
        @Override
        public void onConnected() {
            refreshOptionsMenu();
        }

        // Connection to telephony module aborted
        @Override
        public void onDisconnected() {
            refreshOptionsMenu();
        }
    };

    /**
     * Sets the header duration only while the call is HELD or ACTIVE; any other state leaves the
     * header's duration untouched here.
     */
    private void updateState() {
        LoggerHolder.getLogger().debug(TAG, ">updateState");
        final MediaState state = session.getState();

        if ((state == MediaState.HELD) || (state == MediaState.ACTIVE)) {
            header.setCallDuration(session.getDurationSeconds());
        }

    }

    protected abstract void initializeView();

    /**
     * Builds the dialog shown when camera access is refused; the OK button has no listener, so
     * pressing it only dismisses the dialog.
     */
    private Dialog buildCameraNeededDialog(final AlertDialog.Builder builder) {
        builder.setTitle(R.string.permission_camera_needed);
        builder.setPositiveButton(R.string.ok, null);

        return builder.create();
    }

    /**
     * Used for multiparty calls that are not a known scheduled conference; the header receives the
     * whole participant array.
     */
    private void displaySessionWithParticipants() {
        LoggerHolder.getLogger().debug(TAG, ">displaySessionWithParticipants");

        // multiparty call: clear up + display all participants
        header.setParticipants(session.getParticipants());
    }

    /**
     * The header title comes from the conference subject instead of a participant name.
     */
    private void displaySessionWithScheduledConference(final Conference conference) {
        LoggerHolder.getLogger().debug(TAG, ">displaySessionWithScheduledConference");

        // Call is a scheduled conference, use the conference name
        header.setParticipantsAndTitle(session.getParticipants(), conference.getSubject());
    }

    private void displaySessionWithSingleParticipant() {
        LoggerHolder.getLogger().debug(TAG, ">displaySessionWithSingleParticipant");

        // Index 0 is read without a length check because updateSession returns early when the
        // participant array is empty.
        final Participant participant = session.getParticipants()[0];
        if (participant.isAnonymous()) {
            header.setAnonymous();
        } else {
            // 1:1 call: get contact information
            final IContact contact = participant.getContact();
            // Title defaults to the participant's display number. A non-empty group name replaces
            // it, formatted with the hunting-group string when supervision reports that group as
            // the current hunting group, and used as is otherwise.
            String title = participant.getDisplayNumber();
            if (!StringUtils.isEmpty(session.getGroupName())) {
                if (activity.getInfrastructure().getSupervision().isCurrentHuntingGroup(session.getGroupId())) {
                    title = getString(R.string.hunting_group_name, session.getGroupName());
                } else {
                    title = session.getGroupName();
                }
            }

            header.setContactAndNumber(contact, title);
            // Ask for phone photo update - One participant
            contact.refreshPhoto(false);
        }
    }

    /**
     * Chooses how to move the call to a picked number. For ICM users and in PBX mode it switches
     * on the item type: personal kinds (colleague, home, personal mobile) go through a call
     * transfer with the formatted number, and device kinds go through transferToNumber with the
     * raw number. ICM accepts tablet as a device kind where PBX mode accepts DECT. Types not
     * listed in a branch do nothing.
     */
    private void routeCallToItem(final ContactNumberItem item, final int pos) {

        IUser user = MyIcContext.getInfrastructure().getUser();

        if (user.getUserType() == UserType.ICM) {
            switch (pos) {
                case ContactNumberItem.TYPE_COLLEAGUE:
                case ContactNumberItem.TYPE_HOME:
                case ContactNumberItem.TYPE_PERSONAL_MOBILE:
                    initiateCallToNumber(item.getFormattedNumber());
                    break;

                case ContactNumberItem.TYPE_SOFTPHONE:
                case ContactNumberItem.TYPE_DESKPHONE:
                case ContactNumberItem.TYPE_TABLET:
                    transferToNumber(item.getNumber());
                    // send Google Analytics Event
                    GoogleAnalyticsLogger.sendPush("Manual", 0);

                    break;

                default:
                    break;
            }
        } else if (MyIcContext.getConfiguration().getClientManagementConfig().isPbxModeEnabled()) {
            switch (pos) {
                case ContactNumberItem.TYPE_COLLEAGUE:
                case ContactNumberItem.TYPE_HOME:
                case ContactNumberItem.TYPE_PERSONAL_MOBILE:
                    // In PBX mode a session without blind-transfer capability falls back to the
                    // phone state machine's desk-phone transfer with the same formatted number.
                    if (session.getCapabilities().canBlindTransfer()) {
                        initiateCallToNumber(item.getFormattedNumber());
                    } else {
                        activity.getMyICApplication().getPhoneStateMachine().transferToDeskphone(item.getFormattedNumber());
                    }
                    break;

                case ContactNumberItem.TYPE_SOFTPHONE:
                case ContactNumberItem.TYPE_DESKPHONE:
                case ContactNumberItem.TYPE_DECT:
                    transferToNumber(item.getNumber());
                    // send Google Analytics Event
                    GoogleAnalyticsLogger.sendPush("Manual", 0);

                    break;

                default:
                    break;
            }

        } else {

            // Outside ICM and PBX mode the item type is not consulted; the raw number is used, and
            // the analytics event carries 1 whether the blind transfer or the desk-phone path is
            // taken.
            if (session.getCapabilities().canBlindTransfer()) {
                initiateCallToNumber(item.getNumber());
            } else {
                activity.getMyICApplication().getPhoneStateMachine().transferToDeskphone(item.getNumber());
            }
            // send Google Analytics Event
            GoogleAnalyticsLogger.sendPush("Manual", 1);

        }
    }

    /**
     * Hands the session and the target device id to a newly created other-device setter action and
     * runs it.
     */
    private void transferToNumber(final String number) {
        final IOtherDeviceSetter action = activity.getInfrastructure().getActionManager().createOtherDeviceSetter();
        action.setSession(session);
        action.setOtherDeviceId(number);
        action.execute();
    }

    /**
     * Ask the user to enter a new transfer number
     */
    private void askTransferNumber() {
        LoggerHolder.getLogger().info(TAG, "Ask user to enter transfer destination number");
        final Intent intent = new Intent(getActivity(), SearchContactActivity.class);
        intent.putExtra("requestCode", SearchContactActivity.REQUEST_CODE_PICK_NUMBER);
        // Request code 2 is the one onActivityResult matches to read the chosen number back.
        startActivityForResult(intent, 2);
    }

    /**
     * Entry point for the activity to ask the user to select a transfer
     * destination.
     */
    public void onTransferRequested() {
        askTransferDestination();
    }

    private void askTransferDestination() {
        LoggerHolder.getLogger().info(TAG, "Ask user to select transfer destination");

        // transferDialogId is only set by showTransferDialog, so that call has to come first for
        // the id to name a registered dialog.
        activity.showRegisteredDialog(transferDialogId);
    }

    protected void closeConversation() {
        activity.finish();
    }

    /**
     * Decides whether a scanned number may be acted on outside ICM and PBX mode. It refuses unless
     * exactly one session exists, the first participant is not local, the call is not held and the
     * phone state is not busy. After that it allows the action if the destination list has a
     * predefined number or offers an other entry.
     */
    protected boolean isCallActionAvailable() {
        final MediaState state = session.getState();

        // This local lookup shadows the callManager field; the count comes from the
        // infrastructure's current session manager.
        final SessionCollection callManager = activity.getInfrastructure().getSessionManager();

        if (callManager.getSessionCount() != 1) {
            return false;
        }

        if (session.isFirstParticipantLocal()) {
            return false;
        }
        // Check permission for action and call state
        if (state == MediaState.HELD) {
            return false;
        }
        if (MyICApplication.instance().getPhoneStateContext().isBusy()) {
            return false;
        }

        if (transferNumbers.hasPredefinedNumber()) {
            return true;
        }

        return transferNumbers.proposesOtherItem();
    }

    /*
     * Define if current call is permitted to support start / stop recording
     * feature.
     */
    private boolean isRecordingPermitted() {
        // False when there is no session or no capability info; otherwise it reads the
        // start-record capability.
        if (session == null || session.getCapabilities() == null) {
            return false;
        }
        return session.getCapabilities().canStartRecord();
    }

    protected boolean hasActiveConference() {

        // The local named session holds the capabilities and shadows the field; a null capability
        // object counts as no conference.
        final CallStateInfo session = this.session.getCapabilities();
        if (session == null) {
            return false;
        }
        return session.isConference();
    }

    private boolean canStartRecording() {
        if (session == null || session.getCapabilities() == null) {
            return false;
        }
        return session.getCapabilities().canStartRecord();
    }

    protected boolean isRecording() {
        // No session counts as not recording.
        if (session == null) {
            return false;
        }
        return session.isRecording();
    }

    /**
     * At most one of the three record items ends visible: the combined record item when recording
     * may start and is permitted, else start, else stop while a recording runs, else none. The
     * menu has to contain all three ids, because the found items are used without a null check.
     */
    protected void prepareRecordMenu(final Menu menu) {

        final MenuItem startRecordingMenuItem = menu.findItem(R.id.start_record);
        final MenuItem stopRecordingMenuItem = menu.findItem(R.id.stop_record);
        final MenuItem recordMenuItem = menu.findItem(R.id.record);

        if (canStartRecording() && isRecordingPermitted()) {
            LoggerHolder.getLogger().info(TAG, "Adding Record in Menu");

            recordMenuItem.setVisible(true);
            startRecordingMenuItem.setVisible(false);
            stopRecordingMenuItem.setVisible(false);

        } else if (canStartRecording()) {
            LoggerHolder.getLogger().info(TAG, "Adding Start Record in Menu");

            recordMenuItem.setVisible(false);
            startRecordingMenuItem.setVisible(true);
            stopRecordingMenuItem.setVisible(false);
        } else if (isRecording()) {
            LoggerHolder.getLogger().info(TAG, "Adding Stop Record in Menu");
            recordMenuItem.setVisible(false);

            startRecordingMenuItem.setVisible(false);
            stopRecordingMenuItem.setVisible(true);
        } else {
            recordMenuItem.setVisible(false);
            startRecordingMenuItem.setVisible(false);
            stopRecordingMenuItem.setVisible(false);
        }
    }

    protected Dialog buildTransferDialog(final AlertDialog.Builder builder) {

        // The adapter lists the same transferNumbers object that the click handler indexes, so a
        // clicked position maps straight to its item.
        final MenuIconListAdapter adapter = new MenuIconListAdapter<>(getActivity(), transferNumbers);
        // Setting Dialog Title
        builder.setTitle(R.string.transfer_number_dialog_title);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            // When user make a choice
            @Override
            public void onClick(final DialogInterface dialog, final int position) {

                final ContactNumberItem item = transferNumbers.get(position);
                // Dispatch on item type: "other" opens the contact search, QR scan asks for the
                // camera, and any other type goes to routeCallToItem along with that type.
                final int pos = item.getType();

                switch (pos) {
                    case ContactNumberItem.TYPE_OTHER: {
                        askTransferNumber();
                        break;
                    }
                    case ContactNumberItem.TYPE_SCAN_QR_CODE: {
                        scanQrCodeWithPermission();
                        break;
                    }
                    default:
                        routeCallToItem(item, pos);
                }

            }
        });

        return builder.create();
    }

    /**
     * The contact travels through a static holder in ContactDetailsActivity; the intent only
     * carries its hash code so the detail screen can find it again.
     */
    protected void displayContactDetails(final IContact contact) {
        LoggerHolder.getLogger().verbose(TAG, "> displayContactDetails");
        // open contact details activity
        final Intent intent = new Intent(activity, ContactDetailsActivity.class);
        // put contact in static variable
        ContactDetailsActivity.putContact(contact);
        // add extra to retrieve it
        intent.putExtra("contactHashCode", contact.hashCode());
        // start activity
        activity.startActivity(intent);
    }

    /**
     * Refreshes the transfer destinations for the given session.
     *
     * @param session reference {@link ReadOnlyCallSession} to use
     */
    public void updateTransferSession(final ReadOnlyCallSession session) {
        transferNumbers.refreshNumbers(session);
    }

    /**
     * Refreshes the header from the session. With no session or no participants it does nothing;
     * otherwise it updates the duration and then picks one display. A non-empty conference id that
     * the collaboration service knows gives the scheduled-conference view; otherwise a multiparty
     * call shows all participants and a 1:1 call shows the remote party. A conference id with no
     * matching conference falls through to the participant display.
     */
    protected void updateSession() {
        LoggerHolder.getLogger().debug(TAG, ">setSession");
        if (session == null) {
            return;
        }

        if (session.getParticipants().length <= 0) {
            return;
        }

        // update call/conf state
        updateState();

        // call or conference displayed
        if (!StringUtils.isEmpty(session.getConferenceId())) {
            final Conference conference = activity.getInfrastructure().getCollaboration()
                    .getConference(session.getConferenceId());
            if (conference != null) {
                // Call is a scheduled conference: display conference information
                displaySessionWithScheduledConference(conference);
                return;
            }
        }

        if (session.isMultiParty()) {
            // call is multiparty: display all call participants
            displaySessionWithParticipants();
        } else {
            // call is 1:1: display calling party
            displaySessionWithSingleParticipant();
        }
    }

    /**
     * Builds a blind transfer action for this session to the given number and runs it.
     */
    protected void initiateCallToNumber(final String number) {

        final BlindTransferAction action = activity.getInfrastructure().getActionManager().createBlindTransfer();
        action.setSession(session);
        action.setTransferToPhoneNumber(number);
        action.execute();
    }

    protected void retrieveCall() {
        LoggerHolder.getLogger().debug(TAG, "Call Retrieve");

        // Retrieval is refused with a toast only when neither the SIP phone nor the GSM phone is
        // idle; if either is idle, the action runs on the held session resolved by the session
        // manager.
        if (!MyIcContext.getConfiguration().getSipPhone().isCallStateIdle()
                && !MyIcContext.getConfiguration().getGsmPhone().isCallStateIdle()) {
            Toast.makeText(activity, getString(R.string.retrieve_forbidden), Toast.LENGTH_LONG).show();

        } else {
            final IVoiceMailSettings action = activity.getInfrastructure().getActionManager().createVoiceMailSettings();
            action.setSession(callManager.resolveHeldSession(session));
            action.execute();
        }
    }

    private void onCameraPermissionDenied() {
        activity.showRegisteredDialog(cameraDialogId);

    }

    private void scanQrCodeWithPermission() {
        // Starts the scanner directly when camera permission is already held; otherwise the
        // permission result decides between the scanner and the camera-needed dialog.
        requestPermissionThen(Manifest.permission.CAMERA, this::startCameraScanActivity, this::onCameraPermissionDenied);
    }

    private void startCameraScanActivity() {
        startActivity(new Intent(activity, CameraScanActivity.class));
    }

    private void programNfcRoutingAndSwitch(final String number) {
        activity.getMyICApplication().getNfcAndQRCodeSwitchHelper().programOtherRoutingAndSwitchDevice(session, number);
    }

    private void refreshOptionsMenu() {
        // The invalidation is posted to the handler rather than run in place; the activity check
        // covers a fragment that was detached by the time the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            }
        });
    }

    /**
     * Runs whenGranted synchronously, before returning, when the permission is already held.
     * Otherwise it stores the permission and both callbacks for onRequestPermissionsResult and
     * asks the system; whenDenied may be null.
     */
    protected void requestPermissionThen(final String permission, final Runnable whenGranted,
                                         final Runnable whenDenied) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            whenGranted.run();
        } else {
            pendingPermission = permission;
            permissionGrantedAction = whenGranted;
            permissionDeniedAction = whenDenied;
            requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
    }

    protected void refreshRecordingState() {
        // Does nothing without a session; the header must already be set, which setupView does.
        if (session != null) {
            updateRecordingState(isRecording());
        }
    }

    private void updateRecordingState(final boolean isRecording) {
        header.setCallRecordInProgress(isRecording);
    }

    protected void startRecording() {
        final IParameterizedTask myIcAction = activity.getInfrastructure().getActionManager()
                .createParameterizedTask();
        myIcAction.setSession(session);
        myIcAction.execute();
    }

    protected void stopRecording() {
        final IMediaAction myIcAction = activity.getInfrastructure().getActionManager().createMedia();
        myIcAction.setSession(session);
        myIcAction.execute();
    }

    /**
     * Only ever shows the handover item, never hides it, and only when all checks hold: one
     * session, an active call, an ICM node PBX, an available GSM phone and a non-idle SIP call.
     * Each failed check returns and leaves the item as the menu had it.
     */
    protected void prepareHandoverMenuItem(final Menu menu) {
        if (activity.getInfrastructure().getSessionManager().getSessionCount() != 1) {
            return;
        }

        ReadOnlyCallSession session = this.session;
        if (session == null)
            return;

        MediaState state = session.getState();
        if (state != MediaState.ACTIVE)
            return;

        AppServices appServices = MyIcContext.getConfiguration();
        if (appServices.getClientManagementConfig().getPbxType() != PBXtype.ICM_NODE)
            return;

        if (!appServices.getGsmPhone().isPhoneAvailable())
            return;

        if (appServices.getSipPhone().isCallStateIdle())
            return;

        MenuItem menuItem = menu.findItem(R.id.menu_handover);
        menuItem.setVisible(true);
    }

    /**
     * Needs both the switch-device capability and handover not disabled in the client
     * configuration; no session means not allowed.
     */
    protected boolean isHandoverAllowed() {
        if (session == null) {
            return false;
        }
        return session.getCapabilities().canSwitchDevice()
                && !MyIcContext.getConfiguration().getClientManagementConfig().isHandoverDisabled();

    }

    /**
     * Order matters here. The header is found before updateSession uses it, transferNumbers is
     * built before initializeView and populateContent run, and the session is attached to the
     * activity at its position last. Without a session, only the camera dialog is registered.
     */
    protected void setupView(final ViewGroup root) {
        if (session != null) {
            header = (ContactConversationHeader) root.findViewById(R.id.contactConversationHeader);
            // refresh
            updateSession();
            final IUser user = activity.getInfrastructure().getUser();
            transferNumbers = new TransferDestinationNumberList(user, session);
            initializeView();
            populateContent(root);
            applyMediaState(session.getCapabilities());
            activity.attachSession(session, sessionPosition);
        }

        registerCameraNeededDialog();
    }

    protected void openNewCall() {
        // Implicit action limited to the app's package; the flags bring an existing instance of
        // the target to the top, and the conversation activity then finishes.
        final Intent intent = new Intent("act_myic2_new_call");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setPackage("com.lorrero.myic.opentouch");

        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * This only registers the dialog under a fresh id. It is displayed later through onCameraPermissionDenied,
     * and the user cannot cancel it.
     */
    protected void registerCameraNeededDialog() {
        cameraDialogId = nextRequestCode();
        activity.registerDialog(cameraDialogId, new IDialogBuilder() {
            @Override
            public Dialog createDialog(final AlertDialog.Builder builder) {
                return buildCameraNeededDialog(builder);
            }

            @Override
            public boolean isCancelable() {
                return false;
            }
        });
    }

    protected void showTransferDialog() {
        // Each call takes a fresh id and registers a new builder; only the id from the latest call
        // is kept, and onDestroyView removes just that one.
        transferDialogId = nextRequestCode();
        activity.registerDialog(transferDialogId, new IDialogBuilder() {
            @Override
            public Dialog createDialog(final AlertDialog.Builder builder) {
                return buildTransferDialog(builder);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }

        });
    }

    /**
     * Wraps before overflow: when the counter reaches Integer.MAX_VALUE it resets, so that value
     * is never returned. For example, at MAX_VALUE it returns 1 and leaves 2. Zero and negative
     * ids are never produced.
     */
    protected int nextRequestCode() {
        if (requestCodeCounter == Integer.MAX_VALUE) {
            requestCodeCounter = 1;
        }
        return requestCodeCounter++;
    }

    protected abstract boolean getLayoutResId();

    protected abstract void populateContent(ViewGroup root);

    // ---------------------------------------------------------------------------------------//
    // // ACTIVITY LIFECYCLE ///
    // ---------------------------------------------------------------------------------------//

    protected abstract void applyMediaState(final CallStateInfo session);

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        LoggerHolder.getLogger().info(TAG, ">onActivityResult");

        super.onActivityResult(requestCode, resultCode, intent);
        // Check which request we're responding to
        switch (requestCode) {
            // Result of askTransferNumber's contact search; only RESULT_SELECTED with a non-empty
            // number leads to any action.
            case 2: {
                // Make sure the request was successful
                if (resultCode == SearchContactActivity.RESULT_SELECTED) {
                    final String number = intent.getStringExtra("number");
                    if (!StringUtils.isEmpty(number)) {

                        // ICM users always get a blind transfer to the dialable form. Other users
                        // fall back, without the capability, to the desk-phone transfer, which
                        // receives the number unconverted.
                        IUser user = MyIcContext.getInfrastructure().getUser();
                        if( user.getUserType() == UserType.ICM){
                            initiateCallToNumber(NumberingUtils.toDialableNumber(number));
                        } else {
                            if (session.getCapabilities().canBlindTransfer()) {
                                initiateCallToNumber(NumberingUtils.toDialableNumber(number));
                            } else {
                                activity.getMyICApplication().getPhoneStateMachine().transferToDeskphone(number);
                            }
                            // send Google Analytics Event
                            GoogleAnalyticsLogger.sendPush("Manual", 1);

                        }

                    }

                } else {
                    LoggerHolder.getLogger().debug(TAG, "No result");
                }
                break;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Requires the host to be a ConversationActivity and the arguments to carry "sessionPos"
        // and "sessionCallReference"; getArguments is used without a null check.
        activity = (ConversationActivity) getActivity();
        activity.setCallLayoutMode(getLayoutResId());

        callManager = activity.getInfrastructure().getSessionManager();

        final Bundle args = getArguments();

        sessionPosition = args.getInt("sessionPos");
        session = callManager.getSessionById(args.getString("sessionCallReference"));

        // Use onCreateOptionsMenu
        setHasOptionsMenu(true);
        // register for telephony events
        MyIcContext.getConfiguration().getSipPhone().listenTelephonyEvents(telephonyListener);

        // register reception of NFC or QR
        activity.registerManagedReceiver(routingScanReceiver, new IntentFilter("act_myic2_routing_scanned_call"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Undoes what onCreateView registered, the scan receiver and the telephony listener, and
        // also removes both dialog ids.
        super.onDestroyView();

        if (activity != null) {
            activity.unregisterManagedReceiver(routingScanReceiver);
            activity.removeRegisteredDialog(cameraDialogId);
            activity.removeRegisteredDialog(transferDialogId);
        }

        // unregister from telephony events
        MyIcContext.getConfiguration().getSipPhone().stopListenTelephonyEvents(telephonyListener);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on this fragment's request code with a single result. The granted callback
        // runs only when the answer is a grant for the stored pending permission; a refusal, or a
        // grant for some other permission, runs the denied callback if one was given.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(pendingPermission)) {
                permissionGrantedAction.run();
            } else if (permissionDeniedAction != null) {
                permissionDeniedAction.run();
            }
        }
    }

    /**
     * Receives the NFC or QR scan broadcasts registered in onCreateView as not exported. With
     * exactly one session and a "number" extra, a non-ICM user outside PBX mode gets the blind or
     * desk-phone transfer, and only when isCallActionAvailable allows it. Otherwise the number is
     * switched to directly if routing management has a profile for it, or routing is programmed
     * and switched through the NFC helper when it has none. The OPERATION extra names the
     * analytics event.
     */
    private final BroadcastReceiver routingScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            // Ignore the scan when more than one call is in progress
            if (MyIcContext.getInfrastructure().getSessionManager().getSessionCount() != 1) {
                LoggerHolder.getLogger().warn(TAG, "NFC or QrCode ignore since there are more than one call");
                return;
            }

            if (intent.hasExtra("number")) {
                final String number = intent.getStringExtra("number");

                IUser user = MyIcContext.getInfrastructure().getUser();

                boolean usePbxMode = MyIcContext.getConfiguration().getClientManagementConfig().isPbxModeEnabled();
                if (user.getUserType() != UserType.ICM && !usePbxMode) {
                    if (isCallActionAvailable()) {

                        if (session.getCapabilities().canBlindTransfer()) {
                            initiateCallToNumber(number);
                        } else {

                            activity.getMyICApplication().getPhoneStateMachine().transferToDeskphone(number);
                        }

                        // send Google Analytics Event
                        GoogleAnalyticsLogger.sendPush(intent.getStringExtra("OPERATION"), 1);

                    }

                } else {
                    // This ICM or PBX-mode branch does not consult isCallActionAvailable, unlike
                    // the branch above.
                    if (MyIcContext.getInfrastructure().getRoutingManagement().hasProfile(number)) {
                        transferToNumber(number);
                        // send Google Analytics Event
                        GoogleAnalyticsLogger.sendPush(intent.getStringExtra("OPERATION"), 0);

                    } else {

                        programNfcRoutingAndSwitch(number);
                        // send Google Analytics Event
                        GoogleAnalyticsLogger.sendPush(intent.getStringExtra("OPERATION"), 1);

                    }

                }
            }
        }
    };
}
