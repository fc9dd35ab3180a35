/*
 * State handler for a business call ringing on the server. Server session events add or remove the
 * session in the call session manager and pick the next state, device events switch state
 * directly, and each resume dispatches again with RING_TIMEOUT.
 */
package app.callstate;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

/**
 * A business call rings in on the server; the device does not ring yet.
 */
public class RingingIncomingEvs extends PhoneStateAdapter {
    /**
     * Value passed to dispatchEvent on every resume.
     */
    private static final int RING_TIMEOUT = 20;

    @Override
    public void onDialing() {
        LoggerHolder.getLogger().info("StateMachine", "RingingIncomingEVS -> timer off");
        switchTo(States.Init);
    }

    @Override
    public void onMessageReceived(String message) {
        LoggerHolder.getLogger().info("StateMachine", "RingingIncomingEVS -> ring");
        // Any received message, whatever its text, moves the machine to MakeCallRinging.
        switchTo(States.MakeCallRinging);
    }

    @Override
    public void onCallHeld(ReadOnlyCallSession session) {
        LoggerHolder.getLogger().info("StateMachine", "RingingIncomingEVS -> incomingRing event");
        // A session that is already tracked is ignored, so a repeated held event neither adds it
        // twice nor switches state again.
        if (!getCallSessionManager().containsSession(session)) {
            getCallSessionManager().addAudioSession(session);
            switchTo(States.IncomingRing);
        }
    }

    @Override
    public void onCallFailed(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "RingingIncomingEVS -> active event");
        getCallSessionManager().addAudioSession(session);
        switchTo(States.OutgoingActive);
    }

    @Override
    public void onCallDisconnected(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "RingingIncomingEVS -> release event");
        // PICKED_UP closes the session; any other cause removes it and goes back to Init.
        if (cause == CallCause.PICKED_UP) {
            getCallSessionManager().removeAudioSession(session);
        } else if (getCallSessionManager().removeAudioSession(session)) {
            switchTo(States.Init);
        }
    }

    @Override
    public void onActivityResume() {
        dispatchEvent(RING_TIMEOUT);
    }
}
