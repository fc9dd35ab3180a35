/*
 * Attribute kinds; parse is a plain valueOf, so unknown or null text throws.
 */
package com.lorrero.ice_ws.types;

public enum AttributeType {
  MAIL,
  NAME,
  PHONENUMBER,
  PHOTO,
  ENUMERATION,
  IM,
  OTHER;

  public static AttributeType parse(String type){
    return valueOf(type);
  }

  public String getName() {
    return name();
  }
}
