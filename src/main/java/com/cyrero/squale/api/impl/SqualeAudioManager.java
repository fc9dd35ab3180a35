/*
 * Runs call audio on Android. It moves the platform AudioManager through ringing, active and
 * normal modes, requests audio focus, and switches output between loudspeaker, wired headset and a
 * Bluetooth headset over SCO, reporting each routing change to registered listeners. Bluetooth
 * profile and SCO broadcasts arrive through updateBluetoothHeadsetProfile, updateScoAudioState and
 * changeBluetoothHeadsetState. These set the shared flags that enableLoudSpeaker,
 * setBluetoothSCOOn and the focus listener read back. One microphone recorder is shared by callers
 * that register by key, and it gets an echo canceller enabled from the same routing flags.
 * headsetWakeUp and headsetRelease bracket a call through isCallRunning, and stop resets
 * everything.
 */
package com.cyrero.squale.api.impl;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.cyrero.squale.api.ISqualeAudioListener;
import com.cyrero.squale.api.ISqualeAudioManager;
import com.cyrero.squale.api.impl.aec.EchoCancellerService16;
import com.cyrero.squale.api.impl.aec.IEchoCanceller;
import com.cyrero.squale.api.impl.aec.IEchoCancellerService;
import com.cyrero.squale.api.impl.audio.AudioRecorderLowLatencyImp;
import com.cyrero.squale.api.impl.audio.AudioRecorderSimpleImp;
import com.cyrero.squale.api.impl.audio.IAudioRecorder;
import com.cyrero.squale.api.impl.audiohandset.SqualeAudiohandsetManager;
import com.cyrero.squale.api.listeners.SqualeAudioListener;
import com.cyrero.squale.api.utils.LogUtils;
import com.cyrero.squale.api.utils.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listener dispatch, SCO switching and forced recorder teardown are synchronized on this instance.
 * The call flags and the recorder key list are read and written by the other, unsynchronized
 * methods.
 */
public class SqualeAudioManager implements ISqualeAudioManager {

	private static final String logTag = "SqualeAudioManager";
	/**
	 * Bounds for the microphone gain. setMicrophoneVolume clamps to them, and
	 * increaseMicrophoneVolume and decreaseMicrophoneVolume step by one inside them.
	 */
	public static final int MIN_GAIN_FOR_MIC = 0;
	public static final int MAX_GAIN_FOR_GAIN = 4;

	private int volumeLevel;
	/**
	 * Static, so one gain value is shared by every instance in the process. It starts at 0, and
	 * the setters here keep it between 0 and 4.
	 */
	public static int GAIN_FOR_MIC;
	/**
	 * Given to the native layer once, in the constructor. Changing it later does not reach native
	 * code.
	 */
	public static int SAMPLE_RATE_FOR_MIC = 16000;
	/**
	 * A value of -1 makes initRecorder build the simple recorder. Any other value selects the low
	 * latency implementation.
	 */
	public static int LOW_LATENCY_BUFFER_SIZE_FOR_MIC = -1;
	private AudioManager audioManager = null;
	private BluetoothAdapter bluetoothAdapter = null;
	/**
	 * Assigned only in notifyBluetoothHeadsetActivated. setBluetoothSCOOn compares its argument
	 * against this flag, so a repeated on or off request does nothing.
	 */
	private boolean isBluetoothHeadsetActivated = false;
	/**
	 * Assigned only in notifyBluetoothHeadsetConnected, from profile broadcasts, from
	 * headsetWakeUp and from stop.
	 */
	private boolean isBluetoothHeadsetConnected = false;
	/**
	 * Follows SCO audio broadcasts in updateScoAudioState. A connecting state already counts as
	 * connected.
	 */
	private boolean isBluetoothSCOAlreadyConnected = false;
	/**
	 * Written by notifyLoudspeakerActivated. When SCO reports disconnected, a true value makes
	 * updateScoAudioState turn the speakerphone back on.
	 */
	private boolean loudspeakerOnWhenScoDisconnected = false;
	/**
	 * True from headsetWakeUp until headsetRelease or stop. It gates every automatic switch to
	 * SCO, whether from profile events, focus gain or enableLoudSpeaker.
	 */
	private boolean isCallRunning = false;
	private SqualeAudioListener listeners = new SqualeAudioListener();
	private int recorderFrameSize = 0;
	private int recorderSampleRate = 0;
	/**
	 * Holds one entry per initRecorder call. The entry is added even when the key is already
	 * present, so a key can appear twice. Its size decides whether stopRecorder tears down the
	 * shared recorder.
	 */
	private volatile List<Integer> listRecorderKey = new ArrayList<Integer>();
	/**
	 * Combined with canceller availability in isAecNeeded and ANDed with the request in enableAEC.
	 * Changing it does not by itself touch an existing canceller.
	 */
	private boolean aecAllowed = true;
	private IEchoCanceller echoCanceller = null;
	private IEchoCancellerService echoCancellerService;
	private IAudioRecorder recorder;
	/**
	 * The last state reported per profile, starting disconnected. updateBluetoothHeadsetProfile
	 * checks the two together before starting SCO.
	 */
	private int headsetProfileConnexionStatus = 0;
	private int a2dpProfileConnexionStatus = 0;
	private SqualeServiceImpl service = null;
	protected SqualeAudiohandsetManager audioHandsetManager = null;
	
	@Override
	public void setAudioVolumeLevel(int level) {
		try {
			SqualeNative.SetAudioVolumeLevel(level);
		} catch (Exception e) {
			Log.e(logTag,e.toString());
		}
	}

	@Override
	public int getAudioVolumeLevel() {
		try {
			return SqualeNative.GetAudioVolumeLevel();
		} catch (Exception e) {
			Log.e(logTag,e.toString());
		}
		return 0;
	}

	/**
	 * Echo cancellation is wanted only when it is allowed, the service reports it available, and
	 * audio is not going to an activated Bluetooth headset or a wired headset. Example: allowed
	 * and available, no Bluetooth, wired headset plugged gives false.
	 */
	private boolean isAecNeeded() {
		return (aecAllowed && echoCancellerService.isAvailable() && !(isBluetoothHeadsetActivated || audioManager.isWiredHeadsetOn()));
	}

