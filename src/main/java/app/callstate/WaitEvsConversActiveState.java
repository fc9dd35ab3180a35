package app.callstate;

import app.logging.LoggerHolder;
import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class WaitEvsConversActiveState extends PhoneStateAdapter {

    /**
     * @param session the new active session attached to the call
     */
    @Override
    public void onCallFailed(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "WaitEVSConversActive -> active Event");
        getCallSessionManager().addAudioSession(session);
        switchTo(States.Conversation);

    }

    /**
     * back to Idle
     */
    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine", "WaitEVSConversActive -> idle");
        switchTo(States.Init);
    }

    /**
     * @param session the session previously attached to the call
     * @param cause the cause of the release
     */
    @Override
    public void onCallDisconnected(ReadOnlyCallSession session, CallCause cause) {
        // Only PICKED_UP detaches the session. Other causes, null included, are ignored and the
        // state is kept.
        if(cause!= null && cause == CallCause.PICKED_UP) {
            LoggerHolder.getLogger().info("StateMachine", "WaitEVSConversActive -> release Event");
            getCallSessionManager().dropSession(session);
        }
    }

    @Override
    public void onCallHeld(ReadOnlyCallSession session) {
        // Only new sessions are added, and the state does not change while waiting.
        if (!getCallSessionManager().containsSession(session)) {
            LoggerHolder.getLogger().info("StateMachine", "WaitEVSConversActive -> incomingRingEvent event");
            // update sessions list
            getCallSessionManager().addAudioSession(session);
        }
    }
}
