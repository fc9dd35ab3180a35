/*
 * Copies six kinds of telephony events into one value object read through a common set of getters.
 * Each constructor copies only what its event carries and leaves the rest null. Only CallCreated
 * supplies the request id returned by getSessionId, only CallCreated and CallModified supply call
 * data, and ParticipantRemovedEvent supplies only removed ids besides the call reference and
 * cause.
 */
package com.lorrero.ics_frk.session;

import com.lorrero.ice_ws.handlers.icstelephony.CallCreated;
import com.lorrero.ice_ws.handlers.icstelephony.CallModified;
import com.lorrero.ice_ws.handlers.icstelephony.LegAdded;
import com.lorrero.ice_ws.handlers.icstelephony.ParticipantAdded;
import com.lorrero.ice_ws.handlers.icstelephony.ParticipantModified;
import com.lorrero.ice_ws.handlers.icstelephony.ParticipantRemovedEvent;
import com.lorrero.ice_ws.services.icstelephony.CallData;
import com.lorrero.ice_ws.types.CallCause;

import java.util.Vector;

public class CallSessionUpdate
{
   // Various parameters that could be updated as a result of a call update
   private Vector<com.lorrero.ice_ws.services.icstelephony.Participant> sessionParticipants;
   /**
    * Holds the event's CallData, returned by getSession; getCallDetails reads its capabilities.
    */
   private CallData cause;
   /**
    * Holds the event's CallCause, returned by getCause.
    */
   private CallCause session;
   /**
    * Holds the call reference, returned by getNumber.
    */
   private String number;
   private Vector<com.lorrero.ice_ws.services.icstelephony.Participant> addedParticipants;
   private Vector<String> removedIds;
   /**
    * Holds the CallCreated request id, returned by getSessionId; null for every other event.
    */
   private String participants;
   
   public CallSessionUpdate(CallCreated callCreated)
   {
      this.participants = callCreated.getRequestId();
      this.number = callCreated.getCallRef();
      this.cause = callCreated.getCallData();
      this.sessionParticipants = callCreated.getParticipants();
      this.session = callCreated.getCause();
   }

   public CallSessionUpdate(CallModified callModified)
   {
      this.number = callModified.getCallRef();
      this.cause = callModified.getCallData();
      // Added participants go to the field that holds CallCreated's list, so getParticipants
      // serves both; modified ones, like ParticipantModified's list, are returned by
      // getAddedParticipants.
      this.sessionParticipants = callModified.getAddedParticipants();
      this.addedParticipants = callModified.getModifiedParticipants();
      this.removedIds = callModified.getRemovedParticipantIds();
      this.session = callModified.getCause();
   }

   public CallSessionUpdate(ParticipantAdded participantAdded)
   {
      this.number = participantAdded.getCallRef();
      this.sessionParticipants = participantAdded.getParticipants();
      this.session = participantAdded.getCause();
   }

   public CallSessionUpdate(ParticipantModified participantModified)
   {
      this.number = participantModified.getCallRef();
      this.addedParticipants = participantModified.getParticipants();
      this.session = participantModified.getCause();
   }

   public CallSessionUpdate(ParticipantRemovedEvent participantRemoved)
   {
      this.number = participantRemoved.getCallRef();
      this.removedIds = participantRemoved.getParticipantIds();
      this.session = participantRemoved.getCause();
   }

   public CallSessionUpdate(LegAdded legAdded)
   {
      this.number = legAdded.getCallRef();
      this.session = legAdded.getCause();
   }

   public Vector<com.lorrero.ice_ws.services.icstelephony.Participant> getParticipants()
   {
      return this.sessionParticipants;
   }

   /**
    * Null when the event carried no call data, as for the participant, removal and leg events.
    */
   public com.lorrero.ice_ws.services.icstelephony.CallCapabilities getCallDetails()
   {
      if (this.cause != null)
      {
         return this.cause.getCapabilities();
         
      }
      return null;
   }

   public com.lorrero.ice_ws.types.CallCause getCause()
   {
      return this.session;
   }

   public CallData getSession()
   {
      return this.cause;
   }

   public String getNumber()
   {
      return this.number;
   }

   public Vector<com.lorrero.ice_ws.services.icstelephony.Participant> getAddedParticipants()
   {
      return this.addedParticipants;
   }

   public Vector<String> getRemovedIds()
   {
      return this.removedIds;
   }
   
   public String getSessionId()
   {
      return this.participants;
   }
}
