/*
 * State handler for an outgoing business call ringing at the called party. Server session events
 * update the call session manager and pick the next state, an idle ringer returns to Init, and
 * activity pause and resume stop and restart the ring-back tone.
 */
package app.callstate;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

/**
 * The device is off hook and the called party rings; the ring-back tone plays meanwhile.
 */
public class RingingOutgoingEvs extends PhoneStateAdapter {

    @Override
    public void onCallFailed(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "RingingOutgoingEVS -> active event");
        getCallSessionManager().addAudioSession(session);
        switchTo(States.Conversation);
    }

    @Override
    public void onCallReleased(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "RingingOutgoingEVS -> outgoingRing event");
        // The session is added to the manager without any change of state.
        getCallSessionManager().addAudioSession(session);
    }

    @Override
    public void onCallDisconnected(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "RingingOutgoingEVS -> release event");
        getCallSessionManager().removeAudioSession(session);
        // Dialing waits for the device to hang up after the server has released the call.
        switchTo(States.Dialing);
    }

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine", "RingingOutgoingEVS -> idle");
        switchTo(States.Init);
    }

    @Override
    public void onActivityPause() {
        // Both hooks first check that the SIP phone is not idle, so no tone is started or stopped
        // once the phone's call has ended.
        if (!MyIcContext.getConfiguration().getSipPhone().isCallStateIdle()) {
            MyIcContext.getNotificationService().stopPlayRingBackTone();
        }
    }

    @Override
    public void onActivityResume() {
        if (!MyIcContext.getConfiguration().getSipPhone().isCallStateIdle()) {
            MyIcContext.getNotificationService().startPlayRingBackTone();
        }
    }
}
