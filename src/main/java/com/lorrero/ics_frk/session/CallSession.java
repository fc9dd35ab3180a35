/*
 * Keeps the client-side state of one call: participants, media state and start time, capability
 * flags, and values taken from call-data tags. These tags cover the group, waiting, wlan,
 * split-call and conference id. Events arrive through the MutableCallSession methods:
 * updateParticipants merges participant lists and keeps contact presence in step, and
 * setCallCapabilities rebuilds the CallCapabilities while keeping the take-call override.
 * updateFromCallInfo re-derives the tag fields. Readers see it as a ReadOnlyCallSession, and
 * getParticipants never returns an empty array because a shared placeholder entry fills an empty
 * list.
 */
package com.lorrero.ics_frk.session;

import app.logging.LoggerHolder;
import com.lorrero.ice_ws.services.icstelephony.CallData;
import com.lorrero.ice_ws.services.icstelephony.LegCapabilities;
import com.lorrero.ice_ws.services.icstelephony.NameValue;
import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ice_ws.types.MediaType;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.ContactFactory;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.collaboration.conference.ConfDialInfo;
import com.lorrero.ics_frk.proxy.collaboration.conference.ConfSettings;
import com.lorrero.myic.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CallSession implements MutableCallSession 
{
    private static final String WAITING_STATE = "WAITING";
    private static final String CALL_STATE_TAG = "APP_TAG_CALLSTATE";
    private static final String MOBILE_TAG = "APP_TAG_MOBILE";
    private static final String WLAN_VALUE = "wlan";
    private static final String GROUP_NAME_TAG = "APP_TAG_GROUP_NAME";
    private static final String GROUP_ID_TAG = "APP_TAG_GROUP_ID";
    private static final String SPLIT_CALL_TAG = "APP_TAG_SPLIT_CALL";
    private static final String UNSUPPORTED_TAG = "APP_TAG_UNSUPPORTED";
    /**
     * One instance shared by every session; its class keeps default equals, so contains and remove
     * find it only as this very object.
     */
    private static final Participant PLACEHOLDER_PARTICIPANT = createPlaceholderParticipant();
    private CallStateInfo capabilities;
    private String conferenceId;
    private String groupName;
    private String groupId;
    /**
     * Set from the initial-called value of call data by updateCategory.
     */
    private String category;
    /**
     * Raw record state string from call data; isRecording recognizes only RECORDING, and null
     * reads as not recording.
     */
    private String recordingState;
    /**
     * Milliseconds since the epoch, set by setState on the first state and again when ringing
     * ends.
     */
    private long startTime;
    private boolean autoAnswer;
    private boolean hidden;
    private boolean waiting;
    private boolean wlan;
    private boolean splitCall;
    private boolean unsupported;
    private String sessionName;
    private String sessionId;
    private MediaType mediaType;
    private MediaState state;
    /**
     * Never null after construction; may hold PLACEHOLDER_PARTICIPANT alone when no real
     * participant is known.
     */
    private List<Participant> participants;

    public CallSession(String sessionName, String sessionId, MediaType type) 
    {
        this.waiting = false;
        this.wlan = false;
        this.sessionName = sessionName;
        this.sessionId = sessionId;
        this.mediaType = type;
        this.state = null;
        this.participants = new ArrayList<>();
    }

    private void addParticipants(Vector<com.lorrero.ice_ws.services.icstelephony.Participant> newParticipants) 
    {
        if (newParticipants != null && newParticipants.size() > 0) 
        {
            for(Iterator<com.lorrero.ice_ws.services.icstelephony.Participant> iterator = newParticipants.iterator(); iterator.hasNext();) 
            {
                com.lorrero.ice_ws.services.icstelephony.Participant participant = iterator.next();
                addOrUpdateParticipant(participant);
            }
        }
    }
    /**
     * Runs on every read through getParticipants. Besides adding the placeholder, it asks the
     * session manager to flush pending sessions, so reading an empty session has that side effect.
     */
    private void ensurePlaceholder() 
    {
        if (this.participants.isEmpty()) 
        {
            this.participants.add(PLACEHOLDER_PARTICIPANT);
            MyIcContext.getInfrastructure().getSessionManager().flushPendingSessions();
        }
    }

    private static Participant createPlaceholderParticipant() 
    {
        // Its getDisplayName returns the not-found name and isVisible is false, and update ignores
        // its argument, so events never change it.
        return new Participant() {
            @Override
            public IContact getContact() 
            {
                return ContactFactory.EMPTY_CONTACT;
            }
            @Override
            public String getDisplayNumber() 
            {
                return "";
            }
            @Override
            public boolean isAnonymous() 
            {
                return false;
            }
            @Override
            public String getId() 
            {
                return "";
            }
            @Override
            public String getDisplayName(String nameNotFound, String nameAnonymous) 
            {
                return nameNotFound;
            }
            @Override
            public void update(com.lorrero.ice_ws.services.icstelephony.Participant participant) 
            {
            }
            @Override
            public boolean isVisible() 
            {
                return false;
            }
        };
    }


    private boolean isRingingState(MediaState mediaState) 
    {
        return MediaState.RINGING_INCOMING == mediaState || MediaState.RINGING_OUTGOING == mediaState;
    }

    /**
     * Drops at most one entry that stands for the conference rather than a person. That is the
     * entry whose id is conf- plus the session id, or whose id equals the type of any dial-in
     * entry in the conference settings. Example: session id 42 removes a participant with id
     * conf-42. Skipped with fewer than two entries, so this never empties the list.
     */
    private void removeConferenceParticipant() 
    {
        if (!StringUtils.isEmpty(this.conferenceId) && 
            this.participants.size() >= 2 &&
            MyIcContext.getInfrastructure().getCollaboration() != null) 
        {
            ConfSettings confSettings = MyIcContext.getInfrastructure().getCollaboration().getConfSettings();
            if (null == confSettings) 
            {
                return ;
            }
            // Iterates over a copied array, not the list, so removing from this.participants
            // inside the loop does not disturb the iteration; with at least two entries
            // getParticipants adds no placeholder here.
            Iterator<Participant> pIt = Arrays.asList(getParticipants()).iterator();
            while (pIt.hasNext()) 
            {
                Participant participant = pIt.next();
                if (participant.getId().equals("conf-" + this.sessionId)) 
                {
                    this.participants.remove(participant);
                    break;
                }
                // No id match yet: scan every dial-in list of every entry in the phone-number map
                // for a type equal to this participant's id.
                Iterator<List<ConfDialInfo>> dialIt = confSettings.getPhoneNumbers().values().iterator();
                while (dialIt.hasNext()) 
                {
                    Iterator<ConfDialInfo> confIt = dialIt.next().iterator();
                    while (confIt.hasNext()) 
                    {
                        ConfDialInfo confDialInfo = confIt.next();
                        if (participant.getId().equals(confDialInfo.getType())) 
                        {
                            this.participants.remove(participant);
                            return ;
                        }
                    }
                }
            }
        }
    }

    private void removePlaceholder() 
    {
        this.participants.remove(PLACEHOLDER_PARTICIPANT);
    }

    /**
     * Presence is set to UNKNOWN before removal so the contact no longer shows as on the phone;
     * ids not in the list are ignored.
     */
    private void removeParticipantsById(Vector<String> participantsId) 
    {
        if (participantsId != null && participantsId.size() > 0) 
        {
            for(Iterator<String> iterator = participantsId.iterator(); iterator.hasNext();) 
            {
                String participantId = iterator.next();
                Participant participant = findParticipant(participantId);
                if (participant != null) 
                {
                    updatePresence(participant, PresenceState.UNKNOWN);
                    this.participants.remove(participant);
                }
            }
        }
    }

    /**
     * Existing entries are updated in place, keeping the same object in the list; either way the
     * contact is then marked ON_THE_PHONE.
     */
    private void addOrUpdateParticipant(com.lorrero.ice_ws.services.icstelephony.Participant participant) 
    {
        Participant callParticipant = findParticipant(participant.getParticipantId());
        if (callParticipant != null) 
        {
            callParticipant.update(participant);
        } 
        else 
        {
            callParticipant = new CallParticipant(participant);
            this.participants.add(callParticipant);
        }
        updatePresence(callParticipant, PresenceState.ON_THE_PHONE);
    }

    private Participant findParticipant(String id) 
    {
        if (StringUtils.isEmpty(id))
        {
            return null;
        }
        else 
        {
            Iterator<Participant> pIt = this.participants.iterator();
            while (pIt.hasNext()) 
            {
                Participant participant = pIt.next();
                if (id.equals(participant.getId()))
                {
                    return participant;
                }
            }
            return null;
        }
    }

    /**
     * With presence disabled in the client configuration, contacts are left untouched; a
     * participant without a contact is only logged.
     */
    private void updatePresence(Participant participant, PresenceState presenceState) 
    {
        if (MyIcContext.getConfiguration().getClientManagementConfig().isPresenceDisabled()) 
        {
            return;
        }
        LoggerHolder.getLogger().debug("CallSession", participant.getDisplayNumber() + ":" + presenceState);
        IContact iContact = participant.getContact();
        if (iContact != null) 
        {
            iContact.setTelephonicPresence(presenceState);
        }
    }

    @Override
    public void setSessionId(String sessionId) 
    {
        this.sessionId = sessionId;
    }
    @Override
    public void setAutoAnswer(boolean autoAnswer) 
    {
        this.autoAnswer = autoAnswer;
    }

    @Override
    public boolean isHidden() 
    {
        return this.hidden;
    }
    @Override
    public void setConferenceId(String conferenceId) 
    {
        this.conferenceId = conferenceId;
    }

    @Override
    public synchronized boolean isMultiParty() 
    {
        if (null == this.participants) 
        {
            return false;
        }
        return (this.participants.size() > 1);
    }


    /**
     * Order matters: the second list is merged first, then the ids are removed, then the first
     * list is merged. A participant both removed and present in the first list therefore ends up
     * present again. Example: removing p2 with a first list of p1 and p2 leaves both. The
     * placeholder is dropped only once a real entry sits beside it, then conference entries are
     * filtered out.
     */
    @Override
    public synchronized void updateParticipants(Vector<com.lorrero.ice_ws.services.icstelephony.Participant> allParticipants,
            Vector<com.lorrero.ice_ws.services.icstelephony.Participant> participants,Vector<String> participantsId) 
    {
        addParticipants(participants);
        removeParticipantsById(participantsId);
        addParticipants(allParticipants);
        if (this.participants.size() > 1 && this.participants.contains(PLACEHOLDER_PARTICIPANT)) 
        {
            removePlaceholder();
        }
        removeConferenceParticipant();
    }

    /**
     * Has no effect until setCallCapabilities has created the capabilities; once set, the override
     * survives later capability updates.
     */
    @Override
    public synchronized void enableLocalTakeCall(boolean enabled) 
    {
        LoggerHolder.getLogger().debug("CallSession", "useLocalTakeCallCapability session=" + this.sessionId);
        if (this.capabilities != null) 
        {
            this.capabilities.enableLocalTakeCall(enabled);
        }
    }

    @Override
    public synchronized MediaType getMediaType() 
    {
        return this.mediaType;
    }
    @Override
    public synchronized void disableLocalTakeCall() 
    {
        LoggerHolder.getLogger().debug("CallSession", "useLocalTakeCallCapability session=" + this.sessionId);
        if (this.capabilities != null) 
        {
            this.capabilities.disableLocalTakeCall();
        }
    }

    /**
     * Applies the given presence to the contact of every current entry, placeholder included when
     * present, subject to the presence-disabled check in updatePresence.
     */
    @Override
    public synchronized void resetPresence(PresenceState presenceState) 
    {
        LoggerHolder.getLogger().debug("CallSession", "Reset all telephonic availability");
        Iterator<Participant> iterator = this.participants.iterator();
        while (iterator.hasNext()) 
        {
            Participant participant = iterator.next();
            updatePresence(participant, presenceState);
        }
    }

    @Override
    public String getGroupName() 
    {
        return this.groupName;
    }

    @Override
    public void setHidden(boolean hidden) 
    {
        this.hidden = hidden;
    }
    /**
     * A null argument leaves the previous record state in place.
     */
    @Override
    public void updateRecordingState(CallData callData) 
    {
        if (callData == null) 
        {
            return;
        }
        this.recordingState = callData.getRecordState();
    }

    @Override
    public synchronized MediaState getState() 
    {
        return this.state;
    }

    /**
     * Returns a new array on each call, so callers can iterate while the list changes; never empty
     * because of ensurePlaceholder.
     */
    @Override
    public synchronized Participant[] getParticipants() 
    {
        ensurePlaceholder();
        return this.participants.toArray(new Participant[0]);
    }

    @Override
    public String getCategory() 
    {
        return this.category;
    }

    @Override
    public boolean isRecording() 
    {
        return "RECORDING".equals(this.recordingState);
    }
    @Override
    public synchronized boolean isRingingOutgoing() 
    {
        if (MediaState.RINGING_OUTGOING.equals(this.state)) 
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isAutoAnswer() 
    {
        return this.autoAnswer;
    }

    @Override
    public synchronized String getSessionId() 
    {
        return this.sessionId;
    }

    @Override
    public String getConferenceId() 
    {
        return this.conferenceId;
    }
    @Override
    public long getStartTime() 
    { return this.startTime;
    }
    /**
     * Whole seconds by integer division: 2999 ms elapsed gives 2.
     */
    @Override
    public synchronized int getDurationSeconds() 
    {
        return (int)((System.currentTimeMillis() - this.startTime) / 1000L);
    }

    @Override
    public synchronized String getSessionName() 
    {
        return this.sessionName;
    }
    /**
     * The first call wraps both arguments as given. Later calls build a new CallCapabilities, fill
     * a null argument from the previous one and copy over the take-call override. An update that
     * carries only leg flags therefore keeps the call flags and any local override.
     */
    @Override
    public synchronized void setCallCapabilities(com.lorrero.ice_ws.services.icstelephony.CallCapabilities callCapabilities,
            LegCapabilities legCapabilities) 
    {
        LoggerHolder.getLogger().debug("CallSession", "setCallCapabilities");
        if (this.capabilities == null) 
        {
            this.capabilities = new CallCapabilities(callCapabilities, legCapabilities);
        } 
        else 
        {
            // Keep the local take call override and any capabilities not given
            Boolean takeCallOverride = this.capabilities.getLocalTakeCallOverride();
            // The cast holds because this class assigns only CallCapabilities instances to
            // this.capabilities.
            com.lorrero.ice_ws.services.icstelephony.CallCapabilities callCapabilitiesTmp = ((CallCapabilities)this.capabilities).getCallCapabilities();
            LegCapabilities legCapabilitiesTmp = ((CallCapabilities)this.capabilities).getSessionCapabilities();
            if (callCapabilities == null) 
            {
                callCapabilities = callCapabilitiesTmp;
            }
            if (legCapabilities == null) 
            {
                legCapabilities = legCapabilitiesTmp;
            }
            this.capabilities = new CallCapabilities(callCapabilities, legCapabilities);
            ((CallCapabilities)this.capabilities).setLocalTakeCallOverride(takeCallOverride);
        }
    }

    @Override
    public boolean hasConferenceId() 
    {
        return !StringUtils.isEmpty(this.conferenceId);
    }

    @Override
    public synchronized boolean isDisconnected() 
    {
        return MediaState.RELEASING.equals(this.state) || MediaState.IDLE.equals(this.state);
    }

    @Override
    public boolean isWlan() 
    {
        return this.wlan;
    }

    /**
     * Compares the first entry's display number, as formatted by CallParticipant, with the
     * configured user login; false when the login is empty or the list has no entries.
     */
    @Override
    public synchronized boolean isFirstParticipantLocal() 
    {
        String displayLogin = MyIcContext.getConfiguration().getClientManagementConfig().getUserLogin();
        if (StringUtils.isEmpty(displayLogin)) 
        {
            return false;
        }
        if (this.participants.isEmpty()) 
        {
            return false;
        }
        return this.participants.get(0).getDisplayNumber().equals(displayLogin);
    }

    @Override
    public String getGroupId() 
    {
        return this.groupId;
    }
    
    @Override
    public boolean isWaiting() 
    {
        return this.waiting;
    }

    /**
     * Category is the initial-called value; a null argument leaves it unchanged.
     */
    @Override
    public void updateCategory(CallData callData) 
    {
        if(callData == null)
        {
            return;
        }
        this.category = callData.getInitialCalled();
    }

    /**
     * startTime restarts on the first state and again when the call leaves ringing, so the
     * duration counts from the end of ringing rather than from the first ring. Example: null to
     * RINGING_INCOMING sets it, RINGING_INCOMING to a non-ringing state resets it, and a change
     * between two non-ringing states keeps it.
     */
    @Override
    public synchronized void setState(MediaState mediaState) 
    {
        MediaState currenState = this.state;
        if (currenState == null) 
        {
            this.startTime = System.currentTimeMillis();
        } 
        else if (isRingingState(currenState) && !isRingingState(mediaState)) 
        {
            this.startTime = System.currentTimeMillis();
        }
        this.state = mediaState;
    }

    /**
     * waiting, wlan, the split-call and unsupported flags and the group fields are cleared first, so a tag missing from this update
     * clears them. conferenceId is not cleared and keeps its last value. With null tags the
     * cleared values stay. A repeated tag takes its last occurrence.
     */
    @Override
    public void updateFromCallInfo(CallData callData) 
    {
        if(callData == null)
        {
            return;
        }
        this.waiting = false;
        this.wlan = false;
        this.splitCall = false;
        this.unsupported = false;
        this.groupName = null;
        this.groupId = null;
        java.util.Vector<NameValue> arrayOfNameValue = callData.getTags();
        if(arrayOfNameValue == null)
        {
            return;
        }
        // Each tag sets at most one field because the tests form one else-if chain. The waiting
        // and wlan tags count only with their exact values. Split-call and unsupported go through
        // Boolean.parseBoolean, so any value other than true, in any letter case, gives false.
        for(NameValue element:arrayOfNameValue)
        {
            if ("APP_TAG_ACS_CALL".equals(element.getName())) 
            {
                LoggerHolder.getLogger().verbose("CallSession", "ConfId = " + element.getValue());
                this.conferenceId = element.getValue();
            } 
            else if (CALL_STATE_TAG.equals(element.getName()) && WAITING_STATE.equals(element.getValue())) 
            {
                this.waiting = true;
            } 
            else if (MOBILE_TAG.equals(element.getName()) && WLAN_VALUE.equals(element.getValue())) 
            {
                this.wlan = true;
            } 
            else if (GROUP_NAME_TAG.equals(element.getName())) 
            {
                LoggerHolder.getLogger().verbose("CallSession", "APP_TAG_GROUP_NAME = " + element.getValue());
                this.groupName = element.getValue();
            } 
            else if (GROUP_ID_TAG.equals(element.getName())) 
            {
                this.groupId = element.getValue();
            }
            else if (SPLIT_CALL_TAG.equals(element.getName())) 
            {
                this.splitCall = Boolean.parseBoolean(element.getValue());
            }
            else if (UNSUPPORTED_TAG.equals(element.getName())) 
            {
                this.unsupported = Boolean.parseBoolean(element.getValue());
            }
        }
    }

    @Override
    public boolean isUnsupported() 
    {
        return this.unsupported;
    }

    @Override
    public boolean isSplitCall() 
    {
        return this.splitCall;
    }

    @Override
    public synchronized CallStateInfo getCapabilities() 
    {
        return this.capabilities;
    }
}
