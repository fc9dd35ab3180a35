/*
 * User attribute kinds such as photo URLs and phone numbers; parse throws on unknown or null
 * names.
 */
package com.lorrero.ice_ws.types;

public enum UserAttributeType {
  PRIVATE_PHOTO_URL,
  PUBLIC_PHOTO_URL,
  NICKNAME,
  HOME_NUMBER,
  PROFESSIONAL_MOBILE_NUMBER,
  PRIVATE_MOBILE_NUMBER,
  COLLEAGUE_NUMBER; 

  public static UserAttributeType parse(String type){
    return valueOf(type);
  }

  public String getName() {
    return name();
  }
}
