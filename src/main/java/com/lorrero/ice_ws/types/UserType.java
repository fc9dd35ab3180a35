/*
 * User kinds.
 */
package com.lorrero.ice_ws.types;

public enum UserType {
  OXE,
  OXE_FLEXOFFICE,
  ICM,
  OTHER;

  /**
   * Null and unmatched names return null rather than throwing.
   */
  public static UserType parse(String type){
    if(type == null)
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
