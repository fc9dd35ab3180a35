package com.lorrero.myicm.phone;

import android.content.Intent;

import app.call.CallState;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.session.SessionCollection;
import com.lorrero.ics_frk.session.SessionRegistry;
import com.lorrero.myic.opentouch.MyICApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class to provide default implementations for all the method of {@link PhoneCallListener}.
 * 
 */
public abstract class PhoneStateAdapter implements PhoneCallListener {
	/** Pointer to the master state machine for this state adapter. */
	protected PhoneStateMachine controller;
	/** Provide access to the view for this state machine. */
	protected CallState view;
	/** Running timer for ringer. */
	private Timer ringerTimer = null;

	/**
	 * Every callback below does nothing by default, so a state overrides only the events it reacts
	 * to and ignores the rest.
	 */
	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onCallFailed(ReadOnlyCallSession call, CallCause cause) {
	}

	@Override
	public void onIncomingRing() {
	}

	@Override
	public void onDialing() {
	}

	@Override
	public void onAlerting() {
	}

	@Override
	public void onCallReleased(ReadOnlyCallSession call, CallCause cause) {
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onHoldChanged() {
	}

	@Override
	public void onMuteChanged() {
	}

	@Override
	public void onSpeakerChanged() {
	}

	@Override
	public void onRingerChanged() {
	}

	@Override
	public void onCallHeld(ReadOnlyCallSession call) {
	}

	@Override
	public void onCallDisconnected(ReadOnlyCallSession call, CallCause cause) {
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public void onCallWaiting(ReadOnlyCallSession call) {
	}

	@Override
	public void onActivityResume() {
	}

	@Override
	public void onRinging() {
	}

	@Override
	public void onMissed() {
	}

	@Override
	public void onMessageReceived(String message) {
	}


	/**
	 * Attach the master {@link PhoneStateMachine state machine} and the
	 * {@link CallState view} to the currently running state.
	 * 
	 * @param controller 	The master state machine
	 * @param view 			The state view for the call
	 */
	void attach(PhoneStateMachine controller, CallState view) {
		// Both fields must be set before any helper that uses controller runs; until then those
		// helpers throw a null pointer exception.
		this.controller = controller;
		this.view = view;
	}

	/**
	 * Pass the mute state on to the state machine.
	 * 
	 * @param mute the mute state to pass on.
	 */
	protected void setMuted(boolean mute) {
		controller.onMakeCallFailed(mute);
	}

	/**
	 * Put off or restore the phone's ringer.
	 * Restoring is done by a timer after one second.
	 * 
	 * @param mute true to restore the ringer after one second, false to disable it at once.
	 */
	protected void setRingerMuted(boolean mute) {
		if (mute) {
			// The restore is deferred by 1000 ms and runs on this timer's own thread, not the
			// caller's.
			if (ringerTimer != null) {
				ringerTimer.cancel();
			}
			final Timer timer = new Timer("RestoreRinger");
			ringerTimer = timer;
			ringerTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cleared before restoring so a later disable finds no timer left to cancel.
					if (ringerTimer == timer) {
						ringerTimer = null;
					}
					timer.cancel();
					MyIcContext.getConfiguration().getGsmPhone().restoreRingerMode();
				}
			}, 1000);
		} else {
			if (ringerTimer != null) {
				// Cancelling first keeps a pending restore from re-enabling the ringer after it is
				// disabled below.
				ringerTimer.cancel();
				// Drops the cancelled task from the timer's queue.
				ringerTimer.purge();
				ringerTimer = null;
			}
			MyIcContext.getConfiguration().getGsmPhone().disableRingerMode();
		}
	}

	/**
	 * Inject the next state to the machine.
	 * 
	 * @param state The next state to switch to.
	 */
	protected void switchTo(PhoneStateAdapter state) {
		controller.changeState(state);
	}

	/**
	 * Send an Intent to the managed activity.
	 * 
	 * @param intent The intent to launch.
	 */
	protected void launchActivity(Intent intent) {
		MyICApplication.instance().startActivity(intent);
	}

	/**
	 * Pass an event for this state on to the state machine.
	 * 
	 * @param event The event to dispatch.
	 */
	protected void dispatchEvent(int event) {
		// Hands this state and the event to the state timer of the machine.
		controller.startStateTimer(this, event);
	}

	/**
	 * Ask the state machine to cancel its state timer.
	 */
	protected void cancelStateTimer() {
		controller.cancelStateTimer();
	}

	/**
	 * Retrieve the state machine view object.
	 * 
	 * @return the view instance.
	 */
	protected CallState getView() {
		return view;
	}

	/**
	 * Check whether two call sessions
	 * are the same instance.
	 * 
	 * @param current0 The first call session.
	 * @param current1 The second call session.
	 * @return true if both references point to the same session.
	 */
	protected boolean isSameCall(ReadOnlyCallSession current0, ReadOnlyCallSession current1) {
		// Compares references, not contents: two distinct objects for the same call give false,
		// and two nulls give true.
		return (current0 == current1);
	}

	/**
	 * Convenience method to access calls information lying in the Infrastructure.
	 * 
	 * @return the call session registry holding all the calls.
	 */
	protected SessionRegistry getCallSession() {
		return MyIcContext.getInfrastructure().getSession();
	}

	/**
	 * Convenience method to access calls information lying in the Infrastructure.
	 * 
	 * @return the call session manager instance.
	 */
	protected SessionCollection getCallSessionManager() {
		return MyIcContext.getInfrastructure().getSessionManager();
	}

	/**
	 * Convenience method to access sound status info lying in the Infrastructure.
	 * 
	 * @return <code>true</code> when the ringing shall be muted.
	 */
	protected boolean isRingerSilenced() {
		// While the SIP phone is not idle, the ringer counts as silenced whatever the user
		// preference says.
		if (!MyIcContext.getConfiguration().getSipPhone().isCallStateIdle()) {
			return true;
		}

		// The user preference decides only when the SIP phone is idle.
		return MyIcContext.getConfiguration().getUserPreferences().isRingerSilenced();
	}
}
