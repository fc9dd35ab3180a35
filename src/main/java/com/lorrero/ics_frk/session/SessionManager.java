package com.lorrero.ics_frk.session;

import com.lorrero.ice_ws.types.MediaType;

/**
* Session manager interface
*/
public interface SessionManager extends SessionRegistry
{
   /**
    * Remove a session using its id
    */
   void removeSessionById(String id);
   
   /**
    * Add a session to the registry
    */
   void addSession(MutableCallSession session);
   
   /**
    * Create a new session
    */
   MutableCallSession createSession(String name, String id, MediaType mid);

   /**
    * Set the last session, the one getActiveSession returns; it may or may not be in the registry
    */
   void setLastSession(MutableCallSession session);
   
}
