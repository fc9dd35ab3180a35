/*
 * Whether a forward goes to a number or to voice mail.
 */
package com.lorrero.ice_ws.types;

public enum ForwardTargetType 
{
    NUMBER,
    VOICE_MAIL;
    
    /**
     * Returns null for null or unknown text instead of throwing.
     */
    public static ForwardTargetType parse(String type)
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
