/*
 * Call end causes with an UNKNOWN member, but parse still throws on unrecognised names rather than
 * mapping them to UNKNOWN.
 */
package com.lorrero.ice_ws.types;

public enum CallCause {
  ABANDONED,
  ALL_TRUNK_BUSY,
  BUSY,
  CLEARED,
  CONFERENCED,
  INVALID_NUMBER,
  FORWARDED,
  PICKED_UP,
  REDIRECTED,
  TRANSFERRED,
  UNKNOWN;

  public static CallCause parse(String cause){
    return valueOf(cause);
  }

  public String getName() {
    return name();
  }
}
