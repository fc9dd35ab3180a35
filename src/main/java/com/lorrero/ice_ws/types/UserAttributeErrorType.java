/*
 * User attribute error kinds; parse is a plain valueOf and throws on unknown or null names.
 */
package com.lorrero.ice_ws.types;

public enum UserAttributeErrorType {
  UNKNOWN,
  WRONG_VALUE,
  WRONG_NUMBER_FORMAT, 
  FORBIDDEN_BY_USER_RIGHTS, 
  FORBIDDEN_BY_EXTERNAL_BARRING, 
  NUMBER_ALREADY_EXISTS;

  public static UserAttributeErrorType parse(String type){
    return valueOf(type);
  }

  public String getName() {
    return name();
  }
}
