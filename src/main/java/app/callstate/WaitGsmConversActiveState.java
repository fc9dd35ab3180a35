/*
 * Handles events in the WaitGsmConversActive state. A hold change flushes pending sessions,
 * registers the first session from getFirstSession(false) if there is one, and goes to
 * Conversation. A ringer change goes to Init.
 */
package app.callstate;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class WaitGsmConversActiveState extends PhoneStateAdapter {
    @Override
    public void onHoldChanged() {
        LoggerHolder.getLogger().info("StateMachine","WaitGSMConversActive -> off hook");
        getCallSessionManager().flushPendingSessions();
        ReadOnlyCallSession session = getCallSessionManager().getFirstSession(false);
        // With no session, the state still switches to Conversation; only the registration is
        // skipped.
        if (session != null) {
            getCallSessionManager().addAudioSession(session);
        }
        switchTo(States.Conversation);
    }

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine","WaitGSMConversActive -> idle");
        switchTo(States.Init);
    }
}
