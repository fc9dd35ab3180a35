/*
 * Relays an on/off request to activate the network receiver to each registered
 * INetworkReceiverNotifier, in registration order.
 */
package com.cyrero.squale.api.listeners;

import android.util.Log;

import com.cyrero.squale.api.impl.INetworkReceiverNotifier;

public class NetworkReceiverNotifier extends GenericListener<INetworkReceiverNotifier> {

    private static final String TAG = "Squale" + NetworkReceiverNotifier.class.getSimpleName();

    public synchronized void notifyListenerActivateNetworkReceiver(boolean activate) {

        // Each call is wrapped so a throwing callback is logged and the rest are still notified;
        // the instance lock is held for the whole loop.
        for (INetworkReceiverNotifier cb : this.callbacks) {
            try {
                cb.activateNetworkReceiver(activate);
            } catch (Throwable t) {
                Log.e(TAG, "[SqualeDisableCellularListener:notifyListenerActivateNetworkReceiver] received failed. cb = " + cb.toString(), t);
            }
        }
    }
}
