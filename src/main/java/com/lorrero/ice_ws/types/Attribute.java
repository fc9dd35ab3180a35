/*
 * Attribute names looked up by exact constant name: parse delegates to valueOf, so unknown or null
 * text throws.
 */
package com.lorrero.ice_ws.types;

public enum Attribute {
  SN,
  GIVENNAME,
  TELEPHONENUMBER,
  MAIL,
  LOGIN,
  ATTRIBUTE1,
  ATTRIBUTE2,
  ATTRIBUTE3,
  ATTRIBUTE4,
  ATTRIBUTE5,
  UNKNOWN;

  public static Attribute parse(String attribute){
    return valueOf(attribute);
  }
  
  public String getName() {
    return name();
  }
}
