/*
 * Media states.
 */
package com.lorrero.ice_ws.types;

public enum MediaState {
  UNKNOWN,
  OFF_HOOK,
  IDLE,
  RELEASING,
  DIALING,
  HELD,
  RINGING_INCOMING,
  RINGING_OUTGOING,
  ACTIVE;

  /**
   * There is no explicit null check: the NullPointerException valueOf throws on null is also
   * caught, so both null and unknown names give UNKNOWN.
   */
  public static MediaState parse(String state){
    try
    {
      return valueOf(state);
    }
    catch(Exception exc)
    {
      return UNKNOWN;
    }
  }

  public String getName() {
    return name();
  }
}
