package com.lorrero.ics_frk.proxy.instantmessaging;

import java.util.List;

/**
 * Keeps the known sessions as a list and also under lookup keys. Listeners hear about additions,
 * updates and removals.
 */
public abstract interface SessionRegistry 
{
  public abstract void addListener(SessionRegistryListener paramSessionRegistryListener);
  
  public abstract List<ImSessionImpl> getSessions();
  
  public abstract ImSessionImpl getSession(String paramString);
  
  public abstract void putSession(String paramString, ImSessionImpl imSession);
  
  public abstract ImSessionImpl findSessionByName(String paramString);
  
  /**
   * Looks for a one-to-one session whose only participant has this IM address.
   */
  public abstract ImSessionImpl findSessionByContact(String paramString);
  
  public static abstract interface SessionRegistryListener 
  {
    public abstract void onSessionUpdated(ImSessionImpl paramImSessionImpl);
    
    public abstract void onSessionRemoved(ImSessionImpl paramImSessionImpl);
    
    public abstract void onSessionAdded(ImSessionImpl paramImSessionImpl);
  }
}
