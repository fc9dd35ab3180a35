package com.lorrero.ics_frk.session;

import com.lorrero.ics_frk.contact.IContact;

/**
*
* Participant interface
*/
public interface Participant
{
   /**
    * Get a participant IContact
    */
   IContact getContact();
   
   /**
    * Is visible true/false
    */
   boolean isVisible();
   
   /**
    * Update the participant info
    */
   void update(com.lorrero.ice_ws.services.icstelephony.Participant participant);
   
   /**
    * Participant id
    */
   String getId();
   
   /**
    * Is anonymous true/false
    */
   boolean isAnonymous();
   
   /**
    * Get the display number
    */
   String getDisplayNumber();
   
   /**
    * Display name
    */
   String getDisplayName(String notFound, String anonymous);
}
