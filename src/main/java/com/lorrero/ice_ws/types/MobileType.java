/*
 * WLAN or PLMN mobile type; parse throws on unknown or null names.
 */
package com.lorrero.ice_ws.types;

public enum MobileType {
  WLAN,
  PLMN;

  public static MobileType parse(String type){
    return valueOf(type);
  }

  public String getName() {
    return name();
  }
}
