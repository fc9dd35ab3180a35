/*
 * Comparison operators; parse delegates to valueOf and throws for any name outside the seven
 * constants.
 */
package com.lorrero.ice_ws.types;

public enum Operator {
  EQUAL,
  NOT_EQUAL,
  HAVE,
  NOT_HAVE,
  BEGIN_WITH,
  END_WITH,
  NOT_EMPTY;

  public static Operator parse(String operator){
    return valueOf(operator);
  }

  public String getName() {
    return name();
  }
}
