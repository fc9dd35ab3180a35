package com.lorrero.myic.opentouch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Switches the loudspeaker of the device on and off and tells the registered listeners (the
 * loudspeaker buttons) when its state may have changed.
 */
public final class LoudspeakerHelper {

	public interface ILoudspeakerSateChangeListener {
		void onStateChanged();
	}

	private static final List<ILoudspeakerSateChangeListener> listeners = new CopyOnWriteArrayList<>();
	private static Context applicationContext;

	private LoudspeakerHelper() {
	}

	public static void activateLoudspeaker(Context context) {
		setSpeakerphoneOn(context, true);
	}

	public static void deactivateLoudspeaker(Context context) {
		setSpeakerphoneOn(context, false);
	}

	public static boolean isLoudspeakerOn(Context context) {
		AudioManager audioManager = audioManager(context);
		return audioManager != null && audioManager.isSpeakerphoneOn();
	}

	/**
	 * False on a device known to have no audio output; true while no context has been seen yet.
	 */
	public static boolean canDeviceActiveLoudspeaker() {
		Context context = applicationContext;
		return context == null || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT);
	}

	/**
	 * The state may have been changed elsewhere (the call engine): the listeners read it again.
	 */
	public static void refreshLoudspeakerState() {
		for (ILoudspeakerSateChangeListener listener : listeners) {
			listener.onStateChanged();
		}
	}

	public static void registerChangeListener(ILoudspeakerSateChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void unregisterChangeListener(ILoudspeakerSateChangeListener listener) {
		listeners.remove(listener);
	}

	private static void setSpeakerphoneOn(Context context, boolean on) {
		AudioManager audioManager = audioManager(context);
		if (audioManager == null) {
			return;
		}
		audioManager.setSpeakerphoneOn(on);
		refreshLoudspeakerState();
	}

	private static AudioManager audioManager(Context context) {
		if (context == null) {
			return null;
		}
		applicationContext = context.getApplicationContext();
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
}
