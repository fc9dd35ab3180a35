/*
 * Keeps one native subscribe callback per caller-chosen string key. A key is added once, looked up
 * to get the callback handed to native, and removed before a native unsubscribe. stop drops every
 * entry at once.
 */
package com.cyrero.squale.api.impl;

import android.util.Log;

import com.cyrero.squale.api.ISqualeSubscribeNotifyListener;

import java.util.Hashtable;
import java.util.Set;

/**
 * Maps a caller-chosen string key to the callback handed to native. Hashtable makes each single
 * call synchronized; addSubscribePackage is synchronized too, for its check-then-act.
 */
public class SqualeSubscribeManager {
    private static final String TAG = "SqualeSubscribeManager";
    Hashtable<String, ISubscribeNotifyCallback> callbacks 
    			= new Hashtable<String, ISubscribeNotifyCallback>();
    
    /**
     * Returns false when either argument is null or the key is already present. In that case the
     * first listener stays bound and no new callback is made. For example, adding "k" twice
     * returns true, then false.
     */
    public synchronized boolean addSubscribePackage(String listener, 
    									ISqualeSubscribeNotifyListener listener_obj) {
        if (listener != null && listener_obj != null 
        		&& ! callbacks.containsKey(listener)) {
        	SqualeSubscribeNotifyCallback cb = new SqualeSubscribeNotifyCallback();
        	cb.setListener(listener_obj);
        	callbacks.put(listener, cb);
        	Log.d(TAG, "[SqualeSubscribeManager:addSubscribePackage] callbacks added:" +  listener);
        	return true; 
        } else {
        	 return false;
        }
    }

    public void displaySubscribePackage() {
        Log.d(TAG, "SqualeSubscribeManager:displayListener :");
        // An empty map only logs this note, and the loop below then prints nothing.
        if (callbacks.size() == 0 ) {
        	Log.d(TAG, "[SqualeSubscribeManager:displaySubscribePackage] callbacks is empty");
        } 
        Set<String> keys = callbacks.keySet();
        for (String s : keys) {
        	Log.d(TAG , "[SqualeSubscribeManager:displaySubscribePackage] cb_string:" + s + " SqualeSubscribeNotifyCallback:" + callbacks.get(s));
        }
        
    }
    
	/**
	 * Returns null for a null key and also for a key that was never added or was already removed.
	 */
	public ISubscribeNotifyCallback getSqualeCallbackFromListener(String listener) {
		if (listener != null) { 
			Log.d(TAG , "[SqualeSubscribeManager:getSqualeCallbackFromListener] listener:" + listener  + " cb:" + callbacks.get(listener));
			return callbacks.get(listener);
				
		} else
			return null;
	}

	public void removeAllSubscribePackage() {
		callbacks.clear();
	}
    
	/**
	 * Returns true only when the key was present and its callback was removed. A missing or null
	 * key gives false and leaves the map unchanged.
	 */
	public boolean removeSubscribePackage(String listener) {
		if (listener!= null
				&& callbacks.containsKey(listener)) {
			
			SqualeSubscribeNotifyCallback cb = (SqualeSubscribeNotifyCallback)callbacks.remove(listener);
			if (cb != null) {
				Log.d(TAG, "[SqualeSubscribeManager:removeSubscribePackage] callbacks removed:" + listener);
				return true;
			} else
				return false;
		}
		return false;
	}

	/**
	 * Clears every entry here; nothing in this class tells native about the dropped callbacks.
	 */
	public void stop() {
		removeAllSubscribePackage();
	}
    
}
