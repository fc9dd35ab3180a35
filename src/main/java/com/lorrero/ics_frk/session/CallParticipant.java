/*
 * Turns one participant from a telephony event into a display-ready entry of a call session. The
 * id is fixed at construction. Contact, display number and the anonymous and visible flags are
 * recomputed from each event passed to update. Equality and hashing use the id alone, so list
 * removal in CallSession matches entries by id.
 */
package com.lorrero.ics_frk.session;

import app.logging.LoggerHolder;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;

public class CallParticipant implements Participant
{
   private String id;
   private IContact contact;
   private String displayNumber;
   private boolean anonymous;
   private boolean visible;

   public CallParticipant(com.lorrero.ice_ws.services.icstelephony.Participant participant)
   {
      // The id is read once here and update never changes it, which keeps hashCode stable while
      // the entry sits in a collection.
      this.id = participant.getParticipantId();
      refresh(participant);
}

   private void refresh(com.lorrero.ice_ws.services.icstelephony.Participant participant)
   {
      this.contact = MyIcContext.getContactManager().contactForTelephony(participant);
      Boolean anonymousFlag = participant.getAnonymous();
      // Anonymous participants get an empty display number, and getDisplayName then returns the
      // caller-supplied anonymous name instead of a contact name.
      if ((anonymousFlag != null) && anonymousFlag.booleanValue()) 
      {
         this.anonymous = true;
         this.displayNumber = "";
      } 
      else 
      {
         this.anonymous = false;
         this.displayNumber = NumberingUtils.formatNumber(participant.getPhoneNumber(), true);
      }

      Boolean undroppableFlag = participant.getUndroppable();
      // A participant flagged undroppable is kept but marked not visible; a null flag counts as
      // visible.
      if ((undroppableFlag != null) && undroppableFlag.booleanValue())
      {
         this.visible = false;
      } 
      else 
      {
         this.visible = true;
      }
   }

   @Override
   public IContact getContact()
   {
      return this.contact;
   }

   @Override
   public boolean isVisible()
   {
      return this.visible;
   }

   @Override
   public void update(com.lorrero.ice_ws.services.icstelephony.Participant participant)
   {
      refresh(participant);
   }

   @Override
   public boolean equals(Object obj)
   {
      // Compares class names, so instances of other classes, such as the placeholder participant
      // in CallSession, never equal a CallParticipant.
      if ((obj != null) && obj.getClass().getName().equals(CallParticipant.class.getName()))
      {
         return (((CallParticipant) obj).getId().equals(this.id));
      }
      return false;
   }

   @Override
   public String getId()
   {
      return this.id;
   }
   
   @Override
   public int hashCode()
   {
      return (this.id == null) ? 0 : this.id.hashCode();
   }

   @Override
   public boolean isAnonymous()
   {
      return this.anonymous;
   }

   @Override
   public String getDisplayNumber()
   {
      return this.displayNumber;
   }
   
   @Override
   public String getDisplayName(String defaultName, String rName)
   {
      LoggerHolder.getLogger().info("CallParticipant", "Participant getDisplayName");
      if (this.anonymous)
      {
         LoggerHolder.getLogger().info("CallParticipant", "Participant is anonymous : " + rName);
         return rName;
      }
      else 
      {
         String name = this.contact.getFullName(defaultName);
         LoggerHolder.getLogger().info("CallParticipant", "Participant display name : " + name);
         return name;
      }
   }
}
