/*
 * Registers a receiver for vendor-specific Bluetooth headset broadcasts, on the context given at
 * init. init builds the receiver from the service and audio manager and a filter naming one
 * category and one action. registerReceiver then registers it as exported, and unregisterReceiver
 * removes it. init must run before registerReceiver, because the receiver, filter and context are
 * all null until then.
 */
package com.cyrero.squale.api.receivers.audiohandset;

import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.cyrero.squale.api.impl.SqualeAudioManager;
import com.cyrero.squale.api.impl.SqualeServiceImpl;
import com.cyrero.squale.api.receivers.IReceiverManager;

public class AudiohandsetManager implements IReceiverManager {
    //---------------------------------------------------------------------------------
    //-- Members
    //---------------------------------------------------------------------------------
    protected SqualeServiceImpl service;
    protected SqualeAudioManager audioManager;

    protected AudiohandsetReceiver receiver = null;
    protected IntentFilter intentFilter = null;
    /**
     * Stays null until init, so unregisterReceiver called before init does nothing.
     */
    protected Context context = null;

    //---------------------------------------------------------------------------------
    //-- Constructor
    //---------------------------------------------------------------------------------
    public AudiohandsetManager(SqualeServiceImpl service, SqualeAudioManager audioManager) {
        super();
        this.service= service;
        this.audioManager = audioManager;
    }

    //---------------------------------------------------------------------------------
    //-- Public methods
    //---------------------------------------------------------------------------------
    @Override
    public void init(Context context) {
        this.context = context;

        receiver = new AudiohandsetReceiver(service, audioManager);

        // IntentFilter
        intentFilter = new IntentFilter();
        // Android rejects an intent whose categories are not all listed in the filter, so this
        // entry lets broadcasts carrying this category match; the action below selects the events.
        intentFilter.addCategory("android.bluetooth.headset.intent.category.companyid.85");
        intentFilter.addAction("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
    }

    @Override
    public void registerReceiver() {
        // RECEIVER_EXPORTED lets broadcasts sent from outside this app reach the receiver.
        ContextCompat.registerReceiver(context, receiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void unregisterReceiver() {
        // Guards against init never having run, since the receiver would also be null then.
        if(context != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
