/*
 * Answers capability queries for one call by reading flags from two server-supplied objects, one
 * for the whole call and one for this client's leg. It also lets the client override only the
 * take-call answer locally. CallSession.setCallCapabilities builds an instance and, on later
 * calls, replaces it with a new one. It carries the old flags and override across through
 * getCallCapabilities, getSessionCapabilities and the override accessors.
 */
package com.lorrero.ics_frk.session;

import app.logging.LoggerHolder;
import com.lorrero.ice_ws.services.icstelephony.LegCapabilities;

/**
 * Pairs call-level and leg-level capability flags with a local take-call override. Each query
 * reads one flag from one side and returns false when that side is null. Most queries are named
 * after the flag they read.
 */
public class CallCapabilities implements CallStateInfo 
{
    /**
     * Call-wide flags, read by the transfer, merge, record, redirect, voicemail and participant
     * queries among others; may be null.
     */
    private com.lorrero.ice_ws.services.icstelephony.CallCapabilities callCapabilities;
    /**
     * Flags for this client's leg: answer, hold, retrieve, switch device and drop are read from
     * it; may be null.
     */
    private LegCapabilities sessionCapabilities;
    /**
     * Three-valued: null means no override, so the leg answer flag decides; true or false replaces
     * that flag in isLocalTakeCallAllowed.
     */
    private Boolean localTakeCallOverride;

    public CallCapabilities(com.lorrero.ice_ws.services.icstelephony.CallCapabilities callCapabilities,
            LegCapabilities sessionCapabilities) 
    {
        this.callCapabilities = callCapabilities;
        this.sessionCapabilities = sessionCapabilities;
    }

    /**
     * Sets a definite override, which wins over the leg answer flag until disableLocalTakeCall
     * clears it.
     */
    @Override
    public void enableLocalTakeCall(boolean enabled) 
    {
        LoggerHolder.getLogger().debug("Capabilities", "useLocalTakeCallCapability");
        this.localTakeCallOverride = enabled;
    }

    /**
     * Exposed with getSessionCapabilities so CallSession can keep the side that a later update
     * passes as null.
     */
    public com.lorrero.ice_ws.services.icstelephony.CallCapabilities getCallCapabilities() 
    { 
        return this.callCapabilities;
    }
    @Override
    public void disableLocalTakeCall() 
    {
        LoggerHolder.getLogger().debug("Capabilities", "disableLocalTakeCallCapability");
        // Clearing to null rather than false hands the decision back to the leg answer flag
        // instead of forbidding take-call.
        this.localTakeCallOverride = null;
    }

    @Override
    public boolean isLocalTakeCallAllowed() 
    {
        // Order is override first, then the leg answer flag, else false. Example: override false
        // with leg answer true gives false; no override with leg answer true gives true.
        if (this.localTakeCallOverride != null) 
        {
            return this.localTakeCallOverride;
        }
        if (this.sessionCapabilities != null) 
        {
            return this.sessionCapabilities.getAnswer();
        }
        return false;
    }

    @Override
    public boolean canStartRecord() 
    {
        if (this.callCapabilities != null) 
        {
            return this.callCapabilities.getStartRecord();
        }
        return false;
    }

    @Override
    public boolean canOverflowToVoiceMail() 
    {
        if (this.callCapabilities != null) 
        {
            return this.callCapabilities.getOverflowToVoiceMail();
        }
        return false;
    }

    @Override
    public boolean canDropMe() 
    {
        if (this.callCapabilities != null) 
        {
            return this.callCapabilities.getDropMe();
        }
        return false;
    }

    @Override
    public boolean canHold() 
    {
        if (this.sessionCapabilities != null) 
        {
            return this.sessionCapabilities.getHold();
        }
        return false;
    }

    @Override
    public boolean canBlindTransfer() 
    {
        if (this.callCapabilities != null) 
        {
            return this.callCapabilities.getBlindTransfer();
        }
        return false;
    }

    @Override
    public boolean canTransfer() 
    {
        if (this.callCapabilities != null) 
        {
            return this.callCapabilities.getTransfer();
        }
        return false;
    }