	/**
	 * getDefaultAdapter returns null on devices without Bluetooth, which is why headsetWakeUp
	 * checks the adapter for null. The handset manager is built last because it receives this,
	 * already set up.
	 */
	public SqualeAudioManager(AudioManager audioManager, SqualeServiceImpl service) {
		this.audioManager = audioManager;
		this.service = service;
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		this.echoCancellerService = new EchoCancellerService16();

		// Low latency initialisation runs only on API 17 and above. On older systems it is
		// skipped, and LOW_LATENCY_BUFFER_SIZE_FOR_MIC keeps whatever value it has.
		if (Utils.isApiCompatible(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
			LowLatencyAudio17.init(this.audioManager);
		}
		SqualeNative.setSampleRateForMicAndroid(SAMPLE_RATE_FOR_MIC);
		headsetProfileConnexionStatus = BluetoothProfile.STATE_DISCONNECTED;
		a2dpProfileConnexionStatus = BluetoothProfile.STATE_DISCONNECTED;
		service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_INFO,
				"[SqualeAudioManager:SqualeAudioManager]");

		audioHandsetManager = new SqualeAudiohandsetManager(service, this);
	}

	/**
	 * Reads the platform mode fresh and logs it on every call. getAudioInfo, dumpAudioManager and
	 * stopBluetoothSco rely on it.
	 */
	protected int currentAudioMode() {
		int mode = audioManager.getMode();
		service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG,
				LogUtils.LOG_INFO,
				"[SqualeAudioManager:getCurrentAudioMode] current audio mode : " + mode);
		return mode;
	}

	/**
	 * A plugged wired headset disallows echo cancellation and forces the speakerphone off.
	 * Unplugging allows echo cancellation again but leaves the speaker as it is.
	 */
	public void setWiredHeadsetOn(boolean wiredHeadsetConnected) {
		setAecAllowed(!wiredHeadsetConnected);
		notifyWiredHeadsetConnected(wiredHeadsetConnected);
		if (wiredHeadsetConnected) {
			enableLoudSpeaker(false);
		}
		service
				.print(
						LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET,
						LogUtils.LOG_INFO,
						"[SqualeAudioManager:setWiredHeadsetOn] Call notifyWiredHeadsetConnected with wiredHeadsetConnected="
								+ wiredHeadsetConnected);

		Log.v(logTag,"[SqualeAudioManager:setWiredHeadsetOn] audiomanager "+audioManager.toString());
	}


	/**
	 * Abandons focus with the same listener instance used by the ringing and active requests,
	 * which is how the platform matches the request being released.
	 */
	public void setAudioModeNormal() {
		// when the call is ended, reset audio mode
		audioManager.setMode(AudioManager.MODE_NORMAL);
		service
				.print(LogUtils.SECTION_ANDROID_SQUALE_LOG,
						LogUtils.LOG_INFO,
						"EventCall end received  set the audio manager to mode MODE_NORMAL:"
								+ audioManager.getMode());
		// when the call is ended, abandon audio focus
		audioManager.abandonAudioFocus(afChangeListener);
	}

	/**
	 * Ringing normally uses MODE_RINGTONE. With a Bluetooth headset connected it uses
	 * MODE_IN_COMMUNICATION instead. The mode is applied only if focus is granted; if denied, the
	 * current mode stays.
	 */
	public void setAudioModeRinging() {

		int modeToSet = AudioManager.MODE_RINGTONE;
		// use the in-communication mode while a bluetooth headset is connected
		if (isBluetoothHeadsetConnected) {
			modeToSet = AudioManager.MODE_IN_COMMUNICATION;
		}
		service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO,
				"[SqualeAudioManager:setAudioModeRinging] current audio mode : " + currentAudioMode() + " in_comm: " + AudioManager.MODE_IN_COMMUNICATION + " ring:" + AudioManager.MODE_RINGTONE);

		// request transient audio focus for ringing
		int res =
				audioManager.requestAudioFocus(afChangeListener,
						AudioManager.STREAM_RING,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG,
					LogUtils.LOG_DEBUG, "AudioManager.AUDIOFOCUS_REQUEST_GRANTED for ringing");
			audioManager.setMode(modeToSet);
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO,
					"[SqualeAudioManager:setAudioModeRinging] audio mode changed : " + currentAudioMode());
		} else {
				service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG,
						LogUtils.LOG_DEBUG, "AudioManager.AUDIOFOCUS REQUEST DENIED for ringing");
		}
	}

	/**
	 * Unlike ringing, the mode is switched before the focus request and stays switched whether or
	 * not focus is granted. The result only changes what is logged.
	 */
	public void setAudioModeActive() {

		// when the call is active, switch to communication mode
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO,
				"[SqualeAudioManager:setAudioModeActive] audio mode : " + currentAudioMode());

		// when the call is active, request the audio focus for voice
		int res =
				audioManager.requestAudioFocus(afChangeListener,
						AudioManager.STREAM_VOICE_CALL,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
		if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG,
					LogUtils.LOG_DEBUG,

					"AudioManager.AUDIOFOCUS_REQUEST_GRANTED for voice");
		} else {
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG,
					LogUtils.LOG_DEBUG,
					"AudioManager.AUDIOFOCUS REQUEST DENIED");
		}
	}

	/**
	 * Sets the platform speakerphone, recomputes whether echo cancellation is allowed, then moves
	 * SCO to match when a Bluetooth headset is connected. The timestamps around setSpeakerphoneOn
	 * measure how long the platform call takes.
	 */
	public void enableLoudSpeaker(boolean enableLoudSpeaker) {
		service
				.print(
						LogUtils.SECTION_ANDROID_SQUALE_LOG,
						LogUtils.LOG_DEBUG,
						"[SqualeAudioManager:enableLoudSpeaker] enableLoudSpeaker="
								+ enableLoudSpeaker + ",isSpeakerphoneOn="
								+ audioManager.isSpeakerphoneOn()
								+ ",isBluetoothHeadsetConnected=" + isBluetoothHeadsetConnected);
		service
				.print(
						LogUtils.SECTION_ANDROID_SQUALE_LOG,
						LogUtils.LOG_INFO,
						"[SqualeAudioManager:enableLoudSpeaker] enableLoudSpeaker="
								+ enableLoudSpeaker + ",isSpeakerphoneOn="
								+ audioManager.isSpeakerphoneOn()
								+ ",isBluetoothHeadsetConnected=" + isBluetoothHeadsetConnected + ", && isCallRunning="+isCallRunning);
		Date dtb=new Date();
		service
		.print(
				LogUtils.SECTION_ANDROID_SQUALE_LOG,
				LogUtils.LOG_INFO,
				"[SqualeAudioManager:enableLoudSpeaker] BEFORE _ANDROID"
						+new Timestamp(dtb.getTime()));	
		audioManager.setSpeakerphoneOn(enableLoudSpeaker);
		Date dta=new Date();
		service
		.print(
				LogUtils.SECTION_ANDROID_SQUALE_LOG,
				LogUtils.LOG_INFO,
				"[SqualeAudioManager:enableLoudSpeaker] AFTER _ANDROID"
						+new Timestamp(dta.getTime()));	
		// Speaker mode always allows echo cancellation; otherwise it is allowed only with no
		// headset of either kind. Example: speaker off and wired headset on gives false. The new
		// value applies at the next initRecorder or enableAEC call.
		boolean aecAllowed =
				enableLoudSpeaker
						|| (!isBluetoothHeadsetConnected && !audioManager.isWiredHeadsetOn());
		setAecAllowed(aecAllowed);
		service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
				"[SqualeAudioManager:enableLoudSpeaker] enableLoudSpeaker="+enableLoudSpeaker+" isBluetoothHeadsetConnected=" + isBluetoothHeadsetConnected + " isBluetoothScoOn:" + audioManager.isBluetoothScoOn() + " isBluetoothSCOAlreadyConnected:" + isBluetoothSCOAlreadyConnected);
		service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO,
				"[SqualeAudioManager:enableLoudSpeaker] enableLoudSpeaker="+enableLoudSpeaker+" isBluetoothHeadsetConnected=" + isBluetoothHeadsetConnected + " isBluetoothScoOn:" + audioManager.isBluetoothScoOn() + " isBluetoothSCOAlreadyConnected:" + isBluetoothSCOAlreadyConnected);
		if (isBluetoothHeadsetConnected) {
			// The listener is notified before SCO is dropped so loudspeakerOnWhenScoDisconnected
			// is already true. When the SCO disconnected broadcast arrives, updateScoAudioState
			// then turns the speakerphone on.
			if (enableLoudSpeaker && isBluetoothSCOAlreadyConnected) {
				notifyLoudspeakerActivated(true);
				setBluetoothSCOOn(false);
				service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
						"[SqualeAudioManager:enableLoudSpeaker] BT SCO off >>>");
				service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO,
						"[SqualeAudioManager:enableLoudSpeaker] BT SCO off >>>");
			}

			// Audio returns to the headset only during a call and only if SCO is not already
			// activated, so turning the speaker off outside a call leaves SCO alone.
			if (!enableLoudSpeaker && !isBluetoothHeadsetActivated && isCallRunning) {
				notifyLoudspeakerActivated(false);
				setBluetoothSCOOn(true);
				service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
						"[SqualeAudioManager:enableLoudSpeaker] BT SCO on >>>");
				service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO,
						"[SqualeAudioManager:enableLoudSpeaker] BT SCO on >>>");
			}
		} else {
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:enableLoudSpeaker] ");
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO,
					"[SqualeAudioManager:enableLoudSpeaker] isBluetoothHeadsetConnected = FALSE");
		}
	}

	/**
	 * Besides informing listeners, this records the choice that updateScoAudioState reads when SCO
	 * goes down.
	 */
	private synchronized void notifyLoudspeakerActivated(boolean enableLoudSpeaker) {
		service
				.print(
						LogUtils.SECTION_ANDROID_SQUALE_LOG,
						LogUtils.LOG_INFO,
						"[SqualeAudioManager:notifyLoudspeakerActivated] Send event onLoudspeakerActivated to app with loudspeakerActivated="
								+ enableLoudSpeaker);
		loudspeakerOnWhenScoDisconnected = enableLoudSpeaker;
		listeners.notifyListenerOnLoudspeakerActivated(enableLoudSpeaker);
	}

	/**
	 * The log reads the field before it is reassigned, so it shows the previous state. The field
	 * is then updated and listeners get the new one.
	 */
	private synchronized void notifyBluetoothHeadsetActivated(
			boolean isBluetoothHeadsetActivated) {
		service
				.print(
						LogUtils.SECTION_ANDROID_SQUALE_LOG,
						LogUtils.LOG_INFO,
						"[SqualeAudioManager:notifyBluetoothHeadsetActivated] Send event onBluetoothHeadsetActivated to app with isBluetoothHeadsetActivated="
								+ this.isBluetoothHeadsetActivated);
		this.isBluetoothHeadsetActivated = isBluetoothHeadsetActivated;
		listeners.notifyListenerOnBluetoothHeadsetActivated(isBluetoothHeadsetActivated);

	}

	/**
	 * Only informs listeners. Echo cancellation and speaker handling for the wired headset happen
	 * in setWiredHeadsetOn.
	 */
	private synchronized void notifyWiredHeadsetConnected(boolean wiredHeadsetConnected) {
		service
				.print(
						LogUtils.SECTION_ANDROID_SQUALE_LOG,
						LogUtils.LOG_INFO,
						"[SqualeAudioManager:notifyWiredHeadsetConnected] Send event onWiredHeadsetConnected to app with headsetConnected="
								+ wiredHeadsetConnected);
		listeners.notifyListenerOnWiredHeadsetConnected(wiredHeadsetConnected);

	}

	/**
	 * As with the activated flag, the log shows the previous value because it is printed before
	 * the field is reassigned.
	 */
	private synchronized void notifyBluetoothHeadsetConnected(boolean isBluetoothHeadsetConnected) {
		service
				.print(
						LogUtils.SECTION_ANDROID_SQUALE_LOG,
						LogUtils.LOG_INFO,
						"[SqualeAudioManager:notifyBluetoothHeadsetConnected] Send event notifyBluetoothHeadsetConnected to app with isBluetoothHeadsetConnected="
								+ this.isBluetoothHeadsetConnected);
		this.isBluetoothHeadsetConnected = isBluetoothHeadsetConnected;
		listeners.notifyListenerOnBluetoothHeadsetConnected(isBluetoothHeadsetConnected);

	}

	/**
	 * Disconnected clears both the connected and activated flags. Connected sets only the
	 * connected flag, leaving activation to setBluetoothSCOOn. Connecting and disconnecting states
	 * change nothing.
	 */
	public void changeBluetoothHeadsetState(int onChangeAction) {

		switch (onChangeAction) {
		case BluetoothProfile.STATE_DISCONNECTED:
			Log.d(logTag,
					"[SqualeAudioManager:changeBluetoothHeadsetState] onChangeAction=STATE_DISCONNECTED");
			notifyBluetoothHeadsetConnected(false);
			notifyBluetoothHeadsetActivated(false);
			break;
		case BluetoothProfile.STATE_CONNECTED:
			Log.d(logTag,
					"[SqualeAudioManager:changeBluetoothHeadsetState] onChangeAction=STATE_CONNECTED");
			notifyBluetoothHeadsetConnected(true);
			break;
		default:
			break;
		}
		Log.d(logTag,
				"[SqualeAudioManager:changeBluetoothHeadsetState] Set isBluetoothHeadsetConnected="
						+ isBluetoothHeadsetConnected + ", isBluetoothHeadsetActivated="
						+ isBluetoothHeadsetActivated);
	}

	@Override
	public void setVolumeLevel(int level) {
		setAudioVolumeLevel(level);
		setMicrophoneVolume(level);
		volumeLevel = getAudioVolumeLevel();
	}

	@Override
	public int getVolumeLevel() {
		return volumeLevel;
	}

	@Override
	public void increaseMicrophoneVolume() {
		// Stops at MAX_GAIN_FOR_GAIN without error; extra calls are ignored.
		if (GAIN_FOR_MIC < MAX_GAIN_FOR_GAIN) {
			GAIN_FOR_MIC += 1;
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG, "increaseMicrophoneVolume gain=" + GAIN_FOR_MIC);
		}
	}

	@Override
	public void decreaseMicrophoneVolume() {
		// Stops at MIN_GAIN_FOR_MIC; extra calls are ignored.
		if (GAIN_FOR_MIC > MIN_GAIN_FOR_MIC) {
			GAIN_FOR_MIC -= 1;
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG, "decreaseMicrophoneVolume gain=" + GAIN_FOR_MIC);
		}
	}

	@Override
	public void setMicrophoneVolume(int level) {
		// Clamps into 0..4. Example: -2 becomes 0 and 9 becomes 4.
		if (level < MIN_GAIN_FOR_MIC) {
			level = MIN_GAIN_FOR_MIC;
		}
		if (level > MAX_GAIN_FOR_GAIN) {
			level = MAX_GAIN_FOR_GAIN;
		}
		GAIN_FOR_MIC = level;
		service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG, "setMicrophoneVolume gain="
				+ GAIN_FOR_MIC);
	}

	@Override
	public int getMicrophoneVolume() {
		return GAIN_FOR_MIC;
	}

	@Override
	public void getAudioInfo() {
		String strAudioModeInfo = "No AudioMode";

		if (audioManager != null) {

			Log.v(logTag, "--------------audio info----------------------");
			Log.v(logTag,"Sound system volume "+
					String.valueOf(audioManager
							.getStreamVolume(AudioManager.STREAM_SYSTEM))
							+ "/"
							+ String.valueOf(audioManager
									.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)));
			Log.v(logTag,"Sound music volume "+
					String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
					+ "/"
					+ String.valueOf(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
			Log.v(logTag,"Sound alarm volume "+
					String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_ALARM))
					+ "/"
					+ String.valueOf(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)));
			Log.v(logTag,"Sound ring volume "+
					String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_RING))
					+ "/"
					+ String.valueOf(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)));
			Log.v(logTag,"Sound voice call volume "+
					String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL))
					+ "/"
					+ String.valueOf(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)));
			Log.v(logTag,"Sound notification volume "+
					String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION))
					+ "/"
					+ String.valueOf(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)));
			Log.v(logTag,"Sound DTMF volume "
					+String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_DTMF))
					+ "/"
					+ String.valueOf(audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF)));
			// Modes not listed match no case and log no mode line.
			switch (currentAudioMode()) {
			case AudioManager.MODE_INVALID:
				strAudioModeInfo = "Audio mode Invalid";
				Log.v(logTag,strAudioModeInfo);
				break;
			case AudioManager.MODE_NORMAL:
				strAudioModeInfo = "Audio mode Normal";
				Log.v(logTag,strAudioModeInfo);
				break;
			case AudioManager.MODE_RINGTONE:
				strAudioModeInfo = "Audio mode Ringtone";
				Log.v(logTag,strAudioModeInfo);
				break;
			case AudioManager.MODE_IN_CALL:
				strAudioModeInfo = "Audio mode In call";
				Log.v(logTag,strAudioModeInfo);

				break;
			case AudioManager.MODE_IN_COMMUNICATION:
				strAudioModeInfo = "Audio mode In communication";
				Log.v(logTag,strAudioModeInfo);

				break;
			}
			Log.v(logTag,"Wired headsets " + String.valueOf(audioManager.isWiredHeadsetOn()));
			Log.v(logTag,"Bluetooth Sco " + String.valueOf(audioManager.isBluetoothScoOn()));
			Log.v(logTag,"Bluetooth Sco available off call "
					+ String.valueOf(audioManager.isBluetoothScoAvailableOffCall()));
			Log.v(logTag,"Microphone muted " + String.valueOf(audioManager.isMicrophoneMute()));
			Log.v(logTag,"Music active " + String.valueOf(audioManager.isMusicActive()));
			Log.v(logTag,"Speaker phone " + String.valueOf(audioManager.isSpeakerphoneOn()));
			Log.v(logTag,"Bluetooth A2dp speaker " + String.valueOf(audioManager.isBluetoothA2dpOn()));
			Log.v(logTag,"--------------end audio info----------------------");

			// Treats the loudspeaker as in use when speakerphone is on, or when music is playing
			// with no wired headset plugged.
			boolean HPON = audioManager.isSpeakerphoneOn() || (!audioManager.isWiredHeadsetOn() && audioManager.isMusicActive());
			Log.v(logTag,"is HP on : " + HPON);
			Log.v(logTag,"SqualeAudioManager->isBluetoothHeadsetConnected " + String.valueOf(isBluetoothHeadsetConnected));
			Log.v(logTag,"SqualeAudioManager->isBluetoothHeadsetActivated " + String.valueOf(isBluetoothHeadsetActivated));
			Log.v(logTag,"SqualeAudioManager->isBluetoothSCOAlreadyConnected " + String.valueOf(isBluetoothSCOAlreadyConnected));
			Log.v(logTag,"SqualeAudioManager->setLoudspeakerOnWhenScoDisconnected " + String.valueOf(loudspeakerOnWhenScoDisconnected));
			Log.v(logTag,"SqualeAudioManager->aecAllowed " + String.valueOf(aecAllowed));
			Log.v(logTag,"SqualeAudioManager->isAecNeeded " + String.valueOf(isAecNeeded()));
			Log.v(logTag,"SqualeAudioManager->isHPOn " + String.valueOf(HPON));
			Log.v(logTag,"--------------end audio info----------------------");	
		}
	}

	/**
	 * Logs the handset manager's class name as prefix, under the audio handset section tag.
	 */
	public void dumpAudioManager() {
		Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName()
				+ "->SqualeAudioManger.dumpAudioManager(...): ========BEGIN DUMP AUDIOMANAGER ");
		Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName()
				+ "-> dumpAudioManager(...): getMode => " + currentAudioMode());
		Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName()
				+ "-> dumpAudioManager(...): isBluetoothA2dpOn => " + audioManager.isBluetoothA2dpOn());
		Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName()
				+ "-> dumpAudioManager(...): isBluetoothScoAvailableOffCall => "
				+ audioManager.isBluetoothScoAvailableOffCall());
		Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName()
				+ "-> dumpAudioManager(...): isBluetoothScoOn => " + audioManager.isBluetoothScoOn());
		Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName()
				+ "-> dumpAudioManager(...): isMicrophoneMute => " + audioManager.isMicrophoneMute());
		Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName()
				+ "-> dumpAudioManager(...): isMusicActive => " + audioManager.isMusicActive());
		Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName()
				+ "-> dumpAudioManager(...): isSpeakerphoneOn => " + audioManager.isSpeakerphoneOn());
		Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName()
				+ "->SqualeAudioManger.dumpAudioManager(...): ========END DUMP AUDIOMANAGER ");
	}

	@Override
	public void increaseAudioVolume() {
		try {
			// Native step; errors are logged and swallowed.
			SqualeNative.IncreaseAudioVolume();
		} catch (Exception e) {
			Log.e(logTag,e.toString());
		}
	}

	@Override
	public void decreaseAudioVolume() {
		try {
			SqualeNative.DecreaseAudioVolume();
		} catch (Exception e) {
			Log.e(logTag,e.toString());
		}
	}

	@Override
	public synchronized void addAudioListener(ISqualeAudioListener listener) {
		getListeners().addListener(listener);
	}

	@Override
	public synchronized void removeAudioListener(ISqualeAudioListener listener) {
		getListeners().removeListener(listener);
	}

	@Override
	public synchronized void removeAllAudioListener() {
		getListeners().removeAllListener();
	}

	@Override
	public synchronized void displayAudioListener() {
		getListeners().displayListener();

	}

	/**
	 * Returns the live listener holder, not a copy.
	 */
	public SqualeAudioListener getListeners() {
		return listeners;
	}

	@Override
	public boolean isLoudSpeakerEnabled() {
		service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
				"[SqualeAudioManager:isLoudSpeakerEnabled] isLoudSpeakerEnabled=" + audioManager.isSpeakerphoneOn());
		return audioManager.isSpeakerphoneOn();
	}

	public boolean isBluetoothHeadsetConnected() {

		return isBluetoothHeadsetConnected;
	}

	/**
	 * Reports whether SCO routing was activated by this class, not whether the Bluetooth adapter
	 * is enabled.
	 */
	@Override
	public boolean isBluetoothEnabled() {

		return isBluetoothHeadsetActivated;
	}

	/**
	 * A true value sends the worn event and a false value sends the taken-off event.
	 */
	public synchronized void notifyDeviceOnBoard(boolean onFace) {
		if (onFace) {
			listeners.notifyListenerDeviceBehinWorn();

			service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_INFO,
					"[SqualeAudioManager:notifyDeviceBehinWorn] Send event notifyDeviceBehinWorn to app with onWorn pressed =" + onFace);
		} else {
			listeners.notifyListenerDevicetakenOff();

			service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_INFO,
					"[SqualeAudioManager:notifyDeviceBehinWorn] Send event notifyDeviceBehinWorn to app with onWorn pressed =" + onFace);

		}
	}

	/**
	 * Changes the platform mute only; listeners are told separately through notifyMicrophoneMute.
	 */
	public void setMicrophoneMute(boolean muted) {
		audioManager.setMicrophoneMute(muted);
	}

	/**
	 * Only notifies listeners and leaves the platform mute state unchanged.
	 */
	public void notifyMicrophoneMute(boolean muted) {
		listeners.notifyListenerMicrophone(muted);
		Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET,
						SqualeAudioManager.class.getSimpleName()
								+ "[SqualeAudioManager:notifyMicrophoneMute] Send event notifyMicrophoneMuted to app " + muted);
		service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_INFO,
				"[SqualeAudioManager:notifyMicrophoneMute] Send event notifyMicrophoneMuted to app "
						+ muted);
	}

	public boolean isMicrophoneMute() {
		return audioManager.isMicrophoneMute();
	}

	/**
	 * A true value sends the on-hook event and a false value sends the off-hook event.
	 */
	public synchronized void notifyHookStateChanged(boolean onHook) {
		if (onHook) {
			listeners.notifyListenerOnHookStateChanged();
			Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET,
					SqualeAudioManager.class.getSimpleName()
							+ "[SqualeAudioManager:notifyHookStateChanged] Send event notifyHookStateChange to app ON_HOOK");
			service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_INFO,
					"[SqualeAudioManager:notifyHookStateChanged] Send event notifyHookStateChange to app ON_HOOK");
		} else {
			listeners.notifyListenerOffHookStateChanged();
			Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET,
					SqualeAudioManager.class.getSimpleName()
							+ "[SqualeAudioManager:notifyHookStateChanged] Send event notifyHookStateChange to app OFF_HOOK");
			service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_INFO,
					"[SqualeAudioManager:notifyHookStateChanged] Send event notifyHookStateChange to app OFF_HOOK");
		}
	}

	/**
	 * Registers recorderKey, then reuses the running recorder only if one exists, was already
	 * registered, and matches both parameters; otherwise it rebuilds. Example: key 1 at 16000/320
	 * creates a recorder. Key 2 at 16000/320 sees one earlier key and matching values, so it
	 * reuses it. Key 3 at 8000 stops and rebuilds.
	 */
	public void initRecorder(int sampleRateInHz, int framesize, int recorderKey) {
		service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO,
				"[SqualeAudioManager:initRecorder] LOW_LATENCY_BUFFER_SIZE_FOR_MIC : "
						+ LOW_LATENCY_BUFFER_SIZE_FOR_MIC + " recorderKey:" + recorderKey
						+ " sampleRateInHz:" + sampleRateInHz + " framesize:" + framesize);
		// The count is taken before this key is added. Zero with a non-null recorder means a
		// recorder left after removeAllRecorder cleared the keys, and it is replaced.
		int nbRecorder = listRecorderKey.size();
		listRecorderKey.add(recorderKey);
		if (recorder != null) {
			if (nbRecorder == 0
					|| !(sampleRateInHz == recorderSampleRate && framesize == recorderFrameSize)) {
				forceStopRecorder();
			} else {
				displayAudioRecorderTable();
				service
						.print(
								LogUtils.SECTION_ANDROID_SQUALE_LOG,
								LogUtils.LOG_DEBUG,
								"[SqualeAudioManager:initRecorder] audioRecorder already initialized : "
										+ recorder);
				return;
			}
		}
		// simple recorder unless a low latency buffer size is configured
		if (LOW_LATENCY_BUFFER_SIZE_FOR_MIC == -1) {
			recorder = new AudioRecorderSimpleImp();
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:initRecorder] new audio recorder : " + recorder);
		} else {
			recorder = new AudioRecorderLowLatencyImp();
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:initRecorder] new audio recorder low latency : "
							+ recorder);

		}

		// Parameters are stored so the next initRecorder can detect a match. The echo canceller is
		// tied to this recorder's audio session and enabled only if isAecNeeded says so.
		if (recorder != null) {
			recorder.initRecorder(sampleRateInHz, framesize);
			this.recorderSampleRate = sampleRateInHz;
			this.recorderFrameSize = framesize;
			if (echoCancellerService.isAvailable()) {
				int audioSession = recorder.getAudioSessionId();
				service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
						"initRecorder AEC is available session id =" + audioSession);
				echoCanceller = echoCancellerService.createEchoCanceller(audioSession);
				enableAEC(echoCanceller, isAecNeeded());
			} else {
				service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
						"[SqualeAudioManager:initRecorder] echoCancellerService AEC not available : ");
			}
		}
	}

	/**
	 * Hands out the shared recorder's buffer, or null when no recorder is set up.
	 */
	public synchronized short[] getRecordedBuffer(int i) {

		Date gb_start = new Date();
		if (recorder != null) {

			return recorder.getRecordedBuffer();
		}
		if (((new Date()).getTime() - gb_start.getTime()) > 1000) {
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO,
					"[SqualeAudioManager:getRecordedBuffer] DELTA JAVA RECORDER BUFFER SUP 1SEC !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
		return null;
	}

	/**
	 * Releases the echo canceller before stopping the recorder it is bound to. Zeroing the stored
	 * parameters ensures no later initRecorder matches the old values. The key list is left
	 * untouched.
	 */
	public synchronized void forceStopRecorder() {
		if (recorder != null) {
			if (echoCanceller != null) {
				echoCanceller.release();
				service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
						"[SqualeAudioManager:forceStopRecorder] echoCanceler released forced");
				echoCanceller = null;
			}
			recorder.stopRecorder();
			recorderSampleRate = 0;
			recorderFrameSize = 0;
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:forceStopRecorder] stop audioRecorder stopped and removed forced . recorder:"
							+ recorder);
			recorder = null;
		}
	}

	/**
	 * recorderKey is used only for logging. With no recorder or one already recording this only
	 * logs, under the message for an already started recorder.
	 */
	public void startRecorder(int recorderKey) {
		if (recorder != null && !recorder.isRecording()) {
			recorder.startRecorder();
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:startRecorder] start audio recorder. recorderKey:"
							+ recorderKey + " recorder:" + recorder);
		} else {
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:startRecorder] audio recorder already started:" + recorder);
		}
	}

	/**
	 * The count is taken before the key is removed. Example: keys [1,2] and stop(1) sees two keys,
	 * keeps recording and leaves [2]. Then stop(2) sees one key, force stops and leaves [].
	 */
	public void stopRecorder(int recorderKey) {
		// remove recorderKey in list of audiorecorder key started
		int nbRecorder = listRecorderKey.size();
		displayAudioRecorderTable();
		if (nbRecorder > 1) {
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:stopRecorder] one audio recorder still running:"
							+ recorder + " nbrecorder :" + nbRecorder + " recorderKey:"
							+ recorderKey);
		} else {
			forceStopRecorder();
		}
		if (listRecorderKey.contains(recorderKey)) {
			// Boxing the key calls remove(Object), which removes one matching entry, instead of
			// remove(int), which would treat the key as a list index.
			listRecorderKey.remove(new Integer(recorderKey));
		}
	}

	/**
	 * Clears registrations without stopping the recorder; stop calls forceStopRecorder first for
	 * that.
	 */
	public void removeAllRecorder() {
		service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
				"[SqualeAudioManager:removeAllRecorder]");
		listRecorderKey.clear();
	}

	public void displayAudioRecorderTable() {
		service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
				"[SqualeAudioManager:displayAudioRecorderTable]");
		for (int recorderKey : listRecorderKey) {
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:displayAudioRecorderTable] recorderKey: " + recorderKey);
		}
	}

	/**
	 * The request is ANDed with aecAllowed, so it cannot turn cancellation on while disallowed. A
	 * null canceller leaves only the log line.
	 */
	public void enableAEC(IEchoCanceller echoCanceller, boolean enable) {
		boolean aec = enable && aecAllowed;
		service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO, "enableAEC("
				+ enable + ") && aecAllowed(" + aecAllowed + ") => " + aec);
		if (echoCanceller != null) {
			echoCanceller.setEnabled(aec);
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG, "enableAEC="
					+ aec);
		}
	}

	@Override
	public boolean isAecAllowed() {
		service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO, "isAecAllowed="
				+ aecAllowed);
		return aecAllowed;
	}

	@Override
	public void setAecAllowed(boolean aecAllowed) {
		service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO, "setAecAllowed="
				+ aecAllowed);
		this.aecAllowed = aecAllowed;

	}

	/**
	 * Registered for every focus request in this class. Only a focus gain acts: it brings SCO back
	 * when a Bluetooth headset is connected during a call. Losses are only logged.
	 */
	@SuppressWarnings("deprecation")
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {

			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				Log.d(logTag, "*************************");
				Log.d(logTag, "*AUDIOFOCUS_LOSS_TRANSIENT*");
				Log.d(logTag, "*************************");

			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				Log.d(logTag, "*************************");
				Log.d(logTag, "******AUDIOFOCUS_GAIN****");
				Log.d(logTag, "*************************");
				Log.d(logTag,
						"[SqualeAudioManager:afChangeListener]******"
								+ " isBluetoothHeadsetConnected= " + isBluetoothHeadsetConnected
								+ " isScoOn " + audioManager.isBluetoothScoOn());
				// on focus gain during a call, route the audio to the connected bluetooth headset
				if (isBluetoothHeadsetConnected && isCallRunning) {
					service
							.print(
									LogUtils.SECTION_ANDROID_SQUALE_BT,
									LogUtils.LOG_DEBUG,
									"[SqualeAudioManager:afChangeListener] STATE_CONNECTED + call running");
					setBluetoothSCOOn(true);
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				Log.d(logTag, "*************************");
				Log.d(logTag, "******AUDIOFOCUS_LOSS****");
				Log.d(logTag, "*************************");
			}

			service
					.print(LogUtils.SECTION_ANDROID_SQUALE_LOG,
							LogUtils.LOG_DEBUG,
							"[SqualeAudioManager:afChangeListener] focusChange : "
									+ focusChange);
		}
	};

	public SqualeAudiohandsetManager getSqualeAudiohandsetManager() {
		return audioHandsetManager;
	}

	/**
	 * Records the state for whichever profile sent it. A connected event from either profile then
	 * starts SCO if the headset profile is connected, A2DP is not mid-connection, and a call runs.
	 * Example: A2DP connecting means wait; A2DP's later connected event passes the check.
	 */
	public void updateBluetoothHeadsetProfile(int state, BluetoothDevice device, int sourceProfile) {

		Log.d(logTag,
				"[SqualeAudioManager:updateBluetoothHeadsetProfile] isBluetoothHeadsetConnected:"
						+ isBluetoothHeadsetConnected + " isBluetoothSCOAlreadyConnected:" + isBluetoothSCOAlreadyConnected
						+ " isBluetoothHeadsetActivated:" + isBluetoothHeadsetActivated);
		switch (sourceProfile) {
		case BluetoothProfile.HEADSET:
			headsetProfileConnexionStatus = state;
			break;
		case BluetoothProfile.A2DP:
			a2dpProfileConnexionStatus = state;
			break;
		default:
			break;
		}
		service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
				"[SqualeAudioManager:updateBluetoothHeadsetProfile] profile connexion state. headsetProfileConnexionStatus:"+headsetProfileConnexionStatus+" a2dpProfileConnexionStatus:"+a2dpProfileConnexionStatus);
		switch (state) {
		case BluetoothProfile.STATE_DISCONNECTED:
			service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:updateBluetoothHeadsetProfile] STATE_DISCONNECTED");
			break;
		case BluetoothProfile.STATE_CONNECTING:
			service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:updateBluetoothHeadsetProfile] STATE_CONNECTING");
			break;
		case BluetoothProfile.STATE_CONNECTED:
			service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:updateBluetoothHeadsetProfile] STATE_CONNECTED");
			if (a2dpProfileConnexionStatus!=BluetoothProfile.STATE_CONNECTING &&  (headsetProfileConnexionStatus == BluetoothProfile.STATE_CONNECTED) && isCallRunning) {
				service
						.print(
								LogUtils.SECTION_ANDROID_SQUALE_BT,
								LogUtils.LOG_DEBUG,
								"[SqualeAudioManager:updateBluetoothHeadsetProfile] STATE_CONNECTED + call running");
				setBluetoothSCOOn(true);
			}
			break;
		case BluetoothProfile.STATE_DISCONNECTING:
			service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:updateBluetoothHeadsetProfile] STATE_DISCONNECTING");
			break;
		default:
			break;
		}
	}

	/**
	 * Mirrors the SCO audio state into isBluetoothSCOAlreadyConnected. On disconnect it restores
	 * the speakerphone if that was chosen, and clears activation so the next
	 * setBluetoothSCOOn(true) acts again. Error states are ignored.
	 */
	public void updateScoAudioState(int state) {
		service
				.print(
						LogUtils.SECTION_ANDROID_SQUALE_BT,
						LogUtils.LOG_INFO,
						"[SqualeAudioManager:updateScoAudioState] BT SCO changed status="
								+ state
								+ ",isBluetoothHeadsetActivated="
								+ isBluetoothHeadsetActivated
								+ ",isBluetoothScoOn="
								+ audioManager.isBluetoothScoOn()
								+ ",isBluetoothHeadsetConnected="
								+ isBluetoothHeadsetConnected
								+ " isBluetoothSCOAlreadyConnected="
								+ isBluetoothSCOAlreadyConnected);
		switch (state) {
		case AudioManager.SCO_AUDIO_STATE_CONNECTED:
		case AudioManager.SCO_AUDIO_STATE_CONNECTING:
			/* BT sco is On so micro/sound are routed through Bt headset */
			isBluetoothSCOAlreadyConnected = true;
			service
					.print(
							LogUtils.SECTION_ANDROID_SQUALE_BT,
							LogUtils.LOG_INFO,
							"[SqualeAudioManager:updateScoAudioState] SCO_AUDIO_STATE_CONNECTED :isBluetoothSCOAlreadyConnected="
									+ isBluetoothSCOAlreadyConnected);
			break;
		case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:

			isBluetoothSCOAlreadyConnected = false;

			service
					.print(
							LogUtils.SECTION_ANDROID_SQUALE_BT,
							LogUtils.LOG_INFO,
							"[SqualeAudioManager:updateScoAudioState] SCO_AUDIO_STATE_DISCONNECTED : isBluetoothSCOAlreadyConnected=false, isBluetoothHeadsetConnected=false, isBluetoothHeadsetActivated=false");
			if (loudspeakerOnWhenScoDisconnected) {
				audioManager.setSpeakerphoneOn(true);
				service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_INFO,
						"[SqualeAudioManager:updateScoAudioState] louspeaker activated : " + audioManager
								.isSpeakerphoneOn());
			} else {
				service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_INFO,
						"[SqualeAudioManager:updateScoAudioState] do NOT activate louspeaker");
			}
			notifyBluetoothHeadsetActivated(false);
			break;
		case AudioManager.SCO_AUDIO_STATE_ERROR:
			break;

		}

	}

	/**
	 * SCO is dropped before the call flag clears; once isCallRunning is false, profile and focus
	 * events no longer reconnect it.
	 */
	public void headsetRelease() {
		service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
				"[SqualeAudioManager:headsetRelease] debut");
		setBluetoothSCOOn(false);
		isCallRunning = false;
		service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
				"[SqualeAudioManager:headsetRelease] fin");
	}

	/**
	 * Marks the call running before anything else, so later profile and focus events can route to
	 * SCO even when the headset is not connected yet. A null adapter is treated as disconnected.
	 */
	public void headsetWakeUp() {
		service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
				"[SqualeAudioManager:headsetWakeUp] debut");
		isCallRunning = true;

		int profileConnexionStatus = BluetoothProfile.STATE_DISCONNECTED;
		if (bluetoothAdapter != null) {
			profileConnexionStatus = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
		}

		boolean isConnecting = profileConnexionStatus == BluetoothProfile.STATE_CONNECTING;
		boolean isConnected = profileConnexionStatus == BluetoothProfile.STATE_CONNECTED;
		// nothing to do unless the headset profile is connecting or connected
		if (isConnecting == isConnected) {
			service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:headsetWakeUp] do nothing!");
			service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:headsetWakeUp] fin");
			return;
		}
		/* force the headset state to true */
		notifyBluetoothHeadsetConnected(true);
		setBluetoothSCOOn(true);
		service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
				"[SqualeAudioManager:headsetWakeUp] audioManager.isBluetoothA2dpOn : "
				+ Boolean.toString(audioManager.isBluetoothA2dpOn()));
		String profile="";
		if (isConnected) {
			profile="BluetoothProfile.A2DP";
		}else if (isConnecting) {
			profile="BluetoothProfile.HEADSET";	
		}
		service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
				"[SqualeAudioManager:headsetWakeUp] profile:"+profile);
		service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
				"[SqualeAudioManager:headsetWakeUp] fin");
	}
	/**
	 * Returns an empty string for any state not listed.
	 */
	public String getConnexionStateString(int scoState) {
		String etat = "";
		switch (scoState) {
		case BluetoothProfile.STATE_CONNECTED:
			etat = "[SqualeAudioManager:getConnexionStateString] STATE_CONNECTED";

			break;
		case BluetoothProfile.STATE_CONNECTING:
			etat = "[SqualeAudioManager:getConnexionStateString] STATE_CONNECTING";
			break;
		case BluetoothProfile.STATE_DISCONNECTED:
			etat = "[SqualeAudioManager:getConnexionStateString] STATE_DISCONNECTED";
			break;
		case BluetoothProfile.STATE_DISCONNECTING:
			etat = "[SqualeAudioManager:getConnexionStateString] STATE_DISCONNECTING";
			break;
		}
		return etat;
	}
	/**
	 * Returns an empty string for any state not listed.
	 */
	public String getAudioStateString(int scoState) {
		String etat = "";
		switch (scoState) {
		case BluetoothHeadset.STATE_AUDIO_CONNECTED:
			etat = "[SqualeAudioManager:getAudioStateString] STATE_AUDIO_CONNECTED";

			break;
		case BluetoothHeadset.STATE_AUDIO_CONNECTING:
			etat = "[SqualeAudioManager:getAudioStateString] STATE_AUDIO_CONNECTING";
			break;
		case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
			etat = "[SqualeAudioManager:getAudioStateString] STATE_AUDIO_DISCONNECTED";
			break;
		}
		return etat;
	}

	/**
	 * Returns an empty string for any state not listed.
	 */
	public String getSCOStateString(int scoState) {
		String etat = "";
		switch (scoState) {
		case AudioManager.SCO_AUDIO_STATE_ERROR:
			etat = " BlueTooth SCO ERROR !!!!  \t";
			break;
		case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
			etat = " BlueTooth SCO DISCONNECTED \t";
			break;
		case AudioManager.SCO_AUDIO_STATE_CONNECTED:
			etat = " BlueTooth SCO CONNECTED \t";
			break;
		case AudioManager.SCO_AUDIO_STATE_CONNECTING:
			etat = " BlueTooth SCO CONNECTING \t";
			break;
		}
		return etat;
	}

	/**
	 * Returns an empty string for any state not listed.
	 */
	public String getA2dpAudioPlayingStateString(int profileState) {
		String etat = "";
		switch (profileState) {
		case BluetoothA2dp.STATE_PLAYING:
			etat = "[SqualeAudioManager:getA2dpAudioPlayingStateString] STATE_PLAYING";
			break;
		case BluetoothA2dp.STATE_NOT_PLAYING:
			etat = "[SqualeAudioManager:getA2dpAudioPlayingStateString] STATE_NOT_PLAYING";
			break;
		}
		return etat;
	}

	/**
	 * Acts only when the request differs from isBluetoothHeadsetActivated. Turning on starts SCO,
	 * then records that the loudspeaker is off. Turning off clears platform SCO routing and stops
	 * SCO, and stopBluetoothSco also turns the speakerphone on. Activation is recorded last in
	 * both cases.
	 */
	public synchronized void setBluetoothSCOOn(boolean on) {

		service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_INFO,
				"[SqualeAudioManager:setBluetoothSCOOn] isBluetoothSCOAlreadyConnected=" + isBluetoothSCOAlreadyConnected+" and on="+on);

		if (on != isBluetoothHeadsetActivated) {
			if (on) {
				service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
						"[SqualeAudioManager:setBluetoothSCOOn] setBluetoothSCOOn BT SCO on >>>");
				startBluetoothSco();
				notifyLoudspeakerActivated(false);
			} else {
				service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
						"[SqualeAudioManager:setBluetoothSCOOn] setBluetoothSCOOn BT SCO off >>>");
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
				stopBluetoothSco();
			}
			service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:setBluetoothSCOOn] isBluetoothHeadsetActivated changed from "+isBluetoothHeadsetActivated+" to "+ on);
			notifyBluetoothHeadsetActivated(on);
		} else {
			service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
					"[SqualeAudioManager:setBluetoothSCOOn] BluetoothSCO is AlreadyConnected or ongoing AND BluetoothHeadset is Activated -> nothing to do.");
		}
		service
				.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG,
						"[SqualeAudioManager:setBluetoothSCOOn] on="
								+ on
								+ ",isBluetoothHeadsetActivated="
								+ isBluetoothHeadsetActivated
								+ ",isBluetoothScoOn="
								+ audioManager.isBluetoothScoOn()
								+ " isBluetoothSCOAlreadyConnected:"
								+ isBluetoothSCOAlreadyConnected);
	}

	/**
	 * SCO routing and communication mode are set and the speakerphone forced off before
	 * startBluetoothSco, so audio does not stay on the speaker once SCO comes up.
	 */
	public void startBluetoothSco() {
		audioManager.setBluetoothScoOn(true);
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		audioManager.setSpeakerphoneOn(false);

		audioManager.startBluetoothSco();
		service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_INFO,
				"[SqualeAudioManager:startBluetoothSco] setBluetoothScoOn true - AudioManager.MODE_IN_COMMUNICATION");
	}

	/**
	 * Switches to the given mode, turns the speakerphone on and stops SCO on the platform.
	 */
	public void stopBluetoothSco(int setAudiomode, int streamType) {
		audioManager.setMode(setAudiomode);
		audioManager.getStreamVolume(streamType);
		audioManager.setSpeakerphoneOn(true);
		audioManager.stopBluetoothSco();
		service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_INFO,
				"[SqualeAudioManager:stopBluetoothSco] in mode: " + setAudiomode);
	}

	/**
	 * Forwards with the local value 0 as the second argument.
	 */
	public void stopBluetoothSco(int setAudioMode) {
		int vol = 0;
		stopBluetoothSco(setAudioMode, vol);
	}

	/**
	 * Keeps the current platform mode while stopping SCO.
	 */
	public void stopBluetoothSco() {
		stopBluetoothSco(currentAudioMode());
	}

	/**
	 * Clears the call flag first so no callback restarts SCO. State notifications reach listeners
	 * before they are removed. The recorder is stopped before its keys are cleared. After the
	 * adapter is nulled, headsetWakeUp treats the headset profile as disconnected.
	 */
	public void stop() {
		isCallRunning = false;
		notifyBluetoothHeadsetActivated(false);
		notifyBluetoothHeadsetConnected(false);
		headsetProfileConnexionStatus = BluetoothProfile.STATE_DISCONNECTED;
		a2dpProfileConnexionStatus = BluetoothProfile.STATE_DISCONNECTED;
		listeners.removeAllListener();
		forceStopRecorder();
		removeAllRecorder();
		bluetoothAdapter = null;
	}

}
