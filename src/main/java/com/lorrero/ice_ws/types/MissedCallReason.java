/*
 * Missed-call reasons in hangup and forward groups, plus UNKNOWN. parse does not fall back to
 * UNKNOWN but throws on any unrecognised or null name.
 */
package com.lorrero.ice_ws.types;

public enum MissedCallReason {
    HANGUP_BUSY,
    HANGUP_DND,
    HANGUP_CAN_NOT_PRESENT,
    HANGUP_UNKNOWN,
    HANGUP_INTERNAL_ERROR,
    FORWARD_IMMEDIATE,
    FORWARD_BUSY,
    FORWARD_NO_RESPONSE,
    FORWARD_DND,
    FORWARD_ERROR,
    FORWARD_GRACEFULL_MAXHOP,
    UNKNOWN;

  public static MissedCallReason parse(String missedCallReason){
    return valueOf(missedCallReason);
  }
  
  public String getName() {
    return name();
  }
}
