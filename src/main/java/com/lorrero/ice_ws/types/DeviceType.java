/*
 * Device kinds.
 */
package com.lorrero.ice_ws.types;

public enum DeviceType {
  DESKPHONE,
  MOBILE,
  DECT,
  SOFTPHONE,
  NOMADIC,
  ROAMING;
  
  /**
   * Null, and any text that is not an exact, case-sensitive constant name, both give null instead
   * of an exception.
   */
  public static DeviceType parse(String type){
    if (type == null)
    {
      return null;
    }
    try
    {
      return valueOf(type);
    }
    catch(Exception exc)
    {
      return null;
    }
  }

  public String getName() {
    return name();
  }
}
