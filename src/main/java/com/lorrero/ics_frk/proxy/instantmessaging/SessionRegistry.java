/*
 * Stores sessions in a list and also under string keys, with lookups by key, name or contact
 * address. Listeners are notified when sessions are added, updated or removed.
 */
package com.lorrero.ics_frk.proxy.instantmessaging;

import java.util.List;

public abstract interface SessionRegistry 
{
  public abstract void addListener(SessionRegistryListener listener);
  
  public abstract List<ImSessionImpl> getSessions();
  
  public abstract ImSessionImpl getSession(String key);
  
  public abstract void putSession(String key, ImSessionImpl imSession);
  
  public abstract ImSessionImpl findSessionByName(String sessionName);
  
  public abstract ImSessionImpl findSessionByContact(String contactAddress);
  
  /**
   * Receives the affected session with each add, update or remove.
   */
  public static abstract interface SessionRegistryListener 
  {
    public abstract void onSessionUpdated(ImSessionImpl session);
    
    public abstract void onSessionRemoved(ImSessionImpl session);
    
    public abstract void onSessionAdded(ImSessionImpl session);
  }
}
