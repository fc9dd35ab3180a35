/*
 * Delivers subscription notify events to every registered ISqualeSubscribeNotifyListener, passing
 * package, external URI, internal id and JSON payload unchanged.
 */
package com.cyrero.squale.api.listeners;

import android.util.Log;

import com.cyrero.squale.api.ISqualeSubscribeNotifyListener;

public class SqualeSubscribeNotifyListener extends GenericListener<ISqualeSubscribeNotifyListener> {

    /**
     * Unlike the sibling listener classes, this tag has no "Squale" prefix, so its log lines
     * appear under the bare class name.
     */
    private static final String TAG = SqualeSubscribeNotifyListener.class.getSimpleName();

    public synchronized void notifyListenerOnEventNotify(String pkg, String extUri, String intId, String strJsonEvent) {
        for (ISqualeSubscribeNotifyListener cb : this.callbacks) {
            try {
                // A listener that throws is logged and skipped; the remaining listeners are still
                // called.
                cb.onEventNotify(pkg, extUri, intId, strJsonEvent);
            } catch (Throwable t) {
                Log.e(TAG, "[SqualeSubscribeNotifyListener:notifyListenerOnEventNotify] onEventNotify received failed. cb = " + cb.toString(), t);
            }
        }
    }
}
