package com.lorrero.myic.opentouch.nfc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import app.forward.ForwardRuleView;
import app.logging.LoggerHolder;
import app.services.IPeriodicWorkerManager;
import app.services.JsonParser;

import com.lorrero.ice_ws.services.icscontactprofile.ContactProfile;
import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.ResultCode;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.callrouting.ICallRoutingState;
import com.lorrero.ics_frk.callrouting.OxoCallRoutingNumber;
import com.lorrero.ics_frk.internal.action.IOtherDeviceSetter;
import com.lorrero.ics_frk.platformservices.IPeriodicWorker;
import com.lorrero.ics_frk.proxy.contactprofile.ContactProfileLookup;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalDestination;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalProfile;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingProfileService;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.JSONParser;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.periodicworker.PeriodicWorkerManager;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.PickupCallActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class NFCAndQRCodeSwitchHelper {
    private static final String LOG_TAG = "NFCAndQRCodeSwitchHelper";
    private Context context;
    private RoutingProfileService routingManager;
    private ICallRoutingState callRoutingState;
    private String previousOxoMobilityNumber;
    private boolean previousNomadicModeActive;
    private List<InternalDestination> previousPresentationRoutes;
    private String previousProfilId;
    private String savedUserName;
    private boolean pendingRevert = false;
    private Handler handler = new Handler();
    /**
     * The intents use the literal "OPERATION", which has the same value as this key.
     */
    public static final String OPERATION = "OPERATION";
    private boolean revertTimerRunning = false;
    private static final String REVERT_ROUTING_WORKER = "periodic_revert_routing";
    private IPeriodicWorkerManager periodicWorkerManager;
    private IPeriodicWorker revertWorker ;

    /**
     * True if the last scanned number was scanned through a NFC interface
     */
    private boolean nfcScan = false;
    /**
     * This listener starts the revert routing timer if the routing to the other device is active on the last scanned
     * number, and stops it otherwise
     */
    private RoutingProfileService.RouteUpdateListener routingListener = new RoutingProfileService.RouteUpdateListener() {

        @Override
        public void onStatusUpdate() {
            // start the timer only if the routing to the other device is active
            // on the last scanned number, else stop it
            List<InternalDestination> destinations = routingManager.getForwardDestinations(true);
            // Only the first OTHER destination is checked. If there is none, the timer state is
            // left unchanged.
            for (InternalDestination internalDestination : destinations) {
                if (internalDestination.getType().equals(DestinationType.OTHER.toString())){
                    // scannedNumber holds the normalized form stored by launchScannedRouting. When
                    // it is null the match fails and the timer is stopped.
                    if(internalDestination.isSelected() && internalDestination.getNumber() != null && internalDestination.getNumber().equals(scannedNumber)){
                        startRevertRoutingTimer();
                    }else{
                        stopRevertRoutingTimer();
                    }
                    break;
                }
            }

        }
    };
    /**
     * Last scanned number
     */
    private String scannedNumber;
    private ICallRoutingState.CallRoutingStateListener callRoutingListener = new ICallRoutingState.CallRoutingStateListener() {

        @Override
        public void onNomadModeChanged(boolean arg0) {
            updateRevertRouting();
        }

        @Override
        public void onMobilityNumberChanged() {
            updateRevertRouting();
        }

        @Override
        public void onForwardStateChanged(ForwardRuleView arg0) {
        }

        private void updateRevertRouting() {
            OxoCallRoutingNumber mobNumber = callRoutingState.getMobilityNumber();
            // The mobility number is compared with the formatted form of the scanned number, not
            // the normalized form kept in scannedNumber.
            String myNumber = NumberingUtils.formatNumber(scannedNumber, true);
            if (callRoutingState.isNomadModeActive() && mobNumber.getNumber() != null
                    && mobNumber.getNumber().equals(myNumber)) {
                startRevertRoutingTimer();
            } else {
                stopRevertRoutingTimer();
            }
        }
    };

    /**
     * Creates the helper and registers the routing listeners.
     */
    public NFCAndQRCodeSwitchHelper(Context context, PeriodicWorkerManager periodicWorkerManager) {
        this.context = context;
        routingManager = MyIcContext.getInfrastructure().getRoutingManagement();
        // listen to the routing profile status changes
        routingManager.addPresentationRoute(routingListener);
        // initialize the call routing state listener
        callRoutingState = MyIcContext.getInfrastructure().getUser().getCallRoutingState();
        callRoutingState.addCallRoutingStateListener(callRoutingListener);
        this.periodicWorkerManager = periodicWorkerManager ;

        revertWorker = new IPeriodicWorker() {
            @Override
            public void execute() {
                // The number is cleared before the revert is broadcast. Routing status updates
                // caused by the revert then no longer match the OTHER destination, so they stop
                // the timer instead of restarting it.
                scannedNumber = null;
                stopRevertRoutingTimer();
                // revert the routing state
                Intent intent = new Intent("act_myic2_revert_routing");
                // Limits the broadcast to this application's own package.
                intent.setPackage("com.lorrero.myic.opentouch");
                context.sendBroadcast(intent);
            }
        };

    }

    /**
     * Parses a JSON payload and launches the routing for the user and device numbers it contains.
     *
     * @param payload
     *            The json string
     * @param isNFC
     *            if this payload come from a NFC operation
     * @throws Exception
     *             if the json is malformed
     */

    public void parseJson(String payload, boolean isNFC) throws Exception {
        // Set before parsing, so the flag is already updated even if the JSON turns out to be
        // malformed.
        nfcScan = isNFC;
        // Expected path is DI → DiD, with the keys "User" and "Int".
        JsonParser diObject = new JSONParser(payload).getObject("DI").getObject("DiD");
        handleUserAndDevice(diObject.getString("User"), diObject.getString("Int"));
    }

    /**
     * @param info
     *            Information string in the format : User=+33100000000;Device=0100000000
     */
    public void parseKeyValue(String info) {
        // The key/value format is always reported as an NFC operation.
        nfcScan = true;
        String[] ids = info.split(";");
        String userNumber = "";
        String internalId = "";
        for (String id : ids) {
            String[] data = id.split("=");
            // Pairs without exactly one "=" are skipped, e.g. "User" or "a=b=c". A repeated key
            // overwrites the earlier value. A missing key stays "".
            if (data.length != 2) {
                continue;
            }
            if (data[0].equals("User")) {
                userNumber = data[1];
            } else if (data[0].equals("Device")) {
                internalId = data[1];
            }
        }

        handleUserAndDevice(userNumber, internalId);
    }


    private void handleUserAndDevice(String userNumber, String internalId) {
        // When device switch is disabled the scan is dropped silently, with no toast.
        if (MyIcContext.getConfiguration().getClientManagementConfig().isDeviceSwitchDisabled()) {
            return;
        }
        if (StringUtils.isNullOrEmpty(userNumber)) {
            LoggerHolder.getLogger().error(LOG_TAG, "No device number found");
            Toast.makeText(context, R.string.pref_error_divert_title, Toast.LENGTH_SHORT).show();
            return;
        }
        // Non-ICM users, or a scan with no device id, route straight to the user number without a
        // profile lookup.
        if (MyIcContext.getInfrastructure().getUser().getUserType() != UserType.ICM || StringUtils.isNullOrEmpty(internalId)) {
            // launch the routing with the user number
            launchScannedRouting(userNumber);
        } else {
            // if the user number belongs to another user, route to the device
            // number, else route to the user number
            MyIcContext.getInfrastructure().getContactProfile().getProfileByPhoneNumber(userNumber, new ContactProfileLookup.ProfileResultCallback() {

                @Override
                public void onSuccess(Vector<ContactProfile> profile) {
                    // Any profile found means the number belongs to another user, so the device id
                    // is used instead. A failed lookup falls back to the user number.
                    if (profile != null && profile.size() > 0) {
                        LoggerHolder.getLogger().info(LOG_TAG, userNumber + " corresponds to another user");
                        NFCAndQRCodeSwitchHelper.this.launchScannedRouting(internalId);
                    } else {
                        LoggerHolder.getLogger().info(LOG_TAG, userNumber + " does not correspond to another user");
                        NFCAndQRCodeSwitchHelper.this.launchScannedRouting(userNumber);
                    }
                }

                @Override
                public void onFailure() {
                    LoggerHolder.getLogger()
                            .error(LOG_TAG, "Error while getting contact profile for number: " + userNumber);
                    NFCAndQRCodeSwitchHelper.this.launchScannedRouting(userNumber);
                }


            });
        }
    }

    /**
     * If communications are in progress, broadcasts the scanned number to the active activity, else starts the
     * activity that handles it
     *
     * @param number
     *            the number that is being scanned (user or oxo token)
     */
    private void launchScannedRouting(String number) {
        // The scanned number is only remembered while the application is started.
        if (MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STARTED) {
            // remember the scanned number
            scannedNumber = NumberingUtils.toDialableNumber(number);
            // During a call the current activity receives a broadcast instead of a new activity
            // being started.
            if (MyIcContext.getInfrastructure().getSessionManager().getSessionCount() > 0) {
                // send intent to the currently active activity
                Intent intent = new Intent("act_myic2_routing_scanned_call");
                intent.putExtra("number", number);
                if (nfcScan) {
                    intent.putExtra("OPERATION", "NFC");
                } else {
                    intent.putExtra("OPERATION", "QRCode");
                }
                intent.setPackage("com.lorrero.myic.opentouch");
                context.sendBroadcast(intent);
            } else {
                Intent intent;
                if (!MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()
                        && routingManager.hasProfile(number)) {
                    // let the pickup activity handle the scanned number
                    intent = new Intent(context, PickupCallActivity.class);
                } else {
                    // action "other device scanned", the extra is the scanned number
                    if (MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
                        intent = new Intent("act_myic2_routing_scanned_oxo");
                    } else {

                        intent = new Intent("act_myic2_routing_scanned");
                    }
                    intent.putExtra("number", number);
                }
                if (nfcScan) {
                    intent.putExtra("OPERATION", "NFC");
                } else {
                    intent.putExtra("OPERATION", "QRCode");
                }
                // NEW_TASK is needed to start an activity from a Context that is not an Activity.
                // setFlags replaces any earlier flags, so EXCLUDE_FROM_RECENTS is added
                // afterwards.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.setPackage("com.lorrero.myic.opentouch");

                context.startActivity(intent);
            }
        } else {
            LoggerHolder.getLogger().error(LOG_TAG,
                    "Tried to send action routing scanned while application is no more started");
        }
    }

    /**
     * Saves the current routing state
     */
    public void saveRoutingState() {
        previousPresentationRoutes = routingManager.getForwardDestinations(true);
        previousProfilId = routingManager.getCurrentProfileId();
    }

    /**
     * Save oxo nomadic number and state
     */
    public void saveNomadicState(String oxoNumber, boolean state) {
        previousOxoMobilityNumber = oxoNumber;
        previousNomadicModeActive = state;
    }

    /**
     * Make the specified routing, then send the other device action on success
     *
     * @param registrarCallSession
     *            the call session used by the other device action
     */
    public void programOtherRoutingAndSwitchDevice(final ReadOnlyCallSession registrarCallSession, String userName) {
        final String othDeviceId = NumberingUtils.toDialableNumber(userName);
        IUser loggedInUser = MyIcContext.getInfrastructure().getUser();
        RoutingProfileService.DestinationUpdateCallback cb = new RoutingProfileService.DestinationUpdateCallback() {

            @Override
            public void onSuccess() {
                // A revert is armed only after the routing change succeeds. onCallStateChangedIdle
                // consumes it.
                pendingRevert = true;
                // Sends savedUserName, which is set below before saveProfile or updateProfile is
                // called, rather than othDeviceId.
                sendRoutingAction(registrarCallSession, savedUserName);
            }

            @Override
            public void onError(ResultCode resultCode, DestinationType type) {
                // Handler was created with the constructing thread's Looper, so the toast is shown
                // on that thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.transfer_call_failed,
                                Toast.LENGTH_LONG).show();

                    }
                });
            }

            @Override
            public void onCancel() {
            }
        };
        // Snapshot taken before any change, so the state can be reverted. It overwrites whatever
        // saveRoutingState stored.
        previousPresentationRoutes = routingManager.getForwardDestinations(true);
        previousProfilId = routingManager.getCurrentProfileId();
        if (loggedInUser.getUserType() == UserType.ICM) {
            // update the presentation routes directly
            List<InternalDestination> newDestinations = routingManager.getForwardDestinations(true);
            for (InternalDestination internalDestination : newDestinations) {
                if (!internalDestination.getType().equals(DestinationType.OTHER.toString())) {
                    continue;
                }
                internalDestination.setNumber(othDeviceId);
                internalDestination.setSelected(true);
                // With several OTHER destinations the last one's device id wins. With none,
                // savedUserName keeps its previous value.
                savedUserName = internalDestination.getDeviceId();
            }
            // update other device mode
            routingManager.saveProfile(newDestinations, routingManager.getPresentationDestinations(true), null, cb);
        } else {
            savedUserName = loggedInUser.getDeskphoneNumber();
            InternalProfile other = null;
            // update profile with other device as target identity
            for (InternalProfile internalProfile : routingManager.getLoadedProfiles()) {
                // Matches the profile name case-insensitively, using the root locale.
                if (internalProfile.getName().toUpperCase(Locale.ROOT).equals("OTHER_AND_MOBILE")) {
                    other = internalProfile;
                    break;
                }
            }
            // Without that profile nothing is sent: no callback runs, no toast is shown and no
            // revert is armed.
            if (other == null) {
                return;
            }
            routingManager.updateProfile(other, othDeviceId, cb);
        }
    }

    /**
     * Sends the other device action with the given session and device id
     */
    private void sendRoutingAction(ReadOnlyCallSession session, String deviceName) {
        IOtherDeviceSetter otherDevice = MyIcContext.getInfrastructure().getActionManager().createOtherDeviceSetter();
        otherDevice.setSession(session);
        otherDevice.setOtherDeviceId(deviceName);
        otherDevice.execute();
    }

    /**
     * Restores the routing saved before the last switch.<br>
     * If the logged user is OTHER type, it restores the mobility number and the nomadic mode.<br>
     * Otherwise it restores the previous profile if one was saved, else the previous presentation routes.
     */
    public void applyRevertRouting() {
        // OTHER users are reverted through the mobility number and nomadic mode. Other users are
        // reverted through the profile or the presentation routes.
        UserType otherType = MyIcContext.getInfrastructure().getUser().getUserType();
        if (UserType.OTHER == otherType) {
            // update the mobility number and nomadic mode
            restoreOtherRouting();
        } else {
            // Any earlier save sets this from getCurrentProfileId.
            if (previousProfilId != null) {
                restoreProfileRouting();
            } else {
                restorePresentationRoutes();
            }

        }
    }

    private void restorePresentationRoutes() {
        // just restore presentation routes
        routingManager.saveProfile(previousPresentationRoutes, routingManager.getPresentationDestinations(true),
                null, null);
    }

    private void restoreProfileRouting() {
        // find the previously active profile
        InternalProfile targetProfile = null;
        for (InternalProfile prof : routingManager.getLoadedProfiles()) {
            if (prof.getId().equals(previousProfilId)) {
                targetProfile = prof;
                break;
            }
        }
        String previousOtherNumber = null;
        // find the other number from the previously saved destinations
        for (InternalDestination internalDestination : previousPresentationRoutes) {
            if (internalDestination.getType().equals(DestinationType.OTHER.toString())) {
                previousOtherNumber = internalDestination.getNumber();
                break;
            }
        }
        routingManager.updateProfile(targetProfile, previousOtherNumber, null);
    }

    private void restoreOtherRouting() {
        // restore number
        callRoutingState.setMobilityNumber(previousOxoMobilityNumber);
        if (previousNomadicModeActive) {
            String userNumberMobility = NumberingUtils.toDialableNumber(callRoutingState.getMobilityNumber().getNumber());
            MyIcContext.getInfrastructure().getPhoneSet().activateNomadic(userNumberMobility);
        } else {
            MyIcContext.getInfrastructure().getPhoneSet().disableNomadic();
        }
    }

    public void onCallStateChangedIdle() {
        // One-shot: the flag is cleared before restoring, so later idle events do nothing.
        if (pendingRevert ) {
            pendingRevert = false;
            restorePresentationRoutes();
        }
    }

    public void stop() {
        // stop all timers
        stopRevertRoutingTimer();
        // remove listeners for routing state
        routingManager.removePresentationRoute(routingListener);
        callRoutingState.removeCallRoutingStateListener(callRoutingListener);
    }

    /**
     * Starts the revert routing timer (if one is not already started) for one hour. After this timer time-out, the
     * revert routing is requested.
     */
    public void startRevertRoutingTimer() {
        // Repeated routing or nomadic updates must not restart the countdown, so a running timer
        // is left alone.
        if (revertTimerRunning) {
            return;
        }
        // Clears any worker still registered under the same name before a new one is started.
        stopRevertRoutingTimer();
        revertTimerRunning = true;
        LoggerHolder.getLogger().info(LOG_TAG, ">> TIMER START - startRevertRoutingTimer");
        // The period is 1 × 60 × 60 × 1000 = 3,600,000 ms, one hour. The worker is registered
        // under REVERT_ROUTING_WORKER, so stopRevertRoutingTimer must use the same name to cancel
        // it.
        periodicWorkerManager.startWorker(revertWorker,1L * 60 * 60 * 1000, REVERT_ROUTING_WORKER);
    }

    public void stopRevertRoutingTimer() {
        // Cleared even when no worker is running, so the next start is never blocked.
        revertTimerRunning = false;
        LoggerHolder.getLogger().info(LOG_TAG, "stopRevertRoutingTimer");
        periodicWorkerManager.stopWorker(REVERT_ROUTING_WORKER);
    }

    public List<InternalDestination> getPreviousPresentationRoutes() {
        return previousPresentationRoutes;
    }

    public String getPreviousProfilId() {
        return previousProfilId;
    }

    public String getPreviousOxoMobilityNumber() {
        return previousOxoMobilityNumber;
    }

    public boolean isPreviousNomadicModeActive() {
        return previousNomadicModeActive;
    }
}
