/*
 * Runs the app's call handling as a state machine whose single current state object receives every
 * callback. Those callbacks come from the cellular and SIP line listeners, from framework events
 * registered with addHandler, from timers and from the public call commands. Reads and transitions
 * of `state` go through `lock`, and changeState pauses the old state before resuming the new one.
 * Outgoing calls enter at makeCall, which filters emergency, voicemail and USSD numbers first.
 * startMakeCall and makeCallInternal then choose between a framework MakeCallAction and dialling
 * through a DISA prefix on the cellular line. Results reach the UI as package-restricted
 * broadcasts and toasts, and routing-service flags (busy, muted, held, dialing) are shared with
 * the state objects attached in changeState.
 */
package com.lorrero.myicm.phone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.services.AppServices;
import app.services.ConnectionListener;
import app.services.DataNetworkMonitor;
import app.services.StateListener;
import app.call.CallStateHolder;
import app.logging.LoggerHolder;
import app.callstate.DoubleRingingIncomingEvsState;
import app.callstate.HandoverRinging;
import app.callstate.HandoverState;
import app.callstate.Init;
import app.callstate.InitMakeCall;
import app.callstate.InitSecondMakeCall;
import app.callstate.PrivateCall;
import app.callstate.RingingIncomingEvs;
import app.callstate.RingingOutgoingEvs;
import app.callstate.SimpleDirectConversState;
import app.callstate.States;
import app.callstate.TransferToDeskphoneState;

import com.lorrero.ice_ws.services.icstelephony.CallCapabilities;
import com.lorrero.ice_ws.services.icstelephony.LegCapabilities;
import com.lorrero.ice_ws.services.icstelephony.Participant;
import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ice_ws.types.MediaType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.infrastructure.InfrastructureContext;
import com.lorrero.ics_frk.internal.action.HoldCallAction;
import com.lorrero.ics_frk.internal.action.MakeCallAction;
import com.lorrero.ics_frk.internal.action.IDeflectCallToVoiceMail;
import com.lorrero.ics_frk.internal.action.ITakeCall;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.platformservices.IGsmPhone;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.provisioning.PBXtype;
import com.lorrero.ics_frk.session.CallSession;
import com.lorrero.ics_frk.session.MutableCallSession;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.session.SessionCollection;
import com.lorrero.ics_frk.session.SessionRegistry;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;
import com.lorrero.myic.opentouch.GoogleAnalyticsLogger;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.SessionsToDisplayChangeListener;
import com.lorrero.myic.opentouch.events.AbstractEventHandler;
import com.lorrero.myic.opentouch.events.AbstractEventsHandler;
import com.lorrero.myic.opentouch.events.HandlingMode;
import com.lorrero.myic.opentouch.preferences.PreferencesFactory;
import com.lorrero.myic.opentouch.sip.SipRinger;
import com.lorrero.myic.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Extends the event-handler base so that framework events from IEvent.Source.PHONE arrive through
 * the handlers added in registerHandlers, which the constructor calls once.
 */
public class PhoneStateMachine extends AbstractEventsHandler {
    private static final String TAG = "PhoneStateMachine";

    /**
     * Volume handed to ToneGenerator, on Android's 0 to 100 scale.
     */
    private static final int TONE_VOLUME = 75;

    /**
     * Monitor for `state` and for every call into it; timer threads, line listeners and event
     * handlers all synchronize here so a transition never interleaves with a state callback.
     */
    private final Object lock = new Object();

    private SipRinger sipRinger;
    private ToneGenerator toneGenerator;

    /**
     * Current state; after the constructor it is replaced only inside changeState.
     */
    private PhoneCallListener state;

    /**
     * Replaced by each startRinging call; cancelRinging cancels it but leaves the reference in
     * place.
     */
    private Timer ringingTimer;
    /**
     * Timeout armed by startStateTimer and cancelled by cancelStateTimer on each state change.
     */
    private Timer stateTimer = null;
    /**
     * Null whenever no log refresh is pending; cancelLogRefresh resets it so repeated cancels do
     * nothing.
     */
    private Timer refreshLogsTimer = null;

    /**
     * Recorded by startMakeCall once the muted checks pass; onMakeCallFailed reads it to retry the
     * same number through DISA.
     */
    private PendingCall lastCall;

    private DataNetworkMonitor connectivity;
    private PreferencesFactory preferencesFactory;

    private ConnectionListener gsmPhoneListener;
    private ConnectionListener sipPhoneListener;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so delayed
     * foregrounding and error toasts run on that thread; construction therefore needs a thread
     * with a Looper.
     */
    private Handler handler = new Handler();

    /**
     * Local session built for an incoming SIP ring by startSipSession, marked ACTIVE on SIP
     * offhook and cleared when the SIP listener reports onConnected.
     */
    private MutableCallSession currentSession;

