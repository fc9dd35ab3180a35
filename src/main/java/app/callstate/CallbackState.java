/*
 * Reacts to phone events in the Callback state, logging each one and moving to another state
 * through switchTo. A release goes to Unknown, a hold change flushes pending sessions and goes to
 * Ringing, and a ringer change goes to Init. A PICKED_UP disconnect only drops the audio session.
 * When the activity pauses, local take-call is turned off on the first session. When it resumes,
 * take-call is turned back on, the display is refreshed, and any pending pickup is completed.
 */
package app.callstate;

import android.content.Intent;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class CallbackState extends PhoneStateAdapter {

    /**
     * This flushes pending sessions only while isRingerSilenced() is true; otherwise it does
     * nothing.
     */
    private void handleDisplayScreen() {
        if (isRingerSilenced()) {
            LoggerHolder.getLogger().debug("StateMachine","********* displayScreen Callback ********");
            getCallSessionManager().flushPendingSessions();
        }
    }


    /**
     * This is the resume counterpart of onActivityPause: it turns local take-call on for the first
     * session, and does nothing when there is none.
     */
    private void activateCurrentCall() {
        ReadOnlyCallSession currentSession = getCallSessionManager().getFirstSession(true);

        if (currentSession != null) {
            currentSession.enableLocalTakeCall(true);
        }
    }


    @Override
    public void onCallReleased(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine","Callback -> outgoing Event");
        switchTo(States.Unknown);
    }

    @Override
    public void onHoldChanged() {
        LoggerHolder.getLogger().info("StateMachine","Callback -> off hook");
        getCallSessionManager().flushPendingSessions();
        switchTo(States.Ringing);
    }

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine","Callback -> idle");
        switchTo(States.Init);
    }

    @Override
    public void onCallDisconnected(ReadOnlyCallSession session, CallCause cause) {
        // Any other cause, including null, leaves both the sessions and the state unchanged.
        if (cause != null && cause == CallCause.PICKED_UP) {
            LoggerHolder.getLogger().info("StateMachine","Callback -> release Event");
            getCallSessionManager().removeAudioSession(session);
        }
    }

    @Override
    public void onActivityPause() {
        ReadOnlyCallSession currentSession = getCallSessionManager().getFirstSession(true);

        if (currentSession != null) {
            currentSession.disableLocalTakeCall();
        }
    }

    @Override
    public void onActivityResume() {
        activateCurrentCall();

        handleDisplayScreen();

        // The flag is cleared before the call is answered, so a later resume does not answer a
        // second time.
        if (MyIcContext.getRoutingService().isPickupPending()) {
            MyIcContext.getRoutingService().setPickupPending(false);
            MyIcContext.getConfiguration().getCurrentPhone().answerRingingCall();
            Intent intent = new Intent("act_myic2_pickup_call_hide_dialog");
            // Setting the package limits the hide-dialog broadcast to that one application.
            intent.setPackage("com.lorrero.myic.opentouch");
            controller.broadcast(intent);
            setRingerMuted(true);
        }
    }
}
