/*
 * Callback request conditions; parse delegates to valueOf and throws on unknown or null names.
 */
package com.lorrero.ice_ws.types;

public enum CallBackRequestType {
  ON_FREE_SET,
  ON_NO_ANSWER,
  ON_BUSY;

  public static CallBackRequestType parse(String type){
    return valueOf(type);
  }

  public String getName() {
    return name();
  }
}
