/*
 * Wraps the system AudioManager to move call audio onto or off the Bluetooth SCO link and to read
 * the current SCO state. enableAudio and disableAudio are driven by the Bluetooth helper's call
 * events. getScoAudioState is a static read that needs no instance.
 */
package com.lorrero.myicm.gui.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import app.logging.LoggerHolder;

import com.lorrero.myic.opentouch.MyICApplication;

public class BluetoothScoManager {

    private static final String TAG = "BluetoothScoManager";
    private final AudioManager audioManager = (AudioManager) MyICApplication.instance().getSystemService(Context.AUDIO_SERVICE);

    public void disableAudio() {
        LoggerHolder.getLogger().debug(TAG, "disableAudio!!!");
        audioManager.stopBluetoothSco();
        audioManager.setMode(audioManager.getMode());
        audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        audioManager.setSpeakerphoneOn(true);
        audioManager.stopBluetoothSco();
    }

    public void enableAudio() {
        LoggerHolder.getLogger().debug(TAG, "enableAudio!!!");
        audioManager.setBluetoothScoOn(true);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Sets the voice-call stream to index 3; flag 1 is AudioManager.FLAG_SHOW_UI, which shows
        // the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 1);
        audioManager.setSpeakerphoneOn(false);
        audioManager.startBluetoothSco();
    }

    void stopBluetoothSco() {
        LoggerHolder.getLogger().debug(TAG, "stopBluetoothSco!!!");
        audioManager.stopBluetoothSco();
    }

    public static int getScoAudioState(Context context) {
        // Registering a null receiver returns the last sticky SCO state broadcast without
        // subscribing; -1 comes back when that intent lacks the state extra.
        Intent currentStatus = context.registerReceiver(null, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
        return currentStatus.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
    }
}
