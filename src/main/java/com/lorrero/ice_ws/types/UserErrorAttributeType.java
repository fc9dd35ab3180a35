/*
 * Attributes named in user errors; parse delegates to valueOf and throws on unknown or null names.
 */
package com.lorrero.ice_ws.types;

public enum UserErrorAttributeType {
  GUI_LANGUAGE,
  PERSONAL_PHONE,
  PERSONAL_MOBILE,
  PROFESSIONAL_MOBILE, 
  COLLEAGUE; 

  public static UserErrorAttributeType parse(String type){
    return valueOf(type);
  }

  public String getName() {
    return name();
  }
}
