/*
 * Declares how the collection of ImSessionImpl sessions is managed. Sessions are added, loaded,
 * looked up by contact address, removed by session id, cleared, closed or stopped. Unread counts,
 * names and participants are set per session. Handlers are registered for updated, received,
 * deleted and sent events.
 */
package com.lorrero.ics_frk.proxy.instantmessaging;

import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImDeletedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImMessageReceivedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImSentHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImUpdatedHandler;
import com.lorrero.ics_frk.list.ItemList;

public abstract interface ImSessionManager
{
  public abstract void registerHandler(ImUpdatedHandler handler);
  
  public abstract void addSession(ImSession session);
  
  /**
   * Looks up a session by a contact's address string.
   */
  public abstract ImSessionImpl getSessionByContact(String contactAddress);
  
  public abstract void clearSessions();
  
  public abstract ItemList<ImSessionImpl> getSessions();
  
  public abstract void removeSession(String sessionId);
  
  public abstract void loadSessions();
  
  public abstract void setUnreadCount(String sessionId, int unreadCount);

  void setSessionName(String participant, String text);
  
  /**
   * Sets the participants of the session with the given id from an array of addresses.
   */
  public abstract void setParticipants(String sessionId, String[] addresses);

  public abstract void closeAll();

  public abstract void registerMessageHandler(ImMessageReceivedHandler handler);

  public abstract void registerSessionHandler(ImDeletedHandler handler);
  
  public abstract void registerStatusHandler(ImSentHandler handler);

  public abstract void stop();
  
  public abstract String resolveSessionName(String name);

  /**
   * Tells observers that the sessions were updated or that the unread count changed.
   */
  public static abstract interface SessionManagerListener
  {
    public abstract void onUpdated();
    
    public abstract void onUnreadCountChanged(int unreadCount);
  }
}
