/*
 * Keeps sessions in two separate structures: a list and a key map. addSession and removeSession
 * change only the list, and putSession changes only the map. So getSession sees only keyed
 * entries, while the name and contact lookups see only listed ones. Methods that use sessions lock
 * the registry. The listener list is guarded by its own lock, and duplicate listeners are skipped.
 */
package com.lorrero.ics_frk.proxy.instantmessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionRegistryImpl implements SessionRegistry
{
  private List<ImSessionImpl> sessions;
  /**
   * Only putSession writes here; nothing removes entries.
   */
  private Map<String, ImSessionImpl> sessionsByKey;
  private List<SessionRegistry.SessionRegistryListener> listeners;
  
  public SessionRegistryImpl()
  {
    this.sessions = new ArrayList<ImSessionImpl>();
    this.sessionsByKey = new HashMap<String, ImSessionImpl>();
    this.listeners = new ArrayList<>();
  }
  
  @Override
  public synchronized ImSessionImpl findSessionByContact(String contactAddress)
  {
    ImSessionImpl result = null;
    for (ImSessionImpl session : this.sessions) {
      // Matches only sessions with at most one participant. The loop keeps going, so the last
      // match in the list wins.
      if ((session.getParticipants().size() <= 1) && (session.getFirstParticipant() != null) && (session.getFirstParticipant().getImAddress().equals(contactAddress)))
      {
        result = session;
      }
    }
    return result;
  }
  
  @Override
  public void addListener(SessionRegistryListener listener)
  {
    synchronized (this.listeners)
    {
      if (!this.listeners.contains(listener)) {
        this.listeners.add(listener);
      }
    }
  }
  
  @Override
  public synchronized List<ImSessionImpl> getSessions()
  {
    // Returns the internal list itself, so callers see later changes and can modify it.
    return this.sessions;
  }
  
  @Override
  public synchronized ImSessionImpl getSession(String key)
  {
    return this.sessionsByKey.get(key);
  }
  
  @Override
  public synchronized void putSession(String key, ImSessionImpl session)
  {
    this.sessionsByKey.put(key, session);
  }
  
  @Override
  public synchronized ImSessionImpl findSessionByName(String sessionName)
  {
    for (ImSessionImpl session : this.sessions) {
      // Every listed session needs a non-null name, or this throws.
      if (session.getName().equals(sessionName)) {
        return session;
      }
    }
    return null;
  }
  
  public synchronized void addSession(ImSessionImpl session)
  {
    this.sessions.add(session);
    // Listeners run while the registry lock is still held.
    notifyAdded(session);
  }
  
  public void notifyAdded(ImSessionImpl session)
  {
    synchronized (this.listeners)
    {
      if (this.listeners != null) {
        for (SessionRegistryListener l : this.listeners)
        {
          l.onSessionAdded(session);
        }
      }
    }
  }
  
  public void notifyRemoved(ImSessionImpl session)
  {
    synchronized (this.listeners)
    {
      if (this.listeners != null) {
        for (SessionRegistryListener l : this.listeners)
        {
          l.onSessionRemoved(session);
        }
      }
    }
  }
  
  public void notifyUpdated(ImSessionImpl session)
  {
    synchronized (this.listeners)
    {
      if (this.listeners != null) {
        for (SessionRegistryListener l : this.listeners)
        {
          l.onSessionUpdated(session);
        }
      }
    }
  }
  
  /**
   * Removes only the first session with that name and leaves the key map unchanged.
   */
  public synchronized void removeSession(String sessionName)
  {
    ImSessionImpl session = findSessionByName(sessionName);
    if (session != null)
    {
      // The session's own listeners are told first, then it leaves the list, then the registry
      // listeners are told.
      session.notifyListenersRemoved();
      this.sessions.remove(session);
      notifyRemoved(session);
    }
  }
  
  public void removeListener(SessionRegistryListener listener)
  {
    synchronized (this.listeners)
    {
      if (this.listeners.contains(listener)) {
        this.listeners.remove(listener);
      }
    }
  }
}
