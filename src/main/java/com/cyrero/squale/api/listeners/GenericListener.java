/*
 * Keeps a list of callbacks of type T, without nulls or duplicates, that subclasses walk to send
 * out events. Every method here is synchronized on the instance, so a subclass notify method that
 * is also synchronized cannot run while another thread is adding or removing callbacks.
 */
package com.cyrero.squale.api.listeners;

import android.util.Log;

import java.util.ArrayList;

public class GenericListener<T> {
    private static final String TAG = "Squale" + GenericListener.class.getSimpleName();

    public ArrayList<T> callbacks;

    public GenericListener() {
        callbacks = new ArrayList<>();
    }

    /**
     * Ignores null and any callback already present (compared with equals), so adding the same one
     * twice still notifies it only once.
     */
    public synchronized void addListener(T cb) {
        if ((null != cb) && !callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    public synchronized void displayListener() {
        Log.d(TAG, "displayListener :");
        if (callbacks.size() == 0) {
            Log.d(TAG, "callbacks is empty");
        }
        for (T cb : callbacks) {
            Log.d(TAG, cb.toString());
        }
    }

    public synchronized void removeAllListener() {
        callbacks.clear();
    }

    /**
     * Removes by equals; a null or absent callback leaves the list unchanged.
     */
    public synchronized void removeListener(T cb) {
        if ((null != cb) && callbacks.contains(cb)) {
            callbacks.remove(cb);
        }
    }
}
