/*
 * Handles events in the WaitSecondIncomingActive state. A failed call registers its session and
 * goes to SecondIncomingRing, and a ringer change goes to Init. A disconnect removes the session
 * and, for causes other than PICKED_UP, goes to PrivateRelease when the removal succeeds.
 */
package app.callstate;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class WaitSecondIncomingActiveState extends PhoneStateAdapter {
    @Override
    public void onCallFailed(ReadOnlyCallSession session, CallCause cause) {

        LoggerHolder.getLogger().info("StateMachine","WaitEVSSecondIncomingActive -> active Event");
        getCallSessionManager().addAudioSession(session);
        switchTo(States.SecondIncomingRing);
    }

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine","WaitEVSSecondIncomingActive -> idle");
        switchTo(States.Init);
    }

    @Override
    public void onCallDisconnected(ReadOnlyCallSession session, CallCause cause) {

        LoggerHolder.getLogger().info("StateMachine","WaitEVSSecondIncomingActive -> release Event");
        // PICKED_UP closes the session. Any other cause removes it, and the state changes only if
        // removeAudioSession returns true.
        if (cause != null && cause == CallCause.PICKED_UP) {
            getCallSessionManager().removeAudioSession(session);
        } else {
            if (getCallSessionManager().removeAudioSession(session)) {
                switchTo(States.PrivateRelease);
            }
        }

    }
}
