/*
 * Lists four modes, each carrying its own text, and maps strings onto them case-insensitively with
 * a fixed fallback.
 */
package com.lorrero.ics_frk.user;

public enum ClirMode
{

    ACTIVE("ACTIVE"),
    INACTIVE("INACTIVE"),
    ACTIVE_NOT_UPDATABLE("ACTIVE_NOT_UPDATABLE"),
    INACTIVE_NOT_UPDATABLE("INACTIVE_NOT_UPDATABLE");

    protected String m_clirMode;

    private ClirMode(String theStr)
    {
        m_clirMode = theStr;
    }

    /**
     * Case-insensitive match on the stored text, so "active" gives ACTIVE; null or an unmatched
     * string yields INACTIVE_NOT_UPDATABLE instead of an exception.
     */
    public static ClirMode lookup(String obj)
    {
        if(obj == null)
            return INACTIVE_NOT_UPDATABLE;
        ClirMode modes[] = values();
        ClirMode retval = INACTIVE_NOT_UPDATABLE;
        int length = modes.length;

        for(int i = 0; i < length; i++)
        {
            ClirMode clirMode = modes[i];
            if (clirMode.getName().equalsIgnoreCase(obj))
            {
                retval = clirMode;
                break;
            }
            else
                continue;
        }
        return retval;
    }

    public static ClirMode parse(String s)
    {
        return lookup(s);
    }

    String getName()
    {
        return m_clirMode;
    }

    public String getConstantName()
    {
        return name();
    }

    @Override
    public String toString()
    {
        return m_clirMode;
    }
}
