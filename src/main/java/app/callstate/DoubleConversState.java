/*
 * Handles events in the DoubleConvers state, where up to two sessions share audio. A failed call
 * registers its session and can drop back to Conversation. A TRANSFERRED release registers the
 * session and goes to SecondOutgoingRing. A ringer change goes to Init. A waiting call is added
 * without any state change. Disconnects remove the session, and the state changes only for an
 * ordinary release.
 */
package app.callstate;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class DoubleConversState extends PhoneStateAdapter {
    @Override
    public void onCallFailed(ReadOnlyCallSession session, CallCause cause) {

        LoggerHolder.getLogger().info("StateMachine","DoubleConvers -> active with ID:" + session.getSessionId());
        getCallSessionManager().addAudioSession(session);
        // The count is read after the add. For example, if the count is now 1 and the session is
        // multiparty, the state goes to Conversation; if the count is 2, it stays here.
        if (getCallSessionManager().getSessionCount() < 2 && session.isMultiParty()) {
            switchTo(States.Conversation);
        }
    }


    @Override
    public void onCallReleased(ReadOnlyCallSession session, CallCause cause) {
        // A release with any other cause is ignored.
        if (cause == CallCause.TRANSFERRED) {
            LoggerHolder.getLogger().info("StateMachine","DoubleConvers -> outgoingRing event");
            getCallSessionManager().addAudioSession(session);
            switchTo(States.SecondOutgoingRing);
        }
    }

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine","DoubleConvers -> idle");
        switchTo(States.Init);
    }

    @Override
    public void onCallDisconnected(ReadOnlyCallSession session, CallCause cause) {

        // Both of these causes remove the session and keep the state.
        if (cause == CallCause.PICKED_UP || cause == CallCause.TRANSFERRED) {
            LoggerHolder.getLogger().info("StateMachine","DoubleConvers -> picked up or transferred event");
            getCallSessionManager().removeAudioSession(session);

        } else {
            // The transition depends on removeAudioSession returning true. A CONFERENCED cause
            // then keeps this state; any other cause, including null, returns to Conversation.
            if (getCallSessionManager().removeAudioSession(session)) {
                if (cause != null && cause.equals(CallCause.CONFERENCED)) {
                    LoggerHolder.getLogger().info("StateMachine","DoubleConvers -> conference event");
                }else
                {
                    LoggerHolder.getLogger().info("StateMachine","DoubleConvers -> release event");
                    switchTo(States.Conversation);
                }
            }
        }
    }

    @Override
    public void onCallWaiting(ReadOnlyCallSession session) {
        LoggerHolder.getLogger().info("StateMachine","DoubleConvers -> held");
        getCallSessionManager().addAudioSession(session);
    }
}
