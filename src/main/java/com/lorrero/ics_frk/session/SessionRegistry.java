package com.lorrero.ics_frk.session;

import com.lorrero.ics_frk.contact.IContact;

/**
 * Lookup side of the session store; SessionManager extends it with create, add and remove.
 */
public interface SessionRegistry
{
   /**
    * Check if the session id list is empty
    */
   boolean isEmpty();

   /**
    * True when one of the sessions belongs to a conference
    */
   boolean hasConferenceSession();

   /**
    * Get the session ids string array
    */
   String[] getSessionIds();

   /**
    * Clear the session id list
    */
   void clearSessions();

   /**
    * Get a read-only call session
    */
   ReadOnlyCallSession getActiveSession();

   /**
    * Get the possibility to know if the one of the contact remote is related to a session.
    * @param contact the contact to look for
    */
   boolean hasContact(IContact contact);
   
   /**
    * get a session from the registry using its id
    */
   MutableCallSession getSessionById(String sessionId);
   
   /**
    * Get the session count
    */
   int getSessionCount();
}
