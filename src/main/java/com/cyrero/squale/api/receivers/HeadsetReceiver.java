/*
 * Turns headset and Bluetooth broadcasts into state updates on SqualeAudioManager, after logging
 * each intent and its extras through the service. Wired plug events set the wired headset flag,
 * and ACL connect/disconnect set the Bluetooth headset state. Headset-profile and A2DP connection
 * changes pass the new state and device to the profile update, and SCO audio changes update the
 * SCO state. Noisy, headset audio-state and A2DP playing-state actions are only logged, and any
 * other action gets nothing but the log dump.
 */
package com.cyrero.squale.api.receivers;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.cyrero.squale.api.impl.SqualeAudioManager;
import com.cyrero.squale.api.impl.SqualeServiceImpl;
import com.cyrero.squale.api.utils.LogUtils;

import java.util.Set;

public class HeadsetReceiver extends BroadcastReceiver {

    private static final String TAG = "Squale " + HeadsetReceiver.class.getSimpleName();

    private SqualeAudioManager audioManager;
    private SqualeServiceImpl service;

    public HeadsetReceiver(SqualeServiceImpl squalerProfilerService, SqualeAudioManager audioManager) {
        this.audioManager = audioManager;
        this.service = squalerProfilerService;
    }

    /**
     * Synchronized on the receiver instance, so overlapping calls are processed one at a time.
     */
    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_DEBUG, "--------HeadsetReceiver:onReceive-------------------------");
        service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_DEBUG, "intent:" + intent.toString());
        service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_DEBUG, "action:" + action.toString());

        // Dumps every extra key and value to the audio handset log section before dispatch, so the
        // logs show the raw broadcast even for actions that are then ignored.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Set<String> ks = extras.keySet();
            for (String key : ks) {
                service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_DEBUG, "[HeadsetReceiver:onReceive] : key [" + key + "]: " + extras.get(key));
            }
        } else {
            service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_DEBUG, "[HeadsetReceiver:onReceive] : no extras");
        }
        service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_DEBUG, "---------------------------------");

        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // A missing extra reads as -1 and takes the default branch, which leaves the wired
            // headset flag unchanged.
            int state = intent.getIntExtra("state", -1);  //the state may be 1 for headset, or 0 for no headset; lead to the following logic
            switch (state) {
                case 0:
                    service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_DEBUG, "[HeadsetReceiver:onReceive] Headset is unplugged");
                    audioManager.setWiredHeadsetOn(false);
                    break;
                case 1:
                    service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_DEBUG, "[HeadsetReceiver:onReceive] Headset is plugged");
                    audioManager.setWiredHeadsetOn(true);
                    break;
                default:
                    service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_DEBUG, "[HeadsetReceiver:onReceive] Headset in undefined state");
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) { //the device is disconnected from the phone; deal with the bluetooth headset state
            service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG, "[HeadsetReceiver:onReceive] Bluetooth Headset is unplugged");
            // No device class is checked, so an ACL change from any Bluetooth device is treated as
            // a headset connect or disconnect; the state constant is supplied here because ACL
            // broadcasts are mapped straight to it.
            audioManager.changeBluetoothHeadsetState(BluetoothHeadset.STATE_DISCONNECTED);
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) { //the device connected to the phone; deal with the bluetooth headset state
            service.print(LogUtils.SECTION_ANDROID_SQUALE_BT, LogUtils.LOG_DEBUG, "[HeadsetReceiver:onReceive] Bluetooth Headset is plugged");
            audioManager.changeBluetoothHeadsetState(BluetoothHeadset.STATE_CONNECTED);
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            // Only logged; playback is neither paused nor rerouted here.
            service.print(LogUtils.SECTION_ANDROID_SQUALE_BT,LogUtils.LOG_DEBUG, "ACTION_AUDIO_BECOMING_NOISY");
        } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
            // Defaults to STATE_AUDIO_DISCONNECTED when the extra is missing; the value is logged
            // and not stored.
            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
            service.print(LogUtils.SECTION_ANDROID_SQUALE_BT,LogUtils.LOG_DEBUG, "ACTION_AUDIO_STATE_CHANGED : "+ audioManager.getAudioStateString(state));
        } else if(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // A missing state extra reads as STATE_DISCONNECTED, and the device is null if its
            // extra is absent. Both are passed on with the HEADSET profile id, so the audio
            // manager can tell this path from the A2DP one below.
            int newState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,BluetoothHeadset.STATE_DISCONNECTED);
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            service.print(LogUtils.SECTION_ANDROID_SQUALE_BT,LogUtils.LOG_DEBUG, "ACTION_CONNECTION_STATE_CHANGED :" + audioManager.getConnexionStateString(newState));
            this.audioManager.updateBluetoothHeadsetProfile(newState, device, BluetoothProfile.HEADSET);
        } else if(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // BluetoothHeadset.EXTRA_STATE is the same shared profile key that A2DP broadcasts
            // use, so this reads the A2DP connection state.
            int newState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,BluetoothHeadset.STATE_DISCONNECTED);
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            service.print(LogUtils.SECTION_ANDROID_SQUALE_BT,LogUtils.LOG_DEBUG, "A2DP ACTION_CONNECTION_STATE_CHANGED :" + audioManager.getConnexionStateString(newState));
            this.audioManager.updateBluetoothHeadsetProfile(newState,  device, BluetoothProfile.A2DP);
        } else if (BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED.equals(action)) {
            // The playing state is only logged; STATE_NOT_PLAYING is the fallback when the extra
            // is missing.
            int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_NOT_PLAYING);
            service.print(LogUtils.SECTION_ANDROID_SQUALE_BT,LogUtils.LOG_DEBUG, "A2DP ACTION_PLAYING_STATE_CHANGED : " + audioManager.getA2dpAudioPlayingStateString(state));
        } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
            // AudioManager.ERROR (-1) is the fallback for both the new and the previous SCO state
            // when an extra is missing.
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.ERROR);
            int oldState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, AudioManager.ERROR);
            service.print(LogUtils.SECTION_ANDROID_SQUALE_BT,LogUtils.LOG_DEBUG, "[HeadsetReceiver:onReceive] ACTION_SCO_AUDIO_STATE_UPDATED" + " oldState=" + audioManager.getSCOStateString(oldState) + " newState=" + audioManager.getSCOStateString(state));
            service.print(LogUtils.SECTION_ANDROID_SQUALE_BT,LogUtils.LOG_DEBUG, " ****** OLD BLUETOOTH STATE " + audioManager.getSCOStateString(oldState) + "********");
            service.print(LogUtils.SECTION_ANDROID_SQUALE_BT,LogUtils.LOG_DEBUG, " ****** NEW BLUETOOTH STATE " + audioManager.getSCOStateString(state) + "********");
            // Only the new state reaches the audio manager; the previous state is used for the
            // logs alone.
            audioManager.updateScoAudioState(state);
        }
    }
}
