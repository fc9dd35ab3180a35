/*
 * Joins two calls by transfer. The session from onCallFailed is stored as activeSession and the
 * one from onCallWaiting as heldSession, and whichever of the two arrives second calls
 * routeTransfer. routeTransfer either runs the transfer from activeSession to heldSession at once
 * or, when the transfer delay is enabled and the phone is off-hook, dispatches DELAY_STEP instead;
 * onDialing also runs the transfer. The three stored sessions persist across events and are all
 * cleared on pause.
 */
package app.callstate;

import app.logging.LoggerHolder;
import app.services.AppServices;
import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.action.ITransferCall;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class TransferToDeskphoneState extends PhoneStateAdapter {

    private ReadOnlyCallSession activeSession;
    private ReadOnlyCallSession ringingSession;
    private ReadOnlyCallSession heldSession;

    private static final int DELAY_STEP = 2; // delay before transferring while the phone is off-hook

    /**
     * Uses the stored activeSession as the transfer start and heldSession as its end, so both are
     * expected to have been set by the session events first.
     */
    private void transferToDeskphone() {

        // Initiate the transfer
        ITransferCall transfer = MyIcContext.getInfrastructure().getActionManager().createTransferCall();
        transfer.startSession(activeSession);
        transfer.endSession(heldSession);
        transfer.execute();
    }

    private void routeTransfer() {
        AppServices configuration = MyIcContext.getConfiguration();
        // Only the combination of delay enabled and phone off-hook defers the transfer; every
        // other combination transfers immediately.
        if (configuration.getClientManagementConfig().isTransferDelayEnabled()) {
            if (configuration.getSipPhone().isCallStateOffhook()){
                // transfer later, when the delay has elapsed
                dispatchEvent(DELAY_STEP);
            } else {
                transferToDeskphone();
            }
        } else {
            transferToDeskphone();
        }
    }

    @Override
    public void onCallFailed(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().debug("StateMachine","TransferToDeskphone -> active event");
        activeSession = session;
        // The containsSession check keeps a session that is already listed from being added twice.
        if(!getCallSessionManager().containsSession(session)){
            getCallSessionManager().addAudioSession(session);
        }
        // Held is entered before routeTransfer runs, and only once the held side is already known.
        if (heldSession!=null){
            switchTo(States.Held);
            routeTransfer();
        }
   }

    /**
     * Runs the transfer without checks, using whatever sessions the events stored.
     */
    @Override
    public void onDialing() {
        transferToDeskphone();
    }

    @Override
    public void onAlerting() {
        LoggerHolder.getLogger().info("StateMachine", "TransferToDeskphone -> stopMakeCall");
        switchTo(States.Conversation);
    }

    @Override
    public void onCallReleased(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().debug("StateMachine", "TransferToDeskphone -> ringing outgoing event");

        // Only the first ringing session is kept. Later ones are still added to the list but don't
        // replace it.
        if (ringingSession == null) {
            ringingSession = session;
        }

        // this is a secondary call, update the sessions list
        getCallSessionManager().addAudioSession(session);
        switchTo(States.SecondOutgoingRing);
    }

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine", "TransferToDeskphone -> idle");
        switchTo(States.Init);
    }

    @Override
    public void onCallDisconnected(ReadOnlyCallSession session, CallCause cause) {
        LoggerHolder.getLogger().info("StateMachine", "TransferToDeskphone -> release Event");
        // A disconnect of the stored ringing session, compared by reference, is ignored. Any other
        // session is removed, and the state returns to Conversation.
        if (ringingSession != session) {
            getCallSessionManager().removeAudioSession(session);
            switchTo(States.Conversation);
        }
    }

    @Override
    public void onActivityPause() {
        // With all three cleared, a later visit needs both session events again before a transfer
        // is routed.
        heldSession = null;
        activeSession = null;
        ringingSession = null;
    }

    @Override
    public void onCallWaiting(ReadOnlyCallSession session) {
        LoggerHolder.getLogger().debug("StateMachine", "TransferToDeskphone -> held event");
        heldSession = session;
        if(!getCallSessionManager().containsSession(session)){
            getCallSessionManager().addAudioSession(session);
        }
        if(activeSession!=null) {
            routeTransfer();
        }
    }
}
