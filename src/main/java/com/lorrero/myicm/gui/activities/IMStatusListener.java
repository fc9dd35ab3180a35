/*
 * Callback contract for instant-messaging session status changes, plus an availability callback
 * that defaults to doing nothing.
 */
package com.lorrero.myicm.gui.activities;

import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;

/**
 * Listens to IM status changes.
 */
public interface IMStatusListener {
    
    void onImStatusChanged(ImSessionImpl imSession,int status);
    
    default void onAvailabilityChanged(boolean availability) {
    }
  
}
