/*
 * Sent, delivered or read state; parse throws on unknown or null names.
 */
package com.lorrero.ice_ws.types;

public enum State {
  SENT,
  DELIVERED,
  READ;

  public static State parse(String type){
    return valueOf(type);
  }

  public String getName() {
    return name();
  }
}
