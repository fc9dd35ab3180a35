/*
 * Handles events in the WaitGsmSecondIncomingActive state. A hold change flushes pending sessions
 * and goes to SecondIncomingRing, and a ringer change goes to Init. A disconnect removes the
 * session and always goes to OutgoingActive.
 */
package app.callstate;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class WaitGsmSecondIncomingActiveState extends PhoneStateAdapter {
    @Override
    public void onHoldChanged() {
        LoggerHolder.getLogger().info("StateMachine","WaitGSMSecondIncomingActive -> off hook");
        getCallSessionManager().flushPendingSessions();
        switchTo(States.SecondIncomingRing);
    }

    @Override
    public void onRingerChanged() {

        LoggerHolder.getLogger().info("StateMachine","WaitGSMSecondIncomingActive -> idle");
        switchTo(States.Init);
    }

    @Override
    public void onCallDisconnected(ReadOnlyCallSession session, CallCause cause) {

        LoggerHolder.getLogger().info("StateMachine","WaitGSMSecondIncomingActive -> release Event");
        // The removal result is ignored, so the switch happens even if the session was not
        // registered.
        getCallSessionManager().removeAudioSession(session);
        switchTo(States.OutgoingActive);
    }
}
