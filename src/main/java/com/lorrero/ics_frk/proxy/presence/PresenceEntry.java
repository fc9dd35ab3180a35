/*
 * Pairs one presence result from the server with optional calendar presence info; the one-argument
 * constructor leaves that info null, and that null is stored on the contact as is.
 */
package com.lorrero.ics_frk.proxy.presence;

import com.lorrero.ice_ws.services.icspresence.ImPresence;

public class PresenceEntry{
    
    private ImPresence entry;
    private CalendarPresenceInfo presenceInfo;

    public PresenceEntry(ImPresence entry)
    {
        this.entry = entry;
    }
    
    public PresenceEntry(ImPresence entry, CalendarPresenceInfo presenceInfo)
    {
        this(entry);
        this.presenceInfo = presenceInfo;
    }
    
    public CalendarPresenceInfo getPresenceInfo()
    {
        return presenceInfo;
    }
    
    public ImPresence getEntry()
    {
        return entry;
    }
}
