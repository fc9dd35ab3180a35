/*
 * Handles a conversation state in which the phone's current call, taken from the controller, is
 * detached from the audio session list on pause and attached again on resume. Session events add
 * the session and move to Conversation or OutgoingRinging, and other events move to Init or
 * PrivateCall.
 */
package app.callstate;

import app.logging.LoggerHolder;
import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class SimpleDirectConversState extends PhoneStateAdapter {

    @Override
    public void onCallFailed(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "SimpleDirectConvers -> activeEvent");
        getCallSessionManager().addAudioSession(session);
        switchTo(States.Conversation);
    }

    @Override
    public void onCallReleased(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "SimpleDirectConvers -> ringingOutgoing event");
        getCallSessionManager().addAudioSession(session);
        switchTo(States.OutgoingRinging);
    }

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine", "SimpleDirectConvers -> idle");
        switchTo(States.Init);
    }
    
    @Override
    public void onActivityPause() {
        if (!MyIcContext.getConfiguration().getSipPhone().isCallStateIdle()) {
            // Detaching happens only while the SIP phone is in a call; an idle phone has no
            // current session to remove.
            getCallSessionManager().removeAudioSession(controller.getCurrentSessionPublic());
        }
    }

    @Override
    public void onMissed() {
        LoggerHolder.getLogger().info("StateMachine", "SimpleDirectConvers -> private call detected");
        switchTo(States.PrivateCall);
    }

    @Override
    public void onActivityResume() {
        LoggerHolder.getLogger().info("StateMachine", "SimpleDirectConvers -> enter");

        // All resume work is skipped while the view reports itself active. Call states are
        // refreshed only when the data network is connected, and the current session is re-added
        // only while the phone is not idle.
        if (!getView().isActive()) {
            if (MyIcContext.getConfiguration().getDataNetworkMonitor().isConnected()){
                controller.refreshCallStates();
            }
            // attach again to the call of the phone
            if (!MyIcContext.getConfiguration().getSipPhone().isCallStateIdle()) {
                getCallSessionManager().addAudioSession(controller.getCurrentSessionPublic());
            }
        }
    }
}
