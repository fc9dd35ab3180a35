/*
 * Forward conditions.
 */
package com.lorrero.ice_ws.types;

public enum ForwardType
{
    IMMEDIATE,
    BUSY,
    NO_ANSWER,
    BUSY_NO_ANSWER;
    
    /**
     * Uses the same lookup as the other forward enums: exact names yield the constant, while null
     * or unmatched names yield null.
     */
    public static ForwardType parse(String type)
    {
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
