/*
 * A waiting state that dispatches INIT_TIMEOUT on resume and leaves for Init on the first of
 * several events. Events that carry a session first hand it to a session-bound action executed
 * through the action manager, then switch to Init; onDialing switches to Init without a hand-off.
 */
package app.callstate;

import app.logging.LoggerHolder;
import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.action.SessionBoundAction;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

/**
 * StateMachine adapter extension handling the event processing a fixed await timer
 */
public class WaitEvsInitActiveState extends PhoneStateAdapter {

    /**
     * Passed to dispatchEvent on resume to start the wait timeout.
     */
    private static final int INIT_TIMEOUT = 10;

    private void handOffSession(ReadOnlyCallSession session) {
        // A new action is created for each hand-off, and its session is set before execute.
        SessionBoundAction action = MyIcContext.getInfrastructure().getActionManager().createSessionBound();
        action.setSession(session);
        action.execute();
    }

    private void goIdle() {
        switchTo(States.Init);
    }

    /**
     * The hand-off runs before the switch to Init, so the action gets the session before the state
     * changes.
     */
    private void handOffAndIdle(ReadOnlyCallSession session) {
        handOffSession(session);
        goIdle();
    }

    /**
     * @param session the new active session attached to the call
     */
    @Override
    public void onCallFailed(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "WaitEVSInitActive -> active Event");
        handOffAndIdle(session);
    }

    @Override
    public void onDialing() {
        LoggerHolder.getLogger().info("StateMachine", "WaitEVSInitActive -> timerOff");
        goIdle();
    }

    @Override
    public void onCallReleased(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "WaitEVSInitActive -> ringingOutgoing Event");
        handOffAndIdle(session);
    }

    /**
     * Starts the wait timeout
     */
    @Override
    public void onActivityResume() {
        dispatchEvent(INIT_TIMEOUT);
    }

    @Override
    public void onCallHeld(ReadOnlyCallSession session) {
        LoggerHolder.getLogger().info("StateMachine", "WaitEVSInitActive -> incoming ring Event");
        handOffAndIdle(session);
    }
}
