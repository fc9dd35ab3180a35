package com.lorrero.ics_frk.session;

import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ice_ws.types.MediaType;

/**
 * Query view of a call. enableLocalTakeCall and disableLocalTakeCall are declared here even though
 * they change the capability state.
 */
public interface ReadOnlyCallSession
{
   boolean isHidden();

   ///<summary>
   ///Gets a value indicating whether more than one party is on the call
   ///</summary>
   boolean isMultiParty();
   
   /**
    * Use this local take call capability
    */
   void enableLocalTakeCall(boolean b);
   
   /**
    * Get the media type
    */
   MediaType getMediaType();

   /**
    * Disable local take call capability
    */
   void disableLocalTakeCall();
   
   /**
    * Get the group name
    */
   String getGroupName();

   /**
    * Get the media state
    */
   MediaState getState();
   
   /**
    * Get the call participants registerd with the call session
    */
   Participant[] getParticipants();
   
   /**
    * Get the call category
    */
   String getCategory();

   /**
    * The call is being recorded
    */
   boolean isRecording();

   /**
    * The call is ringing outgoing
    */
   boolean isRingingOutgoing();

   /**
    * The auto answer is selected
    */
   boolean isAutoAnswer(); 

   /**
    * Get the call session id
    */
   String getSessionId();

   /**
    * Get the conference id
    */
   String getConferenceId();

   /**
    * Get the start time
    */
   long getStartTime();

   /**
    * Get the call duration in seconds
    */
   int getDurationSeconds();

   /**
    * Get the call session name
    */
   String getSessionName();

   /**
    * Call has a conference id
    */
   boolean hasConferenceId();

   /**
    * Is the mobile leg on wlan true/false
    */
   boolean isWlan();

   /**
    * Is local the fisrt participant true/false
    */
   boolean isFirstParticipantLocal();
   
   /**
    * Get the the call session group ID
    */
   String getGroupId(); 

   /**
    * Is waiting true/false
    */
   boolean isWaiting();
   
   /**
    * Get the call state info
    */
   CallStateInfo getCapabilities();

   /**
    * Whether the call is being released or already idle.
    */
   boolean isDisconnected();

   /**
    * True when the call runs on a box that does not support conference, retrieve or release from
    * this client.
    */
   boolean isUnsupported();

   /**
    * True when the call has a split-call party, so it can be neither held, conferenced nor
    * transferred.
    */
   boolean isSplitCall();
}
