/*
 * Forwarding modes whose parse never throws.
 */
package com.lorrero.ice_ws.types;

public enum BasicForwardType {
  ADVANCED_ROUTING,
  IMMEDIATE_FORWARD,
  FORWARD_ON_BUSY,
  FORWARD_ON_NO_ANSWER,
  FORWARD_ON_BUSY_OR_NO_ANSWER,
  NO_FORWARD;

  /**
   * Returns null for null or for any text that is not an exact, case-sensitive constant name, so
   * callers must check for null rather than catch.
   */
  public static BasicForwardType parse(String type){
      
      if(type == null )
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
