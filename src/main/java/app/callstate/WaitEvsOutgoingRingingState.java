/*
 * Handles events in the WaitEvsOutgoingRinging state. A release registers the session and goes to
 * OutgoingRinging, and a ringer change goes to Init. A disconnect with cause PICKED_UP removes the
 * session and keeps the state; any other cause is ignored.
 */
package app.callstate;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class WaitEvsOutgoingRingingState extends PhoneStateAdapter {
    @Override
    public void onCallReleased(ReadOnlyCallSession session, CallCause cause) {

        LoggerHolder.getLogger().info("StateMachine","WaitEVSOutgoingRinging -> active Event");
        getCallSessionManager().addAudioSession(session);
        switchTo(States.OutgoingRinging);
    }

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine","WaitEVSOutgoingRinging -> idle");
        switchTo(States.Init);
    }

    @Override
    public void onCallDisconnected(ReadOnlyCallSession session, CallCause cause) {
        if (cause != null && cause == CallCause.PICKED_UP) {
            LoggerHolder.getLogger().info("StateMachine","WaitEVSOutgoingRinging -> release Event");
            getCallSessionManager().removeAudioSession(session);
        }
    }
}
