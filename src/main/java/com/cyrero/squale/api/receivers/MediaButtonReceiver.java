/*
 * Logs media button broadcasts: it dumps the intent and its extras, then, for ACTION_MEDIA_BUTTON
 * key-up events, logs which of a fixed set of keys was released. Key-down events, unlisted key
 * codes and other actions produce only the dump. No key leads to anything beyond a log line.
 */
package com.cyrero.squale.api.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.util.Set;

public class MediaButtonReceiver extends BroadcastReceiver {
    public MediaButtonReceiver() {
    }

    private static final String TAG = "Squale " + MediaButtonReceiver.class.getSimpleName();

    /**
     * Synchronized on this receiver instance, so concurrent deliveries are logged one after
     * another rather than interleaved.
     */
    @Override
    public synchronized void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        Log.d("Squale Interface", "MediaButtonReceiver action="+action);

        Log.d(TAG, "--------MediaButtonReceiver:onReceive-------------------------");
        Log.d(TAG, "intent:" + intent.toString());
        Log.d(TAG, "action:" + action);

        // Extras are printed at verbose level, so they appear only when verbose logging is enabled
        // for TAG.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Set<String> ks = extras.keySet();
            for (String key : ks) {
                Log.v(TAG, "MediaButtonReceive:onReceive : key [" + key + "]: "
                    + extras.get(key));
            }
        } else {
            Log.v(TAG, "MediaButtonReceive:onReceive : no extras");
        }
        Log.d(TAG, "---------------------------------");


        if (Intent.ACTION_MEDIA_BUTTON.equals(action)){

            // An ACTION_MEDIA_BUTTON with no KeyEvent extra stops here, after the dump.
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }

            Log.d("Squale Interface", "ACTION_MEDIA_BUTTON action="+event.getAction());

            // Only the release is handled, so a press-and-release pair logs once; for example,
            // pressing and releasing KEYCODE_HEADSETHOOK yields a single "Head Set Hook pressed"
            // line.
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                int keycode = event.getKeyCode();
                Log.d("Squale Interface", "ACTION_MEDIA_BUTTON keycode="+keycode);
                // The chain is checked in order and stops at the first match; key codes not
                // listed, such as media next, pass silently.
                if (KeyEvent.KEYCODE_MINUS == keycode) {        // - key
                    Log.d("Squale Interface", "- Pressed");
                } else if (KeyEvent.KEYCODE_PLUS == keycode) {  // + key
                    Log.d("Squale Interface", "+ pressed");
                } else if (KeyEvent.KEYCODE_HEADSETHOOK == keycode) {        // Headset button of the headset with mic
                    Log.d("Squale Interface", "Head Set Hook pressed");
                } else if (KeyEvent.KEYCODE_MUTE == keycode) {        // mute
                    Log.d("Squale Interface", "Mute pressed");
                } else if (KeyEvent.KEYCODE_VOLUME_DOWN == keycode) {        // volume decrease key
                    Log.d("Squale Interface", "Volume down pressed");
                } else if (KeyEvent.KEYCODE_VOLUME_UP == keycode) {          // volume increase key
                    Log.d("Squale Interface", "Volume up pressed");
                } else if (KeyEvent.KEYCODE_VOLUME_MUTE == keycode) {        // volume mute key
                    Log.d("Squale Interface", "Volume mute pressed");
                } else if (KeyEvent.KEYCODE_MEDIA_PLAY == keycode) {          // play key
                    Log.d("Squale Interface", "Media play pressed");
                } else if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keycode) {   // play/pause key
                    Log.d("Squale Interface", "Media play pause pressed");
                } else if (KeyEvent.KEYCODE_MEDIA_PAUSE == keycode) {        // pause key
                    Log.d("Squale Interface", "Media pause pressed");
                } else if (KeyEvent.KEYCODE_MEDIA_STOP == keycode) {        // stop key
                    Log.d("Squale Interface", "Media stop pressed");
                }
            }
        }
     }
}
