/*
 * Write side of a call session, used to apply telephony events to the state that
 * ReadOnlyCallSession exposes; CallSession implements both.
 */
package com.lorrero.ics_frk.session;

import com.lorrero.ice_ws.services.icstelephony.CallData;
import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ice_ws.types.PresenceState;

import java.util.Vector;

public interface MutableCallSession extends ReadOnlyCallSession
{
   void setSessionId(String sessionId);

   void setAutoAnswer(boolean value);

   void setConferenceId(String conferenceId);

   /**
    * CallSession applies the second list first, then the removals, then the first list.
    */
   void updateParticipants(Vector<com.lorrero.ice_ws.services.icstelephony.Participant> participants, Vector<com.lorrero.ice_ws.services.icstelephony.Participant> modifiedParticipants, Vector<String> removedParticipantIds);

   void resetPresence(PresenceState presence);

   void setHidden(boolean b);

   void updateRecordingState(CallData info);

   /**
    * In CallSession a null argument keeps the stored value.
    */
   void setCallCapabilities(com.lorrero.ice_ws.services.icstelephony.CallCapabilities callDetails, com.lorrero.ice_ws.services.icstelephony.LegCapabilities sessionCapabilities);

   void updateCategory(CallData info);

   void setState(MediaState state);

   void updateFromCallInfo(CallData callInfo);
}
