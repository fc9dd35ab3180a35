/*
 * Initial phone state: its handlers log a line and move the state machine to the next state.
 * Released and held calls are first stored as pending sessions in the call session manager, then
 * lead to OutgoingActive or RingingIncomingEvs. Ringing leads to InitMakeCall, and a received
 * message leads to IncomingRingEvs without using the number. Resuming the activity keeps this
 * state and clears what is left: the delayed call, the view listener, local take-call and all
 * audio sessions.
 */
package app.callstate;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myicm.phone.MakeCallHelper;
import com.lorrero.myicm.phone.PhoneStateAdapter;

/**
 * This is the initial state of phone.
 */
public class Init extends PhoneStateAdapter {
    @Override
    public void onCallReleased(ReadOnlyCallSession currentSession, CallCause cause) {
        // For a user of type OTHER this returns early, so the session is not stored as pending and
        // the state does not change.
        if (UserType.OTHER.equals(MyIcContext.getInfrastructure().getUser().getUserType())) {
            return;
        }

        LoggerHolder.getLogger().info("StateMachine", "Init -> ringingOutgoing event");
        getCallSessionManager().addPendingSession(currentSession);
        switchTo(States.OutgoingActive);
    }

    @Override
    public void onRinging() {
        LoggerHolder.getLogger().info("StateMachine", "Init -> startMakeCall");
        switchTo(States.InitMakeCall);
    }

    @Override
    public void onMessageReceived(String number) {
        LoggerHolder.getLogger().info("StateMachine", "Init -> ringing");

        switchTo(States.IncomingRingEvs);
    }

    @Override
    public void onActivityResume() {
        //cancel delayed call
        MakeCallHelper mk = MyICApplication.instance().getMakeCallHelper();
        // The helper can be null; the delayed call is cancelled and the call activity marked only
        // when it exists.
        if (mk != null) {
            mk.cancelDelayedCall();
            mk.markCallActivity();
        }

        //reset view
        view.setInteractive(false);
        view.setListener(null);

        // Local take-call is disabled only when an active session exists.
        if (getCallSession().getActiveSession() != null) {
            getCallSession().getActiveSession().disableLocalTakeCall();
        }

        //clean session
        if (getCallSessionManager() != null) {
            getCallSessionManager().removeAllAudioSessions();
        }
    }

    @Override
    public void onCallHeld(ReadOnlyCallSession callSession) {
        LoggerHolder.getLogger().info("StateMachine", "Init -> ringingIncoming event");
        getCallSessionManager().addPendingSession(callSession);
        switchTo(States.RingingIncomingEvs);
    }
}
