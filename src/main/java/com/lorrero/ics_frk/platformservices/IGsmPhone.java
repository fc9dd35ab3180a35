package com.lorrero.ics_frk.platformservices;

import app.services.ConnectionListener;

/**
 * A phone the app can place and answer calls on: the cellular one or the SIP one.
 */
public interface IGsmPhone {

	enum GsmPhoneState {
		CALL_STATE_IDLE, CALL_STATE_OFFHOOK, CALL_STATE_RINGING
	}

	void answerRingingCall();

	void disableRingerMode();

	void endCall();

	GsmPhoneState getState();

	boolean isCallStateIdle();

	boolean isCallStateOffhook();

	boolean isCallStateRinging();

	boolean isPhoneAvailable();

	boolean isSimCardReady();

	void listenTelephonyEvents(ConnectionListener listener);

	void makeCall(String number);

	void rejectCall();

	void restoreRingerMode();

	void stopListenTelephonyEvents(ConnectionListener listener);
}
