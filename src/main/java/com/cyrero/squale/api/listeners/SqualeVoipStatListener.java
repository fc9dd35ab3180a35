/*
 * Pushes VoIP statistics events, as raw JSON strings, to every registered ISqualeVoipStatListener.
 */
package com.cyrero.squale.api.listeners;

import android.util.Log;

import com.cyrero.squale.api.ISqualeVoipStatListener;

public class SqualeVoipStatListener extends GenericListener<ISqualeVoipStatListener> {

    private static final String TAG = "Squale" + SqualeVoipStatListener.class.getSimpleName();

    public synchronized void notifyListenerOnStatEvent(String strJsonEvent) {

        // Logged under the shared "Squale Interface" tag rather than TAG, once per event even when
        // no listener is registered.
        Log.d("Squale Interface", "SqualeVoipStatListener notifyListenerOnStatEvent");

        for (ISqualeVoipStatListener cb : this.callbacks) {
            try {
                // Failures are caught per listener, so one throwing listener does not stop the
                // others.
                cb.onStatEvent(strJsonEvent);
            } catch (Throwable t) {
                Log.e(TAG, "[SqualeVoipStatListener] onStatEvent received failed. cb = " + cb.toString(), t);
            }
        }
    }
}