    public PhoneStateMachine(Context context, IGsmPhone phone, DataNetworkMonitor connectivity, PreferencesFactory preferencesFactory) {
        super(context);
        this.connectivity = connectivity;
        this.preferencesFactory = preferencesFactory;

        // The routing service must exist before the first changeState, which attaches the state to
        // MyIcContext.getRoutingService().
        MyIcContext.setRoutingService(new CallStateHolder());

        PhoneStateAdapter initialState = States.Init;
        // Assigning `state` first makes changeState see a non-null state: it logs exit Init,
        // pauses Init, then enters and resumes the same Init object.
        state = initialState;
        changeState(initialState);

        // Event handlers are registered before the line listeners, so framework events can already
        // be handled when the first line callback arrives.
        registerHandlers();

        setupTelephonyListeners();
        setupNetworkListener();
        registerSessionsListener();

        sipRinger = new SipRinger(this.context);
        // ToneGenerator construction can throw; the field then stays null, and both playBusyTone
        // and release check for that.
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, TONE_VOLUME);
        } catch (RuntimeException e) {
            LoggerHolder.getLogger().error(TAG, "Impossible to create ToneGenerator", e);
        }
    }

    private void setupTelephonyListeners() {
        final AppServices appServices = MyIcContext.getConfiguration();
        // Cellular line callbacks: onMessage carries a ringing number, onConnected leads to
        // onPhoneIdle and onDisconnected leads to onPhoneOffhook.
        this.gsmPhoneListener = new ConnectionListener() {
            @Override
            public void onMessage(final String number) {
                // A cellular ring is accepted only when the SIP line is idle or a handover is
                // running; otherwise sessions still ringing incoming are deflected to voicemail.
                if (appServices.getSipPhone().isCallStateIdle() || isHandoverState()) {
                    appServices.setCurrentPhone(appServices.getGsmPhone());
                    onPhoneRinging(number);
                } else {
                    notifyRingingSessions();
                }
            }

            @Override
            public void onConnected() {
                // Only reacts when the cellular line is the current phone, so a cellular event
                // cannot reset the state during a SIP call.
                if (appServices.getCurrentPhone() == appServices.getGsmPhone()) {
                    onPhoneIdle();
                }
            }

            @Override
            public void onDisconnected() {
                // The HandoverRinging state also takes the offhook path even when the current
                // phone is not the cellular one.
                if (appServices.getCurrentPhone() == appServices.getGsmPhone() || (isHandoverRingingState())) {
                    PhoneStateMachine.this.onPhoneOffhook();
                    String deviceModel = Build.MODEL;
                    // On these two device models the app is brought to the front 500 ms later, and
                    // only if sessions exist at that moment.
                    if ("LG-H815".equalsIgnoreCase(deviceModel) || "LG-H870".equalsIgnoreCase(deviceModel)) {
                        handler.postDelayed(() -> bringToForeground(), 500);
                    }
                } else {
                    // Cellular goes offhook while another phone is current: held and active
                    // framework sessions are processed instead.
                    handleHeldAndActiveSessions();
                }
            }


            private void bringToForeground() {
                if (MyIcContext.getInfrastructure().getSessionManager().getSessionCount() > 0) {
                    MyICApplication.instance().bringApplicationOnForeground();
                }
            }
        };
        // SIP line callbacks, mirroring the cellular listener but also keeping currentSession and
        // the SIP ringer in step.
        this.sipPhoneListener = new ConnectionListener() {
            @Override
            public void onMessage(String number) {
                // The local SIP session is built before the idle check, so currentSession is
                // replaced even when the ring is then deflected.
                startSipSession(number);
                if (appServices.getGsmPhone().isCallStateIdle()) {
                    appServices.setCurrentPhone(appServices.getSipPhone());
                    // The SIP ringer only sounds when isActiveCallState holds, that is when no
                    // dial is in progress and the state is idle or ringing.
                    if (isActiveCallState()) {
                        sipRinger.startUserNotification();
                    }
                    onPhoneRinging(number);
                } else {
                    notifyRingingSessions();
                }
            }

            @Override
            public void onConnected() {
                sipRinger.stopUserNotification(true);
                currentSession = null;
                if (appServices.getCurrentPhone() == appServices.getSipPhone()) {
                    onPhoneIdle();
                }
            }

            @Override
            public void onDisconnected() {
                sipRinger.stopUserNotification(false);
                // The local SIP session becomes ACTIVE once the SIP line is offhook, whichever
                // phone is current.
                if (currentSession != null) {
                    currentSession.setState(MediaState.ACTIVE);
                }
                if (appServices.getCurrentPhone() == appServices.getSipPhone()) {
                    onPhoneOffhook();
                }
            }
        };
        // Both listeners stay registered until release removes them.
        appServices.getGsmPhone().listenTelephonyEvents(gsmPhoneListener);
        appServices.getSipPhone().listenTelephonyEvents(sipPhoneListener);
    }

    /**
     * Delays the state's onMessageReceived so the ring reaches the state after a short pause
     * instead of synchronously from the listener.
     */
    private void startRinging(final String number) {
        // Some LG devices need a longer delay while the screen is off
        long delay = 500;
        String deviceModel = Build.MODEL;
        if ("LG-H815".equalsIgnoreCase(deviceModel) || "LG-H870".equalsIgnoreCase(deviceModel)) {
            if (!MyIcContext.getConfiguration().getScreenStateMonitor().isScreenOn()) {
                delay = 1000;
            }
        }

        // A new Timer and thread each time; cancelRinging stops only the timer stored here.
        ringingTimer = new Timer("Ringing");
        ringingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so it takes the lock before notifying the state and
                // then marks the line in use through setMuted(true).
                synchronized (lock) {
                    state.onMessageReceived(number);
                    MyIcContext.getRoutingService().setMuted(true);
                }
            }
        }, delay);
    }

    private void answerRingingCall() {
        // Answers on whichever phone MyIcContext currently has as the current phone, cellular or
        // SIP.
        IGsmPhone phone = MyIcContext.getConfiguration().getCurrentPhone();
        phone.answerRingingCall();
    }

    /**
     * Schedules one offline refresh 20000 ms (20 s) later; the cancel first keeps at most one
     * pending refresh.
     */
    private void startLogRefresh() {
        cancelLogRefresh();

        refreshLogsTimer = new Timer("RefreshLogs");
        refreshLogsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MyICApplication app = MyICApplication.instance();
                // Refreshes only when the network is available but not connected and an offline
                // service exists at run time.
                if (connectivity.isAvailable() && !connectivity.isConnected() && app.getOfflineService() != null) {
                    app.getOfflineService().refreshEventSummaryAndRouting();
                }
            }
        }, 20000);
    }

    private void dispatchAnswer(ReadOnlyCallSession session) {
        // Answers through the framework take-call action rather than the local phone.
        ITakeCall ca = MyIcContext.getInfrastructure().getActionManager().createTakeCall();
        ca.setSession(session);
        ca.execute();
    }

    private void cancelRinging() {
        if (ringingTimer != null) {
            ringingTimer.cancel();
        }
    }

    /**
     * Decides whether calls go through the framework action rather than the DISA fallback.
     */
    private boolean isSipRoutingRequired() {
        PBXtype pbxType = MyIcContext.getConfiguration().getClientManagementConfig().getPbxType();
        boolean isNFCEnabled = MyIcContext.getConfiguration().getUserPreferences().isRoutingEnabled();
        // The first term reduces to (ICM or OXE) and connected, the second to (ICM or OXE),
        // available and routing enabled, the third to OXO and available; for example OXE,
        // available, not connected, routing disabled gives false.
        return !((pbxType != PBXtype.ICM_NODE && pbxType != PBXtype.OXE_NODE) || !connectivity.isConnected())
                || ((pbxType == PBXtype.ICM_NODE || pbxType == PBXtype.OXE_NODE) && connectivity.isAvailable() && isNFCEnabled)
                || (pbxType == PBXtype.OXO_NODE && connectivity.isAvailable());
    }


    /* package */
    void startStateTimer(final PhoneStateAdapter expectedState, int seconds) {
        synchronized (lock) {
            if (state == expectedState) {
                stateTimer = new Timer("StateMachineTimer");
                stateTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (state == expectedState) {
                                state.onDialing();
                            }
                        }
                    }
                }, seconds * 1000L);
            }
        }
    }

    @Override
    protected void registerHandlers() {
        addHandler(IEvent.Source.PHONE, IEvent.Tag.PHONE_MAKECALL_FAILED, HandlingMode.HANDLED,
                new AbstractEventHandler() {
                    @Override
                    public void handle(IEvent event) {
                        // isInCall is true when the event carries no errorCode extra, which allows
                        // onMakeCallFailed to retry through DISA.
                        handleMakeCallFailure(event.getExtra("errorCode") == null);
                    }
                });

        addHandler(IEvent.Source.PHONE, IEvent.Tag.PHONE_TELEPHONY_REQUEST_FAILED, HandlingMode.HANDLED, new AbstractEventHandler() {
            @Override
            public void handle(IEvent event) {
                // In the held-call or make-call states a failed request is handled as a make-call
                // failure without retry; in any other state it is treated as a failed pickup.
                if (isHeldCallState() || isMakeCallState()) {
                    handleMakeCallFailure(false);
                } else {
                    restoreAfterPickupFailure();
                }
            }
        });


        addHandler(IEvent.Source.PHONE, IEvent.Tag.PHONE_CALL_IN_PROGRESS, HandlingMode.HANDLED,
                new AbstractEventHandler() {
                    @Override
                    public void handle(IEvent event) {

                        synchronized (lock) {
                            state.onIncomingRing();
                        }

                    }
                });

        addHandler(IEvent.Source.PHONE, IEvent.Tag.PHONE_CURRENT_CALL_INFO, HandlingMode.HANDLED,
                new AbstractEventHandler() {
                    @Override
                    public void handle(IEvent event) {
                        synchronized (lock) {
                            // Only an explicit false reports a missed call; a missing businessCall
                            // extra (null) is ignored.
                            Boolean isBusinessCall = (Boolean) event.getExtra("businessCall");
                            if (isBusinessCall != null && !isBusinessCall) {
                                synchronized (lock) {
                                    state.onMissed();
                                }
                            }
                        }
                    }
                });

        // PROPAGATED mode, unlike the others here, so handlers registered elsewhere for this event
        // also see it.
        addHandler(IEvent.Source.PHONE, IEvent.Tag.PHONE_EVENTS_AVAILABLE, HandlingMode.PROPAGATED, new AbstractEventHandler() {
            @Override
            public void handle(IEvent event) {
                refreshCallStates();
            }
        });


        registerIncomingCallHandlers();

    }

    /**
     * Nulls the field so a later cancel, or a fresh startLogRefresh, starts clean.
     */
    private void cancelLogRefresh() {
        if (refreshLogsTimer != null) {
            refreshLogsTimer.cancel();
            refreshLogsTimer = null;
        }
    }

    /**
     * BUSY shows a toast and plays the busy tone; INVALID_NUMBER and ALL_TRUNK_BUSY show toasts
     * only; any other cause, including null, shows nothing.
     */
    private void showCallCauseError(CallCause cause) {
        LoggerHolder.getLogger().info(TAG, "checkCallCause");
        if (CallCause.BUSY.equals(cause)) {
            Toast.makeText(context, R.string.error_busy, Toast.LENGTH_LONG).show();
            playBusyTone();
        } else if (CallCause.INVALID_NUMBER.equals(cause)) {
            Toast.makeText(context, R.string.error_wrong_number, Toast.LENGTH_LONG).show();
        } else if (CallCause.ALL_TRUNK_BUSY.equals(cause)) {
            Toast.makeText(context, R.string.make_call_fail_message_generic, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds a local audio session in RINGING_INCOMING for a SIP ring, replacing any previous one.
     */
    private void startSipSession(final String number) {
        currentSession = new CallSession(null, "SIP_SESSION", MediaType.AUDIO);
        currentSession.setState(MediaState.RINGING_INCOMING);

        // Only terminate is allowed at call level; every other call feature is switched off.
        CallCapabilities capabilities = new CallCapabilities();
        capabilities.setTerminate(true);
        capabilities.setDropMe(false);
        capabilities.setRedirect(false);
        capabilities.setRedirectToVoiceMail(false);
        capabilities.setOverflowToVoiceMail(false);
        capabilities.setMerge(false);
        capabilities.setTransfer(false);
        capabilities.setDropParticipant(false);
        capabilities.setBlindTransfer(false);
        capabilities.setStartRecord(false);
        capabilities.setStopRecord(false);
        capabilities.setAddParticipant(false);
        capabilities.setCallBack(false);

        // The leg can be dropped or answered but not held, retrieved or switched.
        LegCapabilities legCap = new LegCapabilities();
        legCap.setDrop(true);
        legCap.setAnswer(true);
        legCap.setRetrieve(false);
        legCap.setSwitchDevice(false);
        legCap.setHold(false);

        currentSession.setCallCapabilities(capabilities, legCap);
        currentSession.enableLocalTakeCall(true);

        // A participant is added only for a non-empty number, and its id is the number itself.
        if (!StringUtils.isEmpty(number)) {
            Participant p = new Participant();

            p.setPhoneNumber(number);
            p.setParticipantId(number);

            Vector<Participant> collection = new Vector<>();
            collection.add(p);
            currentSession.updateParticipants(collection, null, null);
        }
    }

    /**
     * Does nothing while the user has no voicemail number. It then deflects every session still ringing
     * incoming to voicemail.
     */
    private void notifyRingingSessions() {

        if (!MyIcContext.getInfrastructure().getUser().hasVoiceMailNumber()) {
            return;
        }

        for (String sessionId : MyIcContext.getInfrastructure().getSession().getSessionIds()) {
            ReadOnlyCallSession session = MyIcContext.getInfrastructure().getSession().getSessionById(sessionId);
            // Each session still RINGING_INCOMING gets its own deflect action; sessions in any
            // other state are left alone.
            if (session.getState() == MediaState.RINGING_INCOMING) {
                IDeflectCallToVoiceMail deflectCall = MyIcContext.getInfrastructure().getActionManager().createDeflectCallToVoiceMail();
                deflectCall.setSession(session);
                deflectCall.execute();
            }
        }
    }

    /**
     * Builds the config from preferencesFactory on each call instead of reading MyIcContext's
     * configuration.
     */
    private IClientManagementConfig createClientManagementConfig() {
        return preferencesFactory.createClientManagementConfig();
    }

    /* package */
    void changeState(PhoneStateAdapter newState) {
        synchronized (lock) {
            MyIcContext.getRoutingService().setBusy(false);
            // Cancelling first stops a timeout armed for the old state from firing after the
            // switch.
            cancelStateTimer();
            // The new state is attached before the old one is paused, so it already has this
            // machine and the routing service when it is resumed.
            newState.attach(this, MyIcContext.getRoutingService());
            if (state != null) {
                LoggerHolder.getLogger().info(TAG, "exit " + state);
                state.onActivityPause();
            }
            state = newState;
            LoggerHolder.getLogger().info(TAG, "enter " + state);
            state.onActivityResume();
        }
    }

    /**
     * Sets busy so onPhoneRinging sends rings straight to the state's onMuteChanged instead of
     * starting the ring timer; the next changeState clears it again.
     */
    public void enableCallMode() {
        synchronized (lock) {
            MyIcContext.getRoutingService().setBusy(true);
        }
    }

    /**
     * Chooses between the framework take-call action and answering on the current phone.
     */
    public void answerSession(ReadOnlyCallSession session) {

        GoogleAnalyticsLogger.sendAnswerCall();

        SessionCollection sessions = MyIcContext.getInfrastructure().getSessionManager();

        boolean hasOneCall = sessions.getSessionCount() == 1;

        if (hasOneCall) {
            // With one session, an offhook current phone means the call is taken through the
            // framework; otherwise the ringing call is answered on the phone.
            if (MyIcContext.getConfiguration().getCurrentPhone().isCallStateOffhook()) {
                dispatchAnswer(session);
            } else {
                answerRingingCall();
            }
        } else {

            ReadOnlyCallSession active = sessions.getFirstSession(false);
            ReadOnlyCallSession held = sessions.getSecondSession(false);

            // Framework take-call when there is no second session or the two sessions differ in
            // state; for example ACTIVE and RINGING_INCOMING differ, so the call is dispatched,
            // while two equal states answer on the phone.
            if (held == null || !active.getState().equals(held.getState())) {
                dispatchAnswer(session);
            } else {
                answerRingingCall();
            }
        }
    }


    /* package */
    void cancelStateTimer() {
        if (stateTimer != null) {
            stateTimer.cancel();
        }
    }

    /**
     * Plain sendBroadcast; callers here set the package on their intents beforehand.
     */
    public void broadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    /**
     * The state is notified under the lock, but the non-dialable make-call action runs outside it.
     */
    public void transferToDeskphone(final String number) {
        synchronized (lock) {
            LoggerHolder.getLogger().info(TAG, "transfer to deskphone in porgress");
            state.onStop();
        }

        MakeCallAction makeCall = MyIcContext.getInfrastructure().getActionManager().createMakeCall();

        makeCall.setCallee(number);
        makeCall.setDialable(false);
        makeCall.execute();
    }

    /**
     * Notifies the state before asking the framework to reconnect; failure notifies the state
     * again through onStart.
     */
    public void startHandover() {
        synchronized (lock) {
            LoggerHolder.getLogger().info(TAG, "handover in porgress");
            state.onSpeakerChanged();
        }

        MyIcContext.getInfrastructure().getTelephonyEvents().reconnect(new TelephonyCallProxy.ReconnectCallback() {
            @Override
            public void onFailure() {
                // The failure callback comes outside the caller's synchronized block, so it takes
                // the lock itself.
                synchronized (lock) {
                    LoggerHolder.getLogger().error(TAG, "handover has failed");
                    state.onStart();
                }
            }

            @Override
            public void onSuccess() {
                LoggerHolder.getLogger().verbose(TAG, "handover has succeeded");
            }
        });
    }

    /**
     * Unregisters both line listeners and frees audio resources; the tone generator is nulled so
     * playBusyTone and a second release do nothing.
     */
    public void release() {
        MyIcContext.getConfiguration().getGsmPhone().stopListenTelephonyEvents(gsmPhoneListener);
        MyIcContext.getConfiguration().getSipPhone().stopListenTelephonyEvents(sipPhoneListener);
        sipRinger.stop();

        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    public PendingCall getLastCall() {
        return lastCall;
    }

    /**
     * Returns the mutable local SIP session under its read-only type, or null when there is none.
     */
    public ReadOnlyCallSession getCurrentSessionPublic() {
        return currentSession;
    }

    /**
     * Runs its checks in a fixed order, and each abort returns at once: empty number, special
     * numbers, OXO office profile, scheduled conference, single-call check, then startMakeCall.
     */
    public void makeCall(String string, int templateResId, boolean dialable, String participant) {
        if (string == null || string.length() == 0) {
            LoggerHolder.getLogger().error(TAG, "makeCall; parameter number is NULL -> SKIP");
            return;
        }

        // Emergency, voicemail, configured-emergency and USSD numbers are recognised only while
        // the cellular phone is available.
        if (MyIcContext.getConfiguration().getGsmPhone().isPhoneAvailable()) {
            if (PhoneNumberUtils.isEmergencyNumber(string)) {
                LoggerHolder.getLogger().info(TAG, "makeCall; Static EmergencyCall detected");
                makeEmergencyCall(string);
                return;
            }
            // The voicemail number comes from TelephonyManager and is null without
            // READ_PHONE_STATE, in which case this check never matches.
            String voiceMailNumber = getVoiceMailNumber();
            if (voiceMailNumber != null && voiceMailNumber.equals(string)) {
                LoggerHolder.getLogger().info(TAG, "makeCall; VoiceMail Call detected");
                makePrivateCall(string);
                return;
            }
            if (NumberingUtils.isEmergencyCall(string, this.createClientManagementConfig().getEmergencyNumber())) {
                LoggerHolder.getLogger().info(TAG, "makeCall; EmergencyCall detected");
                makePrivateCall(string);
                return;
            }

            if (NumberingUtils.isUssdCode(string)) {
                LoggerHolder.getLogger().info(TAG, "makeCall; USSD detected");
                makeUssdCall(string);
                return;
            }
        }

        PBXtype type = MyIcContext.getConfiguration().getClientManagementConfig().getPbxType();
        // On OXO the call is refused while nomad mode is inactive.
        if (PBXtype.OXO_NODE.equals(type)) {
            LoggerHolder.getLogger().info(TAG, "makeCall; OXO mode");
            if (isOxoOfficeProfileActive()) {
                LoggerHolder.getLogger().info(TAG, "makeCall; OXO Office Profile");
                notifyOxoOfficeOnly();
                return;
            }
        }

        if (MyIcContext.getRoutingService().isAvailable()) {
            LoggerHolder.getLogger().info(TAG, "Schedule Conf in progress, abort make call " + string);
            notifyScheduledConfInProgress();
            return;
        }

        if (!MyIcContext.getRoutingService().isSingleCall()) {
            LoggerHolder.getLogger().info(TAG, "Making a business call allowed, abort make call " + string);
            notifyBusinessCallNotAllowed();
            return;
        }

        // "Name (number)" is reduced to the number between the parentheses
        String targetNumber = string;
        if (targetNumber.endsWith(")") && targetNumber.contains("(")) {
            // Example: "Desk (1234)" gives lastIndexOf("(") = 5, so the cut runs from index 6 up to
            // the last character, leaving "1234".
            targetNumber = targetNumber.substring(targetNumber.lastIndexOf("(") + 1, targetNumber.length() - 1);
        }
        startMakeCall(templateResId, targetNumber, dialable, participant);
    }

    /**
     * While the line is in use (muted) a new call needs a connected network, a state other than
     * PrivateCall and at least one idle line.
     */
    private void startMakeCall(int templateResId, String number, boolean dialable, final String participant) {
        if (MyIcContext.getRoutingService().isMuted()) {
            if (!connectivity.isConnected()) {
                Intent intent = new Intent("act_myic2_makecall_gprs");
                intent.setPackage("com.lorrero.myic.opentouch");
                broadcast(intent);
                return;
            } else if (isCallProcessingState() ||
                    (!MyIcContext.getConfiguration().getSipPhone().isCallStateIdle()
                            && !MyIcContext.getConfiguration().getGsmPhone().isCallStateIdle())) {
                Intent i = new Intent("act_myic2_makecall_not_allowed");
                i.setPackage("com.lorrero.myic.opentouch");
                broadcast(i);
                return;
            }
        }

        // lastCall is recorded before the registration check, so a failure broadcast still leaves
        // it for onMakeCallFailed.
        lastCall = new PendingCall(number, dialable, templateResId);
        // A registered routing service ends the attempt with the failed broadcast and no call is
        // placed.
        if (MyIcContext.getRoutingService().isRegistered()) {
            Intent intent = new Intent("act_myic2_makecall_failed");
            intent.setPackage("com.lorrero.myic.opentouch");
            broadcast(intent);
        } else {
            LoggerHolder.getLogger().debug(TAG, "make call InConnected --> " + number);
            GoogleAnalyticsLogger.sendMakeCall();
            final InfrastructureContext ic = MyIcContext.getInfrastructure();
            final SessionRegistry sessions = ic.getSession();
            final String callee = number;

            // The progress dialog is shown only when no participant device is given, matching
            // makeCallInternal, which notifies the state only in that case.
            if (participant == null) {
                Intent dialogIntent = new Intent("act_myic2_makecall_show_dialog");
                dialogIntent.setPackage("com.lorrero.myic.opentouch");
                broadcast(dialogIntent);
            }

            MakeCallHelper makeCallHelper = MyICApplication.instance().getMakeCallHelper();
            final PhoneStateMachine self = this;
            Runnable r = () -> {
                self.makeCallInternal(participant, ic, callee, dialable, sessions);
            };

            // The same isSipRoutingRequired check is evaluated again inside makeCallInternal,
            // possibly after the helper's delay.
            if (isSipRoutingRequired()) {
                makeCallHelper.runWithDelay(r);
            } else {
                r.run();
            }
        }
    }

    public void stopNotifications() {
        sipRinger.stopUserNotification(true);
    }

    public void callVoiceMail() {
        // Goes through makeCall so the usual filters apply; a null or empty voicemail number is
        // logged and skipped.
        makeCall(MyIcContext.getInfrastructure().getUser().getVoiceMailNumber(), R.string.id_card_call_vm_title, false, null);
    }

    /**
     * Dials the configured multidevice selection number through the DISA path; a missing number or
     * unavailable cellular phone only sends the unavailable broadcast.
     */
    public void makeDisaCall() {
        IClientManagementConfig config = preferencesFactory.createClientManagementConfig();
        String disa = config.getMultideviceSelectionTui();
        if (!MyIcContext.getConfiguration().getGsmPhone().isPhoneAvailable() || StringUtils.isEmpty(disa)) {
            Intent intent = new Intent("act_myic2_phoneset_state_unavailable");
            intent.setPackage("com.lorrero.myic.opentouch");
            context.sendBroadcast(intent);
        } else {
            // dialable is true, so the number is used as given, without toDialableNumber.
            makeCallInDisconnected(disa, true);
        }
    }

    /**
     * Returns true only when a cellular call was started; the dialer handoff for emergency numbers
     * and the refusal broadcast both return false.
     */
    public boolean makePrivateCall(String number) {
        if (PhoneNumberUtils.isEmergencyNumber(number)) {
            LoggerHolder.getLogger().info(TAG, "makeCall; Static EmergencyCall detected");
            makeEmergencyCall(number);
            return false;
        }

        // A configured emergency number, or a line not in use, allows the call; a busy line with
        // an ordinary number is refused.
        if (NumberingUtils.isEmergencyCall(number, createClientManagementConfig().getEmergencyNumber()) || !MyIcContext.getRoutingService().isMuted()) {
            LoggerHolder.getLogger().info(TAG, "makePrivateCall");
            // The state and current phone are switched to private-call and cellular before
            // dialling, so line callbacks for this call are handled under that state.
            changeState(States.MakePrivateCall);
            IGsmPhone phone = MyIcContext.getConfiguration().getGsmPhone();
            MyIcContext.getConfiguration().setCurrentPhone(phone);
            phone.makeCall(number);
        } else {
            Intent intent = new Intent("act_myic2_makecall_private");
            intent.setPackage("com.lorrero.myic.opentouch");
            broadcast(intent);
            return false;
        }
        return true;
    }

    /**
     * Runs either directly or from the make-call helper, depending on isSipRoutingRequired.
     */
    private void makeCallInternal(String participant, InfrastructureContext ic, String number, boolean dialable, SessionRegistry sessions) {
        if (participant == null) {
            synchronized (lock) {
                state.onRinging();
            }
        }

        // Connectivity is re-checked here because it may have changed during the helper's delay.
        if (isSipRoutingRequired()) {
            MakeCallAction makeCall = ic.getActionManager().createMakeCall();
            makeCall.setCallee(number);
            makeCall.setDialable(dialable);
            makeCall.setDeviceId(participant);
            makeCall.execute();
        } else {
            Intent dialogIntent = new Intent("act_myic2_makecall_hide_dialog");
            dialogIntent.setPackage("com.lorrero.myic.opentouch");
            broadcast(dialogIntent);

            // The DISA fallback is tried only when no session exists; the no_disa broadcast
            // follows when the cellular phone is unavailable or the fallback returns false, and
            // short-circuiting skips the fallback when the phone is unavailable.
            if ((sessions == null || sessions.getSessionCount() == 0)
                    && (!MyIcContext.getConfiguration().getGsmPhone().isPhoneAvailable()
                    || !makeCallInDisconnected(number, dialable))) {
                Intent intent = new Intent("act_myic2_makecall_no_disa");
                intent.setPackage("com.lorrero.myic.opentouch");
                broadcast(intent);
            }

        }
    }

    /**
     * Returns false when the line is in use, no dialable number results or no DISA number is
     * configured, and true once a dial is attempted, whatever makePrivateCall returns.
     */
    private boolean makeCallInDisconnected(String number, boolean dialable) {
        LoggerHolder.getLogger().info(TAG, "makeCallInDisconnected");

        if (MyIcContext.getRoutingService().isMuted()) {
            LoggerHolder.getLogger().info(TAG, "Unable to makeCallInDisconnected ; already in call");
            return false;
        }

        // Non-dialable input is converted first, so an empty conversion result stops here.
        String phoneNb = !dialable ? NumberingUtils.toDialableNumber(number) : number;
        if (StringUtils.isEmpty(phoneNb)) {
            LoggerHolder.getLogger().info(TAG, "Unable to makeCallInDisconnected ; no dialable number");
            return false;
        }

        IClientManagementConfig phoneConfig = createClientManagementConfig();
        String disa = phoneConfig.getDisaNumber();

        if (disa == null) {
            LoggerHolder.getLogger().error(TAG, "Unable to makeCallInDisconnected ; DISA number unavailable");
            return false;
        }

        disa = NumberingUtils.formatNumber(disa, false);

        // Dial through DISA: "<disa>,<number>#"
        StringBuilder disaNumber;
        // The prefix test uses the raw number, not phoneNb; for example DISA 5000 and number 0612
        // give 5000,0612#, while a number already starting with 5000 is dialled unchanged.
        if (!number.startsWith(disa)) {
            disaNumber = new StringBuilder(disa);
            disaNumber.append(",");
            disaNumber.append(phoneNb);
            disaNumber.append("#");
        } else {
            disaNumber = new StringBuilder(number);
        }

        if (makePrivateCall(disaNumber.toString())) {
            // The held flag is set only when the cellular call was actually started.
            MyIcContext.getRoutingService().setHeld(true);
        }
        return true;
    }

    private void makeEmergencyCall(String string) {
        String uri = "tel:" + string;
        LoggerHolder.getLogger().info(TAG, "makeEmergencyCall " + uri);
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission;
        // NEW_TASK is required because `context` need not be an Activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void makeUssdCall(String string) {
        LoggerHolder.getLogger().info(TAG, "makeUssdCall");

        // # becomes %23 so the tel URI does not read it as a fragment start.
        string = string.replace("#", Uri.encode("#"));
        string = string.replace("*", Uri.encode("*"));

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + string));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ACTION_CALL dials directly and needs CALL_PHONE; without it only a toast is shown.
        boolean hasPermission = ContextCompat.checkSelfPermission(MyICApplication.instance(),
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            context.startActivity(intent);
        } else {
            LoggerHolder.getLogger().error(TAG, "Permission error. CALL_PHONE permission not granted to the app.");
            Toast.makeText(MyICApplication.instance(), R.string.permission_telephony_needed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Network changes can leave the call UI open with no call, so both callbacks try to hide it.
     */
    private void setupNetworkListener() {
        connectivity.addStateListener(new StateListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                // Acts on any enabled change while the network is not connected.
                if (!connectivity.isConnected()) {
                    hideCallUiIfIdle();
                }
            }

            @Override
            public void onBusyChanged(boolean busy) {
                if (!busy) {
                    hideCallUiIfIdle();
                }
            }
        });
    }

    private void registerSessionsListener() {
        MyIcContext.getInfrastructure().getSessionManager().addListener(new SessionsToDisplayChangeListener());
    }

    /**
     * Always removes audio sessions, but sends the hide broadcast only when the line is in use and
     * the SIP line is idle.
     */
    private void hideCallUiIfIdle() {
        MyIcContext.getInfrastructure().getSessionManager().removeAllAudioSessions();
        if (MyIcContext.getRoutingService().isMuted() && MyIcContext.getConfiguration().getSipPhone().isCallStateIdle()) {
            Intent intent = new Intent("act_myic2_hide");
            intent.setPackage("com.lorrero.myic.opentouch");
            broadcast(intent);
        }
    }

    public void refreshCallStates() {
        updateWaitingState();

        requestTelephonicStateIfBusy();

    }

    /**
     * In the direct-conversation state only, a session request is sent, and only if the action
     * manager exists.
     */
    public void updateWaitingState() {
        if (isBusinessState()) {
            if (MyIcContext.getInfrastructure().getActionManager() != null) {
                MyIcContext.getInfrastructure().getActionManager().createSession().execute();
            }
        }
    }

    public void requestTelephonicStateIfBusy() {
        // Queries the telephonic state only while the current phone is not idle.
        if (!MyIcContext.getConfiguration().getCurrentPhone().isCallStateIdle()) {
            requestTelephonicState();
        }
    }

    private void requestTelephonicState() {
        if (MyIcContext.getInfrastructure().getActionManager() != null) {
            LoggerHolder.getLogger().info(TAG, "Get telephonic state is called");
            MyIcContext.getInfrastructure().getActionManager().createGetTelephonicState().execute();
        }
    }

    /**
     * Returns null when READ_PHONE_STATE is missing or no TelephonyManager exists; the check
     * treats anything other than DENIED as granted.
     */
    private String getVoiceMailNumber() {
        String number = null;
        boolean hasPermission = ContextCompat
                .checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED;
        if (hasPermission) {
            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tMgr != null) {
                number = tMgr.getVoiceMailNumber();
            }
        } else {
            LoggerHolder.getLogger().error(TAG, "Permission error. READ_PHONE_STATE permission not granted to the app.");
            Toast.makeText(MyICApplication.instance(), R.string.permission_telephony_needed, Toast.LENGTH_SHORT).show();
        }
        return number;
    }

    /**
     * Called when the cellular line goes offhook while another phone is current.
     */
    private void handleHeldAndActiveSessions() {
        for (String sessionId : MyIcContext.getInfrastructure().getSession().getSessionIds()) {
            ReadOnlyCallSession session = MyIcContext.getInfrastructure().getSession().getSessionById(sessionId);

            if (session.getState() == MediaState.HELD) {

                // A held session whose capabilities forbid merge triggers the voicemail-settings
                // action; without capabilities nothing happens.
                if (session.getCapabilities() != null && !session.getCapabilities().canMerge()) {
                    MyIcContext.getInfrastructure().getActionManager().createVoiceMailSettings().execute();
                }
            } else if (session.getState() == MediaState.ACTIVE) {
                // An active session that allows drop-me is put on hold; otherwise the
                // voicemail-settings action runs instead.
                if (session.getCapabilities().canDropMe()) {
                    HoldCallAction action = MyIcContext.getInfrastructure().getActionManager().createHoldCall();
                    action.setSession(session);
                    action.execute();
                } else {
                    MyIcContext.getInfrastructure().getActionManager().createVoiceMailSettings().execute();
                }
            }
        }
    }

    /**
     * These predicates read `state` under the lock and use instanceof, so subclasses of each state
     * class also match.
     */
    private boolean isHandoverState() {
        synchronized (lock) {
            return (state instanceof HandoverState);
        }
    }

    private boolean isHandoverRingingState() {
        synchronized (lock) {
            return (state instanceof HandoverRinging);
        }
    }


    private boolean isActiveCallState() {
        synchronized (lock) {
            // False while the routing service is dialing, whatever the state.
            return !MyIcContext.getRoutingService().isDialing()
                    && (state instanceof Init
                    || state instanceof RingingIncomingEvs
                    || state instanceof DoubleRingingIncomingEvsState
                    || state instanceof RingingOutgoingEvs
            );
        }
    }

    private boolean isCallProcessingState() {
        synchronized (lock) {
            return (state instanceof PrivateCall);
        }
    }

    private boolean isBusinessState() {
        synchronized (lock) {
            return (state instanceof SimpleDirectConversState);
        }
    }

    private boolean isMakeCallState() {
        synchronized (lock) {
            return (state instanceof TransferToDeskphoneState);
        }
    }

    private boolean isHeldCallState() {
        synchronized (lock) {
            return (state instanceof InitMakeCall || state instanceof InitSecondMakeCall);
        }
    }

    private boolean isOxoOfficeProfileActive() {
        LoggerHolder.getLogger().verbose(TAG, ">isOxoOfficeProfileActive");
        IUser user = MyIcContext.getInfrastructure().getUser();
        LoggerHolder.getLogger().verbose(TAG, "isNomadModeActive=" + user.getCallRoutingState().isNomadModeActive());
        // The office-only profile counts as active whenever nomad mode is off.
        return !user.getCallRoutingState().isNomadModeActive();
    }

    /**
     * Each notifyX helper sends one package-restricted abort broadcast that makeCall uses to
     * explain why it stopped.
     */
    private void notifyBusinessCallNotAllowed() {
        Intent aborNotRegisteredIntent = new Intent("act_myic2_makecall_abort_businesscall_not_allowed");
        aborNotRegisteredIntent.setPackage("com.lorrero.myic.opentouch");
        broadcast(aborNotRegisteredIntent);
    }

    private void notifyOxoOfficeOnly() {
        Intent aborNotRegisteredIntent = new Intent("act_myic2_makecall_abort_oxo_office_only");
        aborNotRegisteredIntent.setPackage("com.lorrero.myic.opentouch");
        broadcast(aborNotRegisteredIntent);
    }

    private void notifyScheduledConfInProgress() {
        Intent aborNotRegisteredIntent = new Intent("act_myic2_makecall_abort_scheduled_conf_in_progress");
        aborNotRegisteredIntent.setPackage("com.lorrero.myic.opentouch");
        broadcast(aborNotRegisteredIntent);
    }

    /**
     * Handles a line returning to idle: stops any pending ring, notifies the state and clears the
     * in-use flags.
     */
    private void onPhoneIdle() {
        synchronized (lock) {
            LoggerHolder.getLogger().debug(TAG, "phoneEvent=IDLE");
            cancelRinging();

            MyICApplication app = MyICApplication.instance();
            // In the private-call state a disconnected event will follow later, so the wall helper
            // is not notified here.
            boolean willReceiveDisconnectedEvent = isCallProcessingState();
            if (!willReceiveDisconnectedEvent
                    && MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STARTED && app.getWallHelper() != null) {
                app.getWallHelper().onNotifyCallStateChangedIdle();
            }

            state.onRingerChanged();
            // Clearing muted marks the line free, which makePrivateCall and makeCallInDisconnected
            // test before dialling.
            MyIcContext.getRoutingService().setMuted(false);
            MyIcContext.getRoutingService().setSecured(false);
            // Log refresh and the NFC/QR helper only run while the application is STARTED.
            if (MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STARTED) {
                if (app.getOfflineService() != null) {
                    startLogRefresh();
                }
                if (app.getNfcAndQRCodeSwitchHelper() != null) {
                    app.getNfcAndQRCodeSwitchHelper().onCallStateChangedIdle();
                }
            }
        }
    }

    /**
     * Marks the line in use and stops any pending log refresh before notifying the state.
     */
    private void onPhoneOffhook() {
        synchronized (lock) {
            LoggerHolder.getLogger().debug("StateMachine", "phoneEvent=OFFHOOK");
            cancelLogRefresh();
            state.onHoldChanged();
            MyIcContext.getRoutingService().setMuted(true);
        }
    }

    /**
     * Broadcasts the ringing intent first, then either schedules the delayed ring or, when busy,
     * notifies the state at once.
     */
    private void onPhoneRinging(String number) {
        synchronized (lock) {
            LoggerHolder.getLogger().debug(TAG, "phoneEvent=RINGING");
            Intent callInProgress = new Intent("act_myic2_set_ringing");
            callInProgress.setPackage("com.lorrero.myic.opentouch");
            context.sendBroadcast(callInProgress);

            cancelLogRefresh();

            if (!MyIcContext.getRoutingService().isBusy()) {
                startRinging(number);
            } else {
                state.onMuteChanged();
            }
        }
    }

    private void registerIncomingCallHandlers() {
        addHandler(IEvent.Source.PHONE, IEvent.Tag.PHONE_INCOMING_RINGING,
                HandlingMode.HANDLED, new AbstractEventHandler() {

                    @Override
                    public void handle(IEvent event) {
                        synchronized (lock) {
                            IGsmPhone.GsmPhoneState sipPhoneState = MyIcContext.getConfiguration().getSipPhone().getState();
                            IGsmPhone.GsmPhoneState phoneState = MyIcContext.getConfiguration().getGsmPhone().getState();
                            ReadOnlyCallSession session = (ReadOnlyCallSession) event.getExtra("session");

                            // With the cellular line busy, and either a WLAN session or a busy SIP
                            // line, ringing sessions are deflected; otherwise the session goes to
                            // the state.
                            if (phoneState != IGsmPhone.GsmPhoneState.CALL_STATE_IDLE
                                    && (session.isWlan() || sipPhoneState != IGsmPhone.GsmPhoneState.CALL_STATE_IDLE)) {
                                notifyRingingSessions();
                            } else {
                                state.onCallHeld(session);
                            }
                        }
                    }
                });

        addHandler(IEvent.Source.PHONE, IEvent.Tag.PHONE_OUTGOING_RINGING,
                HandlingMode.HANDLED, new AbstractEventHandler() {
                    @Override
                    public void handle(IEvent event) {
                        synchronized (lock) {
                            // Passes the session and callCause extras straight to the state; null
                            // extras reach the state unchanged.
                            state.onCallReleased((ReadOnlyCallSession) event.getExtra("session"),
                                    (CallCause) event.getExtra("callCause"));
                        }
                    }
                });

        addHandler(IEvent.Source.PHONE, IEvent.Tag.PHONE_ACTIVE,
                HandlingMode.PROPAGATED, new AbstractEventHandler() {
                    @Override
                    public void handle(IEvent event) {
                        synchronized (lock) {
                            state.onCallFailed((ReadOnlyCallSession) event.getExtra("session"),
                                    (CallCause) event.getExtra("callCause"));
                        }
                    }
                });

        addHandler(IEvent.Source.PHONE, IEvent.Tag.PHONE_HELD,
                HandlingMode.PROPAGATED, new AbstractEventHandler() {
                    @Override
                    public void handle(IEvent event) {
                        synchronized (lock) {
                            state.onCallWaiting((ReadOnlyCallSession) event.getExtra("session"));
                        }
                    }
                });

        addHandler(IEvent.Source.PHONE, IEvent.Tag.PHONE_RELEASED,
                HandlingMode.HANDLED, new AbstractEventHandler() {
                    @Override
                    public void handle(IEvent event) {
                        // The cause is read before the lock is taken; the toast is posted to the
                        // Handler's thread after the state has been updated.
                        CallCause cause = ((CallCause) event.getExtra("callCause"));
                        synchronized (lock) {
                            state.onCallDisconnected((ReadOnlyCallSession) event.getExtra("session"),
                                    cause);
                        }
                        handler.post(() -> showError(cause));
                    }

                    private void showError(CallCause cause) {
                        showCallCauseError(cause);
                    }
                });
    }

    /**
     * The state is notified before the failure handling, both under the same lock.
     */
    private void handleMakeCallFailure(boolean isInCall) {
        synchronized (lock) {
            state.onAlerting();
            onMakeCallFailed(isInCall);
        }
    }

    /* package */
    void onMakeCallFailed(boolean isInCall) {
        LoggerHolder.getLogger().info(TAG, "onMakeCallFailed");

        Intent hideDialogIntent = new Intent("act_myic2_makecall_hide_dialog");
        hideDialogIntent.setPackage("com.lorrero.myic.opentouch");
        broadcast(hideDialogIntent);

        if (lastCall == null) {
            return;
        }

        // A DISA retry happens only when the cellular phone is available and isInCall is true;
        // otherwise, or when the retry returns false, the failed broadcast is sent.
        if (!MyIcContext.getConfiguration().getGsmPhone().isPhoneAvailable() ||
                !isInCall || !makeCallInDisconnected(lastCall.getNumber(),
                lastCall.isDialable())) {
            Intent intent = new Intent("act_myic2_makecall_failed");

            intent.setPackage("com.lorrero.myic.opentouch");
            broadcast(intent);
        }
    }

    /**
     * Clears the dialing flag and the cellular ringer mode before telling the UI to close the
     * pickup dialog and show the failure.
     */
    private void restoreAfterPickupFailure() {
        MyIcContext.getRoutingService().setDialing(false);
        MyIcContext.getConfiguration().getGsmPhone().restoreRingerMode();

        Intent hideDialogIntent = new Intent("act_myic2_pickup_call_hide_dialog");
        hideDialogIntent.setPackage("com.lorrero.myic.opentouch");
        broadcast(hideDialogIntent);

        Intent failedIntent = new Intent("act_myic2_telephony_request_failed");
        failedIntent.setPackage("com.lorrero.myic.opentouch");
        broadcast(failedIntent);
    }

    private void playBusyTone() {
        if (toneGenerator != null) {
            // Any playing tone is stopped first so the busy tone restarts for a full 4000 ms.
            toneGenerator.stopTone();
            toneGenerator.startTone(ToneGenerator.TONE_SUP_BUSY, 4000);
        }
    }
}
