/*
 * Presence states; TelephonicAvailability.fromPresenceState collapses them into three availability
 * values.
 */
package com.lorrero.ice_ws.types;

public enum PresenceState
{
    UNKNOWN,
    OFFLINE,
    ONLINE,
    BUSY,
    BE_RIGHT_BACK,
    AWAY,
    ON_THE_PHONE,
    OUT_TO_LUNCH;

    /**
     * Null and unrecognised names both give UNKNOWN, so the result is never null and the call
     * never throws.
     */
    public static PresenceState parse(String state)
    {
        if (state == null)
        {
            return UNKNOWN;
        }
        try
        {
            return valueOf(state);
        }
        catch (Exception exc)
        {
            return UNKNOWN;
        }
    }

    public String getName()
    {
        return this.name();
    }
}
