/*
 * Handles events in the DoubleRingingIncomingEvs state. On resume it dispatches RING_TIMEOUT. A
 * dialing event goes to Init, and any received message goes to SecondHeld whatever its text. A
 * disconnect removes the session and falls back to RingingIncomingEvs when the removal succeeds.
 */
package app.callstate;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class DoubleRingingIncomingEvsState extends PhoneStateAdapter {
    /**
     * This value is passed to dispatchEvent on each resume.
     */
    private static final int RING_TIMEOUT = 20;

    @Override
    public void onDialing() {
        LoggerHolder.getLogger().info("StateMachine","DoubleRingingIncomingEVS -> timer off");
        switchTo(States.Init);
    }

    @Override
    public void onCallDisconnected(ReadOnlyCallSession session, CallCause cause) {

        LoggerHolder.getLogger().info("StateMachine","DoubleRingingIncomingEVS -> release event");
        // Falls back to RingingIncomingEvs only if removeAudioSession returns true; otherwise the state
        // is kept.
        if (getCallSessionManager().removeAudioSession(session)) {
            switchTo(States.RingingIncomingEvs);
        }
    }

    @Override
    public void onMessageReceived(String message) {

        LoggerHolder.getLogger().info("StateMachine","DoubleRingingIncomingEVS -> ring");
        switchTo(States.SecondHeld);
    }

    @Override
    public void onActivityResume() {
        dispatchEvent(RING_TIMEOUT);
    }
}
