package com.lorrero.myic.opentouch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Switches the loudspeaker through the AudioManager and tells the registered listeners (the
 * loudspeaker buttons) each time its state may have changed.
 */
public class LoudspeakerHelper {

    public interface ILoudspeakerSateChangeListener {
        void onStateChanged();
    }

    private static final List<ILoudspeakerSateChangeListener> listeners = new CopyOnWriteArrayList<ILoudspeakerSateChangeListener>();

    private LoudspeakerHelper() {
    }

    public static void activateLoudspeaker(Context context) {
        getAudioManager(context).setSpeakerphoneOn(true);
        refreshLoudspeakerState();
    }

    public static void deactivateLoudspeaker(Context context) {
        getAudioManager(context).setSpeakerphoneOn(false);
        refreshLoudspeakerState();
    }

    public static boolean isLoudspeakerOn(Context context) {
        return getAudioManager(context).isSpeakerphoneOn();
    }

    /**
     * True when the device has an audio output to play through.
     */
    public static boolean canDeviceActiveLoudspeaker() {
        return MyICApplication.instance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT);
    }

    /**
     * Tells every listener to read the loudspeaker state again.
     */
    public static void refreshLoudspeakerState() {
        for (ILoudspeakerSateChangeListener listener : listeners) {
            listener.onStateChanged();
        }
    }

    public static void registerChangeListener(ILoudspeakerSateChangeListener listener) {
        listeners.add(listener);
    }

    public static void unregisterChangeListener(ILoudspeakerSateChangeListener listener) {
        listeners.remove(listener);
    }

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
