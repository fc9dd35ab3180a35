/*
 * Calendar presence values carrying lowercase hyphenated labels; toString yields the label and
 * getName the constant name.
 */
package com.lorrero.ice_ws.types;

public enum CalendarPresenceType {

  IN_A_MEETING("in-a-meeting"),
  FREE("free"),
  NOT_AVAILABLE("not-available");
  
  protected String m_label;
  
  private CalendarPresenceType(String a_label) {
    m_label = a_label;
  }
  
  /**
   * Matches labels without regard to case, so "Free" gives FREE; null or no match returns null.
   */
  public static CalendarPresenceType fromLabel(String a_label) {
    if (a_label == null) {
      return null;
    }
    for (CalendarPresenceType calendarPresenceType : CalendarPresenceType.values()) {
      if (calendarPresenceType.getLabel().equalsIgnoreCase(a_label)) {
        return calendarPresenceType;
      }
    }
    return null;
  }

  /**
   * Expects the constant name, such as IN_A_MEETING, not the label "in-a-meeting", and throws on
   * anything else.
   */
  public static CalendarPresenceType parse(String calendarPresence){
    return valueOf(calendarPresence);
  }
  
  String getLabel() {
    return m_label;
  }

  public String getName() {
    return name();
  }
  
  @Override
  public String toString() {
    return m_label;
  }
}
