package app.callstate;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

/**
 * A make call is in progress while a conversation goes on: the new call comes back from the
 * server as a second outgoing call, or the make call fails and the conversation stays.
 */
public class InitSecondMakeCall extends PhoneStateAdapter {
    /**
     * Time the server has to answer the make call, passed to dispatchEvent on entry.
     */
    private static final int MAKE_CALL_TIMEOUT = 30;

    @Override
    public void onCallReleased(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "InitSecondMakeCall -> outgoingRing event");
        getCallSessionManager().addAudioSession(session);
        switchTo(States.SecondOutgoingRing);
    }

    @Override
    public void onCallFailed(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "InitSecondMakeCall -> active event");
        getCallSessionManager().addAudioSession(session);
        switchTo(States.Held);
    }

    @Override
    public void onCallDisconnected(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "InitSecondMakeCall -> release event");
        getCallSessionManager().removeAudioSession(session);
    }

    @Override
    public void onAlerting() {
        LoggerHolder.getLogger().info("StateMachine", "InitSecondMakeCall -> stopMakeCall");
        switchTo(States.Conversation);
    }

    @Override
    public void onDialing() {
        LoggerHolder.getLogger().info("StateMachine", "InitSecondMakeCall -> timerOff");
        switchTo(States.Conversation);
    }

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine", "InitSecondMakeCall -> idle");
        switchTo(States.Init);
    }

    @Override
    public void onActivityResume() {
        dispatchEvent(MAKE_CALL_TIMEOUT);
    }
}
