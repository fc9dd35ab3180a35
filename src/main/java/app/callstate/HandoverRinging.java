/*
 * Handles state-machine events for a handover call that is ringing; each handler logs a line, then
 * updates the call session manager or switches state. Entering the state moves straight to
 * Conversation. A hold change re-registers the first session's audio, reports success and also
 * goes to Conversation, while a ringer change returns to Init.
 */
package app.callstate;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

/**
 * Ringing state of a handover call.
 */
public class HandoverRinging extends PhoneStateAdapter {
    @Override
    public void onStart() {
        LoggerHolder.getLogger().info("StateMachine", "HandoverRinging -> handover failed");
        switchTo(States.Conversation);
    }

    @Override
    public void onCallFailed(ReadOnlyCallSession handRingingCall, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "HandoverRinging -> active Event");

        // The failed session is registered as audio, but the state does not change.
        getCallSessionManager().addAudioSession(handRingingCall);
    }

    @Override
    public void onHoldChanged() {
        LoggerHolder.getLogger().info("StateMachine", "HandoverRinging -> off hook");
        ReadOnlyCallSession handRingingCall = getCallSessionManager().getFirstSession(false);

        // The session is removed and then added again, so its audio registration is renewed.
        getCallSessionManager().removeAudioSession(handRingingCall);
        getCallSessionManager().addAudioSession(handRingingCall);

        MyIcContext.getNotificationService().handoverSucceeded();

        switchTo(States.Conversation);

    }

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("HandoverRinging", "HandoverRinging -> idle");
        switchTo(States.Init);
    }

}
