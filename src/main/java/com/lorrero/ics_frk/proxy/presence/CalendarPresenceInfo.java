package com.lorrero.ics_frk.proxy.presence;

import com.lorrero.ice_ws.types.CalendarPresenceType;

import java.util.Date;

/**
 * Holds a calendar presence type with its timestamp. Both are stored as passed, so either may be
 * null, and no setter changes them afterwards.
 */
public class CalendarPresenceInfo
{
    /**
     * The presence info type
     */
    private CalendarPresenceType presenceType;
    
    /**
     * The timestamp associated with the presence info
     */
    private Date timestamp;
    
    /**
     * Creates a calendar presence info instance
     * 
     * @param presenceType The presence info type
     * @param timestamp The timestamp associated with the presence info
     */
    public CalendarPresenceInfo(CalendarPresenceType presenceType, Date timestamp)
    {
        this.presenceType = presenceType;
        this.timestamp = timestamp;
    }

    /**
     * Get the presence info type <code>CalendarPresenceType</code>
     */
    public CalendarPresenceType getPresenceType()
    {
        return presenceType;
    }
    
    /**
     * Get the timestamp associated with the presence info
     */
    public Date getTimestamp()
    {
        // Returns the stored Date itself, so changes made through it show in this object.
        return timestamp;
    }
}
