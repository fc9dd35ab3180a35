/*
 * Manages the dynamic registration of a HeadsetReceiver for wired headset, Bluetooth headset,
 * A2DP, adapter and audio-routing broadcasts. init must run first: it stores the context, builds
 * the receiver from the service and audio manager given to the constructor, and prepares two
 * intent filters. registerReceiver and unregisterReceiver do nothing while context is null. A
 * registered flag makes both calls idempotent, so repeated calls neither register twice nor
 * unregister a receiver that is not registered.
 */
package com.cyrero.squale.api.receivers;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.cyrero.squale.api.impl.SqualeAudioManager;
import com.cyrero.squale.api.impl.SqualeServiceImpl;

public class HeadsetManager implements IReceiverManager {
    public HeadsetManager(SqualeServiceImpl squalerProfilerService, SqualeAudioManager audioManager) {
        this.audioManager = audioManager;
        service = squalerProfilerService;
    }

    @Override
    public void init(Context context){
        this.context = context;
        registered = false;
        // The receiver is created in init rather than in the constructor, so each init builds a
        // fresh one bound to the same service and audio manager.
        receiver = new HeadsetReceiver(service , audioManager);
        //Headset Filter
        headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        headsetFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        headsetFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        headsetFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        headsetFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        headsetFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        // Added as a raw action string, so vendor-specific headset events are matched by name.
        headsetFilter.addAction("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
        headsetFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        headsetFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        //Bluetooth Filter
        bluetoothFilter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    @Override
    public synchronized void registerReceiver() {
        if (context != null && !registered) {
            // The same receiver is registered once per filter; RECEIVER_EXPORTED lets broadcasts
            // sent by other apps, including the system Bluetooth stack, reach it.
            ContextCompat.registerReceiver(context, receiver , headsetFilter, ContextCompat.RECEIVER_EXPORTED);
            ContextCompat.registerReceiver(context, receiver , bluetoothFilter, ContextCompat.RECEIVER_EXPORTED);
            registered = true;
            Log.d("Squale Interface", "[HeadsetManager:registerReceiver]");
        }
    }

    @Override
    public synchronized void unregisterReceiver() {
        if (context != null && registered) {
            // One unregisterReceiver call removes this receiver for both filters it was registered
            // with.
            context.unregisterReceiver(receiver);
            registered = false;
            Log.d("Squale Interface", "[HeadsetManager:unregisterReceiver]");
        }
    }
    private HeadsetReceiver receiver;
    private Context context;
    private final SqualeAudioManager audioManager;
    private IntentFilter headsetFilter;
    private IntentFilter bluetoothFilter;
    private final SqualeServiceImpl service;
    /**
     * True between a register and the next unregister or init; read and written only inside the
     * synchronized methods or init.
     */
    private boolean registered;
}
