/*
 * Service state; parse is a plain valueOf, so unknown or null names throw.
 */
package com.lorrero.ice_ws.types;

public enum OperationalState {
  IN_SERVICE,
  OUT_OF_SERVICE,
  UNKNOWN;

  public static OperationalState parse(String state){
    return valueOf(state);
  }

  public String getName() {
    return name();
  }
}
