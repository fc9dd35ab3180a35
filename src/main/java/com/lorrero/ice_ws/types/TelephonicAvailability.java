/*
 * Phone availability, derived either from text or from a PresenceState.
 */
package com.lorrero.ice_ws.types;

public enum TelephonicAvailability
{
    UNKNOWN,
    FREE,
    ON_THE_PHONE;

    /**
     * Null or unrecognised text gives UNKNOWN instead of throwing.
     */
    public static TelephonicAvailability parseOrUnknown(String value)
    {
        if (value == null)
        {
            return UNKNOWN;
        }
        try
        {
            return valueOf(value);
        }
        catch (Exception e)
        {
            return UNKNOWN;
        }
    }

    /**
     * Only ON_THE_PHONE and UNKNOWN carry over unchanged. Every other state, such as OFFLINE or
     * AWAY, becomes FREE, and so does a null argument, since it matches neither comparison.
     */
    public static TelephonicAvailability fromPresenceState(PresenceState presenceState)
    {
        if (presenceState == PresenceState.ON_THE_PHONE)
        {
            return ON_THE_PHONE;
        }
        else
            if (presenceState == PresenceState.UNKNOWN)
            {
                return UNKNOWN;
            }
            else
            {
                return FREE;
            }
    }

    public String getName()
    {
        return name();
    }
}
