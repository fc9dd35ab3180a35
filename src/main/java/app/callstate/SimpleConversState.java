/*
 * Handles events while a single conversation is up, keeping the call session manager's audio list
 * in step with call events and moving the state machine through switchTo. On resume, a pending
 * session id stored on the view causes the current first session to be transferred to that pending
 * session. The pendingUserInfo flag then carries over to the next session from onCallFailed that
 * is not the first session, and that session gets the user's phone number added as a participant.
 */
package app.callstate;

import app.logging.LoggerHolder;
import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ice_ws.types.MediaType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.action.ITransferCall;
import com.lorrero.ics_frk.session.CallSession;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.phone.PhoneStateAdapter;

import java.util.Vector;

public class SimpleConversState extends PhoneStateAdapter {

    // set when a transfer to the pending session was started on entering this state;
    // the next active session then gets the user added as participant
    private boolean pendingUserInfo = false;

    @Override
    public void onStop() {
        switchTo(States.Ended);
    }

    @Override
    public void onCallFailed(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "SimpleConvers -> active event");

        // previousSession is the manager's first session; isSameCall decides whether the event
        // concerns the call already in conversation or a different one.
        ReadOnlyCallSession previousSession = getCallSessionManager().getFirstSession(false);
        if(isSameCall(session, previousSession)) {
            getCallSessionManager().addAudioSession(session);
        } else {
            // The flag is cleared before use, so only one session after a transfer gets the
            // participant update. The session must be a CallSession, or the cast throws
            // ClassCastException.
            if(pendingUserInfo) {
                pendingUserInfo = false;
                Vector<String> vector = new Vector<String>();
                vector.add(MyIcContext.getInfrastructure().getUser().getPhoneNumber());
                ((CallSession)session).updateParticipants(null,null, vector);
            }
            getCallSessionManager().addAudioSession(session);
            // With PICKED_UP the old session stays in the list and the state moves to Held. With
            // any other cause, including null, the previous session is removed and the state
            // stays.
            if(cause!=null && cause==CallCause.PICKED_UP) {
                switchTo(States.Held);
            } else {
                getCallSessionManager().removeAudioSession(previousSession);
            }
        }
    }

    @Override
    public void onCallReleased(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "SimpleConvers -> outgoingRing event");
        // TRANSFERRED is checked before the category. A release with neither TRANSFERRED nor a
        // non-empty category leaves both the list and the state unchanged.
        if (cause == CallCause.TRANSFERRED) {
            getCallSessionManager().addAudioSession(session);
            switchTo(States.OutgoingRinging);
        } else if (!StringUtils.isEmpty(session.getCategory())){
            // this is a secondary call, update the sessions list
            getCallSessionManager().addAudioSession(session);
            switchTo(States.SecondOutgoingRing);
        }
   }

    @Override
    public void onSpeakerChanged() {
        switchTo(States.Timer);
    }

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine", "SimpleConvers -> idle");
        switchTo(States.Init);
    }

    @Override
    public void onCallDisconnected(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "SimpleConvers -> release event");
        // Picked-up or transferred sessions go through dropSession. Every other cause ends in
        // removeAudioSession.
        if (cause == CallCause.PICKED_UP || cause == CallCause.TRANSFERRED) {
            LoggerHolder.getLogger().info("StateMachine", "SimpleConvers -> picked up or transferred event");
            getCallSessionManager().dropSession(session);
        } else {
            // CONFERENCED only logs, so the state stays. Otherwise, losing the first session
            // switches to Dialing before the removal, while other sessions are removed with no
            // state change.
            if (cause != null && cause.equals(CallCause.CONFERENCED)) {
                LoggerHolder.getLogger().info("StateMachine", "SimpleConvers -> conference event");
            } else if (isSameCall(session, getCallSessionManager().getFirstSession(false))){
                switchTo(States.Dialing);
            }
            getCallSessionManager().removeAudioSession(session);
        }
    }

    @Override
    public void onCallWaiting(ReadOnlyCallSession session) {
        LoggerHolder.getLogger().info("StateMachine", "SimpleConvers -> held event");
        getCallSessionManager().addAudioSession(session);
    }

    @Override
    public void onRinging() {
        LoggerHolder.getLogger().info("StateMachine", "SimpleConvers -> startMakeCall");
        switchTo(States.InitSecondMakeCall);
    }

    @Override
    public void onActivityResume() {
        LoggerHolder.getLogger().info("StateMachine", "SimpleConvers -> doEnter");

        // reset flag
        pendingUserInfo = false;

        // Example: with pending id "B" and first session "A", a transfer from A to a new audio
        // session built from id B starts and the flag is set. If the first session already has id
        // B, or there is no first session, nothing is transferred.
        if (!StringUtils.isEmpty(view.getPendingSessionId())) {

            // transfer the active session to the pending one
            ReadOnlyCallSession session = getCallSessionManager().getFirstSession(false);
            if(session != null && !view.getPendingSessionId().equals(session.getSessionId())) {
                ITransferCall transfer = MyIcContext.getInfrastructure().getActionManager().createTransferCall();
                transfer.startSession(session);
                // The transfer target is built only from the pending id and the AUDIO media type,
                // with null as the first argument.
                CallSession clientSession = new CallSession(null, view.getPendingSessionId(), MediaType.AUDIO);
                transfer.endSession(clientSession);
                transfer.execute();

                pendingUserInfo = true;
            }
        }

        // The pending id is cleared whether or not a transfer ran, so it is acted on at most once.
        view.setPendingSessionId(null);
    }

    @Override
    public void onCallHeld(ReadOnlyCallSession session) {
        // With no first session the state goes to PrivateRelease, and otherwise to Ringing; in
        // both cases the session is added before the switch.
        if (getCallSessionManager().getFirstSession(false) == null) {
            LoggerHolder.getLogger().warn("StateMachine", "SimpleConvers -> ringingIncoming event, no previous active session !!!!");
            getCallSessionManager().addAudioSession(session);
            switchTo(States.PrivateRelease);
        } else {
            LoggerHolder.getLogger().info("StateMachine", "SimpleConvers -> ringingIncoming event");
            getCallSessionManager().addAudioSession(session);
            switchTo(States.Ringing);
        }
    }
}
