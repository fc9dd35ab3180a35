/*
 * Nomad modes, each holding a camel-case label that toString returns.
 */
package com.lorrero.ice_ws.types;

public enum NomadMode {
  LOCAL ("local"),
  PRIVATE_PHONE("privatePhone");

  protected String m_nomadMode;
  
  private NomadMode(String aNomadMode) {
    m_nomadMode = aNomadMode;
  }

  /**
   * Matches the label, not the constant name, without regard to case: "PRIVATEPHONE" gives
   * PRIVATE_PHONE, while "PRIVATE_PHONE" or null throws IllegalArgumentException.
   */
  public static NomadMode parse(String aValue) {
    if (aValue != null) {
      for (NomadMode nomdadMode : NomadMode.values()) {
        if (aValue.equalsIgnoreCase(nomdadMode.m_nomadMode)) {
          return nomdadMode;
        }     
      }
    }
    throw new IllegalArgumentException(aValue + "is not a valid Nomad mode");
  }
  
  @Override
  public String toString() {
    return m_nomadMode;
  }

}
