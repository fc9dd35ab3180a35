/*
 * Filtering levels, from no filter through to forwarding to the assistant.
 */
package com.lorrero.ice_ws.types;

public enum FilteringLevel 
{
    NO_FILTER,
    ASSISTANT_NOTIFICATION,
    MANAGER_NOTIFICATION,
    FORWARD_TO_ASSISTANT;

    /**
     * Null input, or a name that valueOf rejects, returns null, so callers must handle the case
     * where no level is found.
     */
    public static FilteringLevel parse(String type)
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
