/*
 * OR and AND; parse throws on anything but an exact constant name.
 */
package com.lorrero.ice_ws.types;

public enum BooleanOperator {
  OR,
  AND;

  public static BooleanOperator parse(String type){
    return valueOf(type);
  }

  public String getName() {
    return name();
  }
}
