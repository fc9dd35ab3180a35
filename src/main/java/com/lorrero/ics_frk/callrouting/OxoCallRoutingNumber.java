/*
 * Pairs a label with a phone number and picks the string to dial. An entry labeled SYSTEM_LABEL is
 * treated as a raw number.
 */
package com.lorrero.ics_frk.callrouting;

import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.myic.util.StringUtils;

import java.io.Serializable;

public class OxoCallRoutingNumber implements Serializable {
	
  private static final long serialVersionUID = 1146085881099599153L;

  private String m_label;

  private String m_number;

  public OxoCallRoutingNumber(String label, String number) {
    m_label = label;
    m_number = number;
  }

  private boolean isSystemLabel() {
    return CallRoutingState.SYSTEM_LABEL.equals(m_label);
  }

  /**
   * Precedence is SYSTEM_LABEL first, then any label, then the number, then an empty string. For
   * example, a label of "home" with a number dials "home", not the number.
   */
  public String getDialNumber() {

    if (isSystemLabel()) {
      return NumberingUtils.normalizeNumber(m_number, true);
    }
    if (hasLabel()) {
      return m_label;
    }
    if (hasNumber()) {
      return NumberingUtils.normalizeNumber(m_number, false);
    }
    return "";
  }

  public String getLabel() {
    return m_label;
  }

  public boolean hasLabel() {
    return !StringUtils.isEmpty(m_label);
  }

  public boolean hasNumber() {
    return !StringUtils.isEmpty(m_number);
  }

  public boolean isValid() {
    return hasLabel() || hasNumber();
  }
  
  public String getNumber() {
    return m_number;
  }
}
