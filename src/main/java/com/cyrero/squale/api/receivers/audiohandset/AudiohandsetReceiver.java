/*
 * Turns vendor-specific headset broadcasts into property maps and hands them to the audio handset
 * manager. The constructor fetches that manager once from the audio manager. onReceive logs every
 * action and passes only the vendor headset action to AudiohandsetXEvent for parsing. When parsing
 * yields an event, its properties go to handleXEvent; other actions are only logged.
 */
package com.cyrero.squale.api.receivers.audiohandset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyrero.squale.api.impl.SqualeAudioManager;
import com.cyrero.squale.api.impl.SqualeServiceImpl;
import com.cyrero.squale.api.impl.audiohandset.SqualeAudiohandsetManager;
import com.cyrero.squale.api.utils.LogUtils;

public class AudiohandsetReceiver extends BroadcastReceiver {
    //---------------------------------------------------------------------------------
    //-- Members
    //---------------------------------------------------------------------------------
    protected SqualeAudiohandsetManager audiohandsetManager = null;
    protected SqualeServiceImpl service;

    //---------------------------------------------------------------------------------
    //-- Constructor
    //---------------------------------------------------------------------------------
    public AudiohandsetReceiver(SqualeServiceImpl service, SqualeAudioManager audioManager) {
        super();
        this.service = service;
        // Fetched once here, so later events keep going to this instance even if the audio manager
        // hands out another later.
        audiohandsetManager =  audioManager.getSqualeAudiohandsetManager();
    }


    //---------------------------------------------------------------------------------
    //-- Public methods
    //---------------------------------------------------------------------------------
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, AudiohandsetReceiver.class.getSimpleName() + "->onReceive(...) ---> Action " + action);

        // Comparing from the constant side sends a null action to the else branch instead of
        // throwing.
        if ("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT".equals(action)) {
            AudiohandsetXEvent event = AudiohandsetXEvent.generateMessageFromEvent(intent);
            // A null event means the args were missing, not led by a String, or a malformed button
            // event; such broadcasts are dropped silently.
            if (event != null) {
                // Only the property map is passed on. Don, doff and connection events carry their
                // name under "eventName", button events carry buttonId, pressType and buttonName,
                // and unrecognised names pass an empty map.
                audiohandsetManager.handleXEvent(event.getProperties());
            }
        } else {
            Log.d(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, AudiohandsetReceiver.class.getSimpleName() + "->onReceive(...) ---> Action came in and was not processed: " + action);
        }
    }
}
