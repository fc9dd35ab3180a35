/*
 * Sends call-related events to every registered ISqualeCallListener: JSON call events,
 * connectivity changes per network id, and sipphone information keys. Any Throwable is caught and
 * logged per listener, so later listeners still receive the event.
 */
package com.cyrero.squale.api.listeners;

import android.util.Log;

import com.cyrero.squale.api.ISqualeCallListener;

public class SqualeCallListener extends GenericListener<ISqualeCallListener> {

    private static final String TAG = "Squale" + SqualeCallListener.class.getSimpleName();

    /**
     * The JSON string is passed through unparsed; each listener decodes it itself.
     */
    public synchronized void notifyListenerOnCallEvent(String strJsonEvent) {
        for (ISqualeCallListener cb : this.callbacks) {
            try {
                cb.onCallEvent(strJsonEvent);
            } catch (Throwable t) {
                Log.e(TAG, "[CallListener:notifyListener] onCallEvent received failed. cb = " + cb.toString(), t);
            }
        }
    }

    /**
     * netId and status go to each listener unchanged, in registration order.
     */
    public synchronized void notifyListenerOnNetworkConnectivityChange(String netId, boolean status) {
        for (ISqualeCallListener cb : this.callbacks) {
            try {
                cb.onNetworkConnectivityChange(netId, status);
            } catch (Throwable t) {
                Log.e(TAG, "[CallListener:notifyListener] onCallEvent received failed. cb = " + cb.toString(), t);
            }
        }
    }

    /**
     * Forwards only the key string to onSipphoneInformation.
     */
    public synchronized void notifyListenerOnSipphoneInformation(String key) {
        for (ISqualeCallListener cb : this.callbacks) {
            try {
                cb.onSipphoneInformation(key);
            } catch (Throwable t) {
                Log.e(TAG, "[CallListener:notifyListener] onCallEvent received failed. cb = " + cb.toString(), t);
            }
        }
    }
}
