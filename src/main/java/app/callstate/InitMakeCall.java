package app.callstate;

import android.content.Intent;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.action.IClearSecondCall;
import com.lorrero.ics_frk.provisioning.PBXtype;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class InitMakeCall extends PhoneStateAdapter {
    /**
     * Callback timer length passed to dispatchEvent when dialing starts.
     */
    private static final int callbackTimeout = 30;
    /**
     * Remembered from onCallReleased so onAbortMakeCall can clear it. It is reset on exit, so an
     * abort with no earlier release clears nothing.
     */
    private ReadOnlyCallSession session;

    @Override
    public void onCallFailed(ReadOnlyCallSession currentSession, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "InitMakeCall -> active Event");
        PBXtype xtype = MyIcContext.getConfiguration().getClientManagementConfig().getPbxType();
        // On an OXO node no clear call is sent. The make-call dialog is hidden through an intent
        // limited to the app package, and the state returns to Init. Other PBX types clear the
        // failed session.
        if (PBXtype.OXO_NODE.equals(xtype)) {
        	LoggerHolder.getLogger().warn("StateMachine", "InitMakeCall -> no clear call executed, nomadic mode must be enabled");
        	Intent intent = new Intent("act_myic2_makecall_hide_dialog");
            intent.setPackage("com.lorrero.myic.opentouch");
            controller.broadcast(intent);
            switchTo(States.Init);
        } else {
        	activateSession(currentSession);
        }
    }

    @Override
    public void onActivityResume() {
        LoggerHolder.getLogger().info("StateMachine", "InitMakeCall -> startMakeCallPABXCallbackTimer");

        //start the callback timer; when it runs out the make call is dropped
        dispatchEvent(callbackTimeout);
        // The ringer is unmuted while dialing, and onActivityPause mutes it again.
        setRingerMuted(false);

    }

    @Override
    public void onDialing() {
        LoggerHolder.getLogger().info("StateMachine", "InitMakeCall -> timerOff");
        // Mutes only when no call is being monitored, so an active call keeps its mute state.
        // onCallDisconnected undoes this under the same check.
        if (!view.isActive()) {
            setMuted(true);
        }


        switchTo(States.Init);
    }

    @Override
    public void onAlerting() {

        LoggerHolder.getLogger().info("StateMachine", "InitMakeCall -> stopMakeCall");
        switchTo(States.Init);
    }

    @Override
    public void onCallReleased(ReadOnlyCallSession session, CallCause reason) {
        LoggerHolder.getLogger().info("StateMachine", "InitMakeCall -> outgoingRingEvent");
        this.session = session;
        // With a call already active, the state timer is cancelled and the session is cleared at once. Otherwise
        // it is queued as ringing and the state stays.
        if (view.isActive()) {
            cancelStateTimer();
            activateSession(this.session);
        } else {
            getCallSessionManager().addPendingSession(session);
        }
    }


    @Override
    public void onHoldChanged() {
        LoggerHolder.getLogger().info("StateMachine", "InitMakeCall -> off hook");

        switchTo(States.OffHook);
    }

    public void onAbortMakeCall() {
        LoggerHolder.getLogger().info("StateMachine", "InitMakeCall -> abortMakeCall");
        // Clears the remembered session first, then cancels the state timer and rejects the GSM call. The state is
        // not changed here.
        activateSession(session);
        cancelStateTimer();
        MyIcContext.getConfiguration().getGsmPhone().rejectCall();
    }

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine", "InitMakeCall -> idle");
        switchTo(States.Init);
    }

    @Override
    public void onCallDisconnected(ReadOnlyCallSession currentSession, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "InitMakeCall -> release Event");
        getCallSessionManager().removeAudioSession(currentSession);
        if (!view.isActive()) {
            setMuted(false);
        }
        switchTo(States.Init);
    }

    @Override
    public void onActivityPause() {
        // Leaving the state mutes the ringer again and drops the remembered session, so a later
        // entry starts without one.
        setRingerMuted(true);
        session = null;
    }

    @Override
    public void onMessageReceived(String number) {
        LoggerHolder.getLogger().info("StateMachine", "InitMakeCall -> ringing :" + number);
        switchTo(States.MakeCallRinging);
    }

    // clears the given call session, if any
    private void activateSession(ReadOnlyCallSession currentSession) {
        if (currentSession != null) {
            IClearSecondCall clearSession = MyIcContext.getInfrastructure().getActionManager().createClearSecondCall();
            clearSession.setSession(currentSession);
            clearSession.execute();
        }
    }
}
