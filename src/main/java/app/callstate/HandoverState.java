/*
 * Handles events in the Handover state. On resume it dispatches HANDOVER_TIMEOUT and unmutes the
 * ringer; on pause it mutes the ringer. A start or a dialing event goes to Conversation, and a
 * ringer change goes to Init. A failed call only registers its session. A received message answers
 * the ringing call on the GSM phone and then goes to HandoverRinging.
 */
package app.callstate;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class HandoverState extends PhoneStateAdapter {

    /**
     * This is dispatched on every resume, together with unmuting the ringer.
     */
    private static final int HANDOVER_TIMEOUT = 30;

    @Override
    public void onStart() {

        LoggerHolder.getLogger().info("StateMachine","Handover -> handover failed");
        switchTo(States.Conversation);
    }

    @Override
    public void onCallFailed(ReadOnlyCallSession session, CallCause cause) {

        LoggerHolder.getLogger().info("StateMachine","Handover -> active Event");
        getCallSessionManager().addAudioSession(session);
    }

    @Override
    public void onDialing() {
        LoggerHolder.getLogger().info("StateMachine","Handover -> timerOff");
        switchTo(States.Conversation);
    }

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine","Handover -> idle");
        switchTo(States.Init);
    }

    @Override
    public void onActivityPause() {
        setRingerMuted(true);
    }

    @Override
    public void onMessageReceived(String message) {
        LoggerHolder.getLogger().info("StateMachine","Handover -> ringing :" + message);

        // The GSM call is answered before the state switch, so HandoverRinging starts with the
        // call already answered.
        MyIcContext.getConfiguration().getGsmPhone().answerRingingCall();

        switchTo(States.HandoverRinging);
    }

    @Override
    public void onActivityResume() {
        dispatchEvent(HANDOVER_TIMEOUT);
        setRingerMuted(false);
    }
}
