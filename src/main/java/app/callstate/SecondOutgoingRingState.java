/*
 * Event handlers for the state in which a second outgoing call rings. Session events add or remove
 * the session in the call session manager's audio list, and most of them move the machine on with
 * switchTo. Pause and resume only stop or restart the ring-back tone.
 */
package app.callstate;

import app.logging.LoggerHolder;
import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class SecondOutgoingRingState extends PhoneStateAdapter {

    @Override
    public void onCallFailed(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "SecondOutgoingRing -> active event");
        getCallSessionManager().addAudioSession(session);
        // The session is added to the audio list before the state changes to Held.
        switchTo(States.Held);
    }

    @Override
    public void onCallReleased(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "SecondOutgoingRing -> outgoingRing event");
        // Only records the session; the state is left unchanged.
        getCallSessionManager().addAudioSession(session);
    }

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine", "SecondOutgoingRing -> Idle");
        switchTo(States.Init);
    }

    @Override
    public void onCallDisconnected(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "SecondOutgoingRing -> release event");
        // Reference equality with the manager's first session picks the next state: losing that
        // first session returns to OutgoingRinging, and losing any other session goes to
        // Conversation. Both branches remove the session before switching.
        if (session == getCallSessionManager().getFirstSession(false)) {
            getCallSessionManager().removeAudioSession(session);
            switchTo(States.OutgoingRinging);
        } else {
            getCallSessionManager().removeAudioSession(session);
            switchTo(States.Conversation);
        }
    }

    @Override
    public void onActivityPause() {
        // The tone is stopped on pause and restarted on resume only while the SIP phone reports a
        // non-idle call state, so nothing plays when no call is up.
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
