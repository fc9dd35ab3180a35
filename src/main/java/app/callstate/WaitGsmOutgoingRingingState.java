/*
 * Handles events in the WaitGsmOutgoingRinging state. A failed call registers its session and goes
 * to OutgoingActive. A hold change flushes pending sessions, registers the first session if there
 * is one, and goes to OutgoingRinging. A ringer change goes to Init.
 */
package app.callstate;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class WaitGsmOutgoingRingingState extends PhoneStateAdapter {
    @Override
    public void onCallFailed(ReadOnlyCallSession session, CallCause cause) {

        LoggerHolder.getLogger().info("StateMachine","WaitGSMOutgoingRinging -> active Event");
        getCallSessionManager().addAudioSession(session);
        switchTo(States.OutgoingActive);
    }

    @Override
    public void onHoldChanged() {
        LoggerHolder.getLogger().info("StateMachine","WaitGSMOutgoingRinging -> off hook");
        getCallSessionManager().flushPendingSessions();
        ReadOnlyCallSession session = getCallSessionManager().getFirstSession(false);
        if (session != null) {
            getCallSessionManager().addAudioSession(session);
        }

        switchTo(States.OutgoingRinging);
    }

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine","WaitGSMOutgoingRinging -> idle");
        switchTo(States.Init);
    }

    @Override
    public void onCallDisconnected(ReadOnlyCallSession session, CallCause cause) {

        LoggerHolder.getLogger().info("StateMachine","WaitGSMOutgoingRinging -> release Event");
        // The session is removed for every cause, including null, and the state never changes
        // here.
        getCallSessionManager().removeAudioSession(session);
    }
}
