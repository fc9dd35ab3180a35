/*
 * Free, busy or unknown user state; parse throws on unrecognised names.
 */
package com.lorrero.ice_ws.types;

public enum UserState {
  FREE,
  BUSY,
  UNKNOWN;

  public static UserState parse(String state){
    return valueOf(state);
  }

  public String getName() {
    return name();
  }
}
