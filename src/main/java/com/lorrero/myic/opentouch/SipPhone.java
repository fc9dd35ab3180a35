/*
 * Adapts the call engine from MyIcContext.getNotificationService() to IGsmPhone: answer, end and
 * reject are forwarded to it, and its call-state callbacks become a phone state plus listener
 * notifications. The engine's onMessage is mapped to ringing, onConnected to idle and
 * onDisconnected to off-hook. Each mapping posts a task to handler that sets the state and then
 * calls the same-named method on every registered listener. Ringer handling is shared:
 * disableRingerMode and restoreRingerMode save and restore the user's mode, while the off-hook and
 * idle paths may switch to vibrate and back on two device models.
 */
package com.lorrero.myic.opentouch;

import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import app.call.CallEngine;
import app.services.ConnectionListener;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.platformservices.IGsmPhone;
import com.lorrero.myic.util.log.ILogger;

import java.util.ArrayList;
import java.util.List;

public class SipPhone implements IGsmPhone {

	private static final String TAG = "SipPhone";

	/**
	 * Written through setState from the constructor and from posted tasks, so the getters report
	 * the last state applied on the handler's thread.
	 */
	protected GsmPhoneState state;
	/**
	 * Ringer mode saved by disableRingerMode; -1 means nothing is saved, and restoreRingerMode
	 * resets it to -1 after restoring.
	 */
	private int m_savedRingerMode = -1;
	private AudioManager m_audioManager = null;
	private CallEngine squaleWrapper = null;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs SipPhone, so state
	 * changes and listener calls run on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * True while the off-hook path has switched a NORMAL ringer to VIBRATE; onCallIdle switches it
	 * back, and restoreRingerMode skips restoring while it is set.
	 */
	boolean ringerSilenced = false;
	private List<ConnectionListener> listeners = null;
	private ILogger logger;

	public SipPhone(ILogger log, AudioManager audioManager) {
		logger = log;
		m_audioManager = audioManager;
		setState(GsmPhoneState.CALL_STATE_IDLE);
		squaleWrapper = MyIcContext.getNotificationService();
		squaleWrapper.registerCallStateChanged(new ConnectionListener() {

			@Override
			public void onMessage(String human_readable) {
				onCallRinging(human_readable);
			}

			@Override
			public void onConnected() {
				onCallIdle();
			}

			@Override
			public void onDisconnected() {
				onCallOffhook();
			}
		});
		listeners = new ArrayList<ConnectionListener>();
	}

	private static final int UNUSED_INT_21 = 21;
	private static final int UNUSED_INT_22 = 22;

	@Override
	public void answerRingingCall() {
		logger.info(TAG, "answerRingingCall");
		if (squaleWrapper == null) {
			logger.error(TAG, "answerRingingCall(): m_squaleWrapper is null!");
			return;
		}else
			squaleWrapper.answerRingingCall();
	}

	@Override
	public boolean isPhoneAvailable() {
		return true;
	}

	@Override
	public void disableRingerMode() {	
		logger.info(TAG, "disableRingerMode");
		if (m_audioManager == null) {
			logger.error(TAG,"disableRingerMode : AudioManager is null");
			return;
		}
		// Only a non-silent mode is saved, so if the ringer is already silent a later restore
		// leaves it silent. Example: NORMAL is saved and SILENT set, then restore sets NORMAL
		// again.
		int ringerMode = m_audioManager.getRingerMode();

		if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
			m_savedRingerMode = ringerMode;
			m_audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
	}

	@Override
	public void endCall() {
		logger.info(TAG, "endCall");
		if (squaleWrapper == null) {
			logger.error(TAG, "endCall(): m_squaleWrapper is null!");
			return;
		}else
			squaleWrapper.endCall();
	}

	@Override
	protected void finalize() throws Throwable {
		listeners.clear();
		super.finalize();
	}
	@Override
	public GsmPhoneState getState() {
		return state;
	}

	@Override
	public boolean isCallStateIdle() {
		return state == GsmPhoneState.CALL_STATE_IDLE;
	}

