/*
 * Handles events in the DoubleIncomingRing state, where an active session and a second offered
 * session can coexist. On resume it first completes any pending pickup. It then uses
 * arbitrateCallStates to decide which of the two sessions may be taken locally, and finally
 * refreshes the ringing display. Other events move to Other, Handover, Init or IncomingRing, or
 * add or remove audio sessions. The arbitration runs again whenever a newly held session is
 * registered.
 */
package app.callstate;

import android.content.Intent;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.provisioning.PBXtype;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class DoubleIncomingRingState extends PhoneStateAdapter {
    /**
     * This does nothing unless isRingerSilenced() is true. With no sessions it flushes pending
     * ones; otherwise it registers the first session from getFirstSession(false).
     */
    private void showRingingDisplay() {
        if (isRingerSilenced()) {
            LoggerHolder.getLogger().debug("StateMachine","********* displayScreen RingingIncoming ********");

            if (getCallSessionManager().getSessionCount() == 0) {
                getCallSessionManager().flushPendingSessions();
            } else {

                ReadOnlyCallSession session = getCallSessionManager().getFirstSession(false);
                getCallSessionManager().addAudioSession(session);
            }

        }
    }


    /**
     * This method will assign take call option.
     *
     */
    private void arbitrateCallStates() {
        // In Oxe node, the active call means local take call is disabled.
        ReadOnlyCallSession activeCallSession = getCallSessionManager().getFirstSession(true);
        // The arbitration runs only when both sessions exist; with one or none, no take-call flag
        // is touched.
        ReadOnlyCallSession waitingOfferCallSession = getCallSessionManager().getSecondSession(true);

        if (activeCallSession != null && waitingOfferCallSession != null) {
            // On an OXE_NODE, only the second session can always be taken locally, whatever the
            // waiting flags are.
            if (MyIcContext.getConfiguration().getClientManagementConfig().getPbxType() == PBXtype.OXE_NODE) {
                activeCallSession.enableLocalTakeCall(false);
                waitingOfferCallSession.enableLocalTakeCall(true);
            } else {
                //Setting default call would be the active call.
                activeCallSession.enableLocalTakeCall(true);
                waitingOfferCallSession.enableLocalTakeCall(false);

                // These checks override the default. If both sessions are waiting, neither can be
                // taken. If only the first is waiting, the second can be taken. If only the second
                // is waiting, the first keeps take-call. If neither is waiting, the default stays,
                // so only the first can be taken.
                if (activeCallSession.isWaiting() && waitingOfferCallSession.isWaiting()) {
                    activeCallSession.enableLocalTakeCall(false);
                    waitingOfferCallSession.enableLocalTakeCall(false);
                }
                if (activeCallSession.isWaiting() && !waitingOfferCallSession.isWaiting()) {
                    activeCallSession.enableLocalTakeCall(false);
                    waitingOfferCallSession.enableLocalTakeCall(true);
                }
                if (waitingOfferCallSession.isWaiting() && !activeCallSession.isWaiting()) {
                    waitingOfferCallSession.enableLocalTakeCall(false);
                    activeCallSession.enableLocalTakeCall(true);
                }
            }
        }
    }


    @Override
    public void onCallFailed(ReadOnlyCallSession session, CallCause cause) {

        LoggerHolder.getLogger().info("StateMachine","DoubleIncomingRing -> active event");
        // The session is registered only while isRingerSilenced() is true, but the state goes to
        // Other either way.
        if (isRingerSilenced()) {
            getCallSessionManager().addAudioSession(session);
        }
        switchTo(States.Other);
    }

    @Override
    public void onHoldChanged() {

        LoggerHolder.getLogger().info("StateMachine","DoubleIncomingRing -> off hook");
        getCallSessionManager().flushPendingSessions();
        switchTo(States.Handover);
    }

    @Override
    public void onRingerChanged() {
        switchTo(States.Init);
    }

    @Override
    public void onCallDisconnected(ReadOnlyCallSession session, CallCause cause) {

        LoggerHolder.getLogger().info("StateMachine","DoubleIncomingRing -> release event");
        // PICKED_UP closes the session. Otherwise the state falls back to IncomingRing only if
        // removeAudioSession succeeded.
        if (cause != null && cause == CallCause.PICKED_UP) {
            getCallSessionManager().removeAudioSession(session);
        } else {
            if (getCallSessionManager().removeAudioSession(session)) {
                switchTo(States.IncomingRing);
            }
        }

    }

    @Override
    public void onActivityPause() {
        ReadOnlyCallSession activeCallSession = getCallSessionManager().getFirstSession(true);
        ReadOnlyCallSession waitingOfferCallSession = getCallSessionManager().getSecondSession(true);

        // Both flags are disabled only when both sessions exist. With one session left, its
        // take-call flag stays as it was.
        if (activeCallSession != null && waitingOfferCallSession != null) {
            activeCallSession.disableLocalTakeCall();
            waitingOfferCallSession.disableLocalTakeCall();
        }
    }

    @Override
    public void onActivityResume() {

        // Unlike CallbackState, this branch does not answer a call. It clears the flag, hides the
        // pickup dialog through a broadcast limited to one package, and mutes the ringer.
        if (MyIcContext.getRoutingService().isPickupPending()) {
            MyIcContext.getRoutingService().setPickupPending(false);
            Intent intent = new Intent("act_myic2_pickup_call_hide_dialog");
            intent.setPackage("com.lorrero.myic.opentouch");
            controller.broadcast(intent);
            setRingerMuted(true);
        }


        // The arbitration runs before the display refresh, so the take-call flags are set by the
        // time showRingingDisplay registers a session.
        arbitrateCallStates();

        showRingingDisplay();
    }

    @Override
    public void onCallHeld(ReadOnlyCallSession session) {

        // Arbitration and display run only for a session not shown yet; one already shown
        // changes nothing.
        if (!getCallSessionManager().containsSession(session)) {
            // The session is registered before arbitrateCallStates runs.
            getCallSessionManager().addAudioSession(session);
            arbitrateCallStates();

            if (isRingerSilenced()) {
                LoggerHolder.getLogger().info("StateMachine","DoubleIncomingRing -> incomingRing event");
                getCallSessionManager().addAudioSession(session);
            }
        }
    }

}