    @Override
    public boolean canMerge() 
    {
        if (this.callCapabilities != null) 
        {
            return this.callCapabilities.getMerge();
        }
        return false;
    }

    @Override
    public boolean canRetrieve() 
    {
        if (this.sessionCapabilities != null) 
        {
            return this.sessionCapabilities.getRetrieve();
        }
        return false;
    }

    @Override
    public boolean canSwitchDevice() 
    {
        if (this.sessionCapabilities != null) 
        {
            return this.sessionCapabilities.getSwitchDevice();
        }
        return false;
    }

    @Override
    public boolean canAddParticipant() 
    {
        if (this.callCapabilities != null) 
        {
            return this.callCapabilities.getAddParticipant();
        }
        return false;
    }

    @Override
    public boolean canRedirectToVoiceMail() 
    {
        if (this.callCapabilities != null) 
        {
            return this.callCapabilities.getRedirectToVoiceMail();
        }
        return false;
    }

    @Override
    public boolean canRedirect() 
    {
        if (this.callCapabilities != null) 
        {
            return this.callCapabilities.getRedirect();
        }
        return false;
    }

    @Override
    public boolean canStopRecord() 
    {
        if (this.callCapabilities != null) 
        {
            return this.callCapabilities.getStopRecord();
        }
        return false;
    }

    @Override
    public boolean canCallBack() 
    {
        if (this.callCapabilities != null) 
        {
            return this.callCapabilities.getCallBack();
        }
        return false;
    }

    /**
     * Unlike enableLocalTakeCall this accepts null, so CallSession can copy an absent override
     * onto a rebuilt instance unchanged.
     */
    @Override
    public void setLocalTakeCallOverride(Boolean override) 
    {
        this.localTakeCallOverride = override;
    }

    @Override
    public boolean isRemotelyOwned() 
    {
        // The terminate flag is tested for null before unboxing, so a missing value reads as not
        // remotely owned.
        return this.callCapabilities != null 
                && this.callCapabilities.getTerminate() != null 
                && this.callCapabilities.getTerminate();
    }

    @Override
    public Boolean getLocalTakeCallOverride() 
    {
        return this.localTakeCallOverride;
    }

    @Override
    public boolean canDropParticipant() 
    {
        if (this.callCapabilities != null) 
        {
            return this.callCapabilities.getDropParticipant();
        }
        return false;
    }

    /**
     * Allowed when the call-level terminate flag is true; otherwise the leg drop flag decides, and
     * with neither side present the answer is false. Example: terminate null with leg drop true
     * gives true; no call side with leg drop false gives false.
     */
    @Override
    public boolean canTakeCall() 
    {
        if (this.callCapabilities != null) 
        {
            Boolean terminate = this.callCapabilities.getTerminate();
            boolean allowed = terminate != null && terminate;
            if (!allowed && this.sessionCapabilities != null) 
            {
                allowed = this.sessionCapabilities.getDrop();
            }
            return allowed;
        }
        if (this.sessionCapabilities != null) 
        {
            return this.sessionCapabilities.getDrop();
        }
        return false;
    }

    /**
     * Reads the call-level muteParticipant flag; a missing value reads as false.
     */
    @Override
    public boolean isConference() 
    {
        return this.callCapabilities != null 
                && Boolean.TRUE.equals(this.callCapabilities.getMuteParticipant());
    }

    /**
     * Reads the leg-level drop flag; a missing value reads as false.
     */
    @Override
    public boolean canLeaveOxo() 
    {
        return this.sessionCapabilities != null 
                && Boolean.TRUE.equals(this.sessionCapabilities.getDrop());
    }

    /**
     * Reads the call-level addDevice flag; a missing value reads as false.
     */
    @Override
    public boolean isMakeCallAllowed() 
    {
        return this.callCapabilities != null 
                && Boolean.TRUE.equals(this.callCapabilities.getAddDevice());
    }

    public LegCapabilities getSessionCapabilities() 
    {
        return this.sessionCapabilities;
    }
}