	@Override
	public boolean isCallStateOffhook() {
		return state == GsmPhoneState.CALL_STATE_OFFHOOK;
	}

	@Override
	public boolean isCallStateRinging() {
		return state == GsmPhoneState.CALL_STATE_RINGING;
	}

	@Override
	public boolean isSimCardReady() {
		return true;
	}

	@Override
	public void listenTelephonyEvents(ConnectionListener connectionListener) {
		logger.info(TAG, "listenTelephonyEvents()");
		// Null is ignored; the same listener added twice is stored twice and notified twice per
		// event.
		if (connectionListener == null)
			return;
		listeners.add(connectionListener);
	}

	@Override
	public void makeCall(String arg0) {
		logger.info(TAG, "SIP makeCall not implemented");
	}

	@Override
	public void rejectCall() {
		logger.info(TAG, "rejectCall");
		if (squaleWrapper == null) {
			logger.error(TAG, "rejectCall(): m_squaleWrapper is null!");
			return;
		}else
			squaleWrapper.rejectCall();
	}
	private static final String ANDROID_MOTOROLA_G5_MODEL = "Moto G (5)";
	private static final String ALCATEL_ALPHA1_MODEL = "A1 Alpha";

	private void onCallIdle() {	
		if (ringerSilenced) {
			// Runs directly on the engine's callback thread, before the idle state is posted.
			m_audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			ringerSilenced = false;
		}

		handler.post(new Runnable() {

			@Override
			public void run() {				
				setState(GsmPhoneState.CALL_STATE_IDLE);
				// Listeners are copied to an array first so one that registers or unregisters
				// during its callback does not change the list being iterated.
				ConnectionListener[] listenerArray = listeners.toArray(new ConnectionListener[listeners.size()]);
				for (ConnectionListener c : listenerArray) {
					c.onConnected();
				}
			}
		});
	}

	private void onCallOffhook() {
		// The check passes when Build.MODEL is a prefix of one of the two model strings, for
		// example exactly "Moto G (5)", and only when the ringer is NORMAL.
		String mod = android.os.Build.MODEL;
		// on these models a normal ringer is switched to vibrate while off-hook
		if ((ANDROID_MOTOROLA_G5_MODEL.startsWith(mod) || ALCATEL_ALPHA1_MODEL.startsWith(mod)) && m_audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			ringerSilenced = true;
			m_audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		}

		handler.post(new Runnable() {

			@Override
			public void run() {	
				setState(GsmPhoneState.CALL_STATE_OFFHOOK);
				ConnectionListener[] listenerArray = listeners.toArray(new ConnectionListener[listeners.size()]);
				for (ConnectionListener c : listenerArray) {
					c.onDisconnected();
				}
			}
		});
	}

	private void onCallRinging(final String phoneCallerNumber) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				setState(GsmPhoneState.CALL_STATE_RINGING);
				ConnectionListener[] listenerArray = listeners.toArray(new ConnectionListener[listeners.size()]);
				for (ConnectionListener c : listenerArray) {
					c.onMessage(phoneCallerNumber);
				}
			}
		});
	}

	private void setState(GsmPhoneState state) {
		this.state = state;
		logger.debug(TAG, "Set state: " + this.state);
	}

	@Override
	public void restoreRingerMode() {
		logger.info(TAG, "restoreRingerMode");
		if (m_audioManager == null) {
			logger.error(TAG,"disableRingerMode : AudioManager is null");
			return;
		}
		// While ringerSilenced is set the saved mode is kept rather than cleared, so a call after
		// onCallIdle resets the flag can still restore it.
		if (m_savedRingerMode != -1) {
			if (!ringerSilenced) {
				int ringerMode = m_audioManager.getRingerMode();

				if (ringerMode != m_savedRingerMode) {
					m_audioManager.setRingerMode(m_savedRingerMode);
				}

				m_savedRingerMode = -1;
			}
		}
	}

	@Override
	public void stopListenTelephonyEvents(
			ConnectionListener connectionListener) {
		logger.info(TAG, "stopListenTelephonyEvents()");
		listeners.remove(connectionListener);
	}
}
