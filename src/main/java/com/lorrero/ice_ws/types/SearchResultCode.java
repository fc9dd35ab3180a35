/*
 * Search outcomes OK, NOK, FINISH and TIMEOUT; parse throws on unknown or null names.
 */
package com.lorrero.ice_ws.types;

public enum SearchResultCode {
  OK,
  NOK,
  FINISH,
  TIMEOUT;

  public static SearchResultCode parse(String type){
    return valueOf(type);
  }

  public String getName() {
    return name();
  }
}
