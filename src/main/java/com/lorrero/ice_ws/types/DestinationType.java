/*
 * Destination kinds.
 */
package com.lorrero.ice_ws.types;

public enum DestinationType {
  OFFICE,
  MOBILE,
  PC,
  TABLET,
  VIDEO,
  HOME,
  OTHER,
  VOICEMAIL,
  USER,
  ASSISTANT,
  ASSOCIATE,
  NUMBER,
  DECT,
  UNKNOWN;

  /**
   * Never returns null and never throws: null and unrecognised names, including lowercase
   * spellings such as "mobile", all fall back to UNKNOWN.
   */
  public static DestinationType parse(String type){
    if (type == null)
    {
        return UNKNOWN;
    }
    
    try
    {
        return valueOf(type);
    }
    catch(Exception exc)
    {
        return UNKNOWN;
    }
  }

  public String getName() {
    return name();
  }
}
