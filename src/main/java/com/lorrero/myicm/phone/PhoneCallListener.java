package com.lorrero.myicm.phone;

import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;

/**
 * One method per call event. Adding a method here means adding a default to PhoneStateAdapter,
 * which implements every callback as a no-op. Extending CallLifecycleListener makes the same
 * listener also receive activity pause and resume.
 */
public interface PhoneCallListener extends CallLifecycleListener {
	/** Called when state is being entered */
	void onStart();

	/** Called when state is being exited. */
	void onStop();

	/** Called when call initiation has failed. */
	void onCallFailed(ReadOnlyCallSession call, CallCause cause);

	/** Called when incoming ringing service start */
	void onIncomingRing();

	/** Called when the call state is now Dialing */
	void onDialing();

	/** Called when the call state is now Alerting */
	void onAlerting();

	/** Called when the call is now released */
	void onCallReleased(ReadOnlyCallSession call, CallCause cause);

	/** Called when the call is connected */
	void onConnected();

	/** Called when the held state of the active call has changed. */
	void onHoldChanged();

	/** Called when the muted state of the active call has changed. */
	void onMuteChanged();

	/** Called when the speaker state of the active call has changed. */
	void onSpeakerChanged();

	/** Called when the ringer state for the active incoming call has changed. */
	void onRingerChanged();

	/** Called to indicate a call was disconnected. */
	void onCallDisconnected(ReadOnlyCallSession call, CallCause cause);

	/** Called if a call was received while another is in progress. */
	void onCallWaiting(ReadOnlyCallSession call);

	/** Called upon initial call establishment. */
	void onRinging();

	/** Called when a call in progress is held. */
	void onCallHeld(ReadOnlyCallSession call);

	/** Called when a call was missed. */
	void onMissed();

	/**
	 * Called when a message is received.
	 * 
	 * @param message The received message.
	 */
	void onMessageReceived(String message);
}
