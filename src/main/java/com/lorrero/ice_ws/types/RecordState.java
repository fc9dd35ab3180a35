/*
 * Paused or recording state; parse is a plain valueOf and throws on unknown or null names.
 */
package com.lorrero.ice_ws.types;

public enum RecordState
{
    PAUSED,
    RECORDING;

    public static RecordState parse(String recordState)
    {
        return valueOf(recordState);
    }

    public String getName()
    {
        return name();
    }
}
