/*
 * Pairs each constant with a numeric string label and offers two lookups: fromLabel matches the
 * label and parse matches the constant name. toString returns the label rather than the name, so
 * code that needs the constant name must call getName.
 */
package com.lorrero.ice_ws.types;

public enum AttributeOtherType {
  COMPANY_NAME("50000"),
  USUAL_NAME("50001"),
  COUNTRY("50002"),
  LOCATION_TOWN("50003"),
  TITLE("50004"),
  DEPARTMENT("50005"),
  OFFICE("50006"),
	FAX_NUMBER("50007"),
	HOME_PHONE("50008"),
	PAGER("50009"),
	ASSISTANT_PHONE("50010"),
	DESCRIPTION("50011"),
	JOB_POSITION("50012"),
	PERSONAL_WEB_PAGE("50013"),
	BUSINESS_WEB_PAGE("50014"),
	MANAGER("50015"),
	MIDDLE_NAME("50016"),
	NICKNAME("50017"),
	LOCATION("50018"),
	MOBILE_PHONE("50019");

  /**
   * Set once by the constructor and read by getLabel and toString.
   */
  protected String m_label;
  
  private AttributeOtherType(String a_label) {
    m_label = a_label;
  }
  
  /**
   * Scans every constant and compares labels without regard to case, so "50002" gives COUNTRY.
   * Null or an unmatched label returns null instead of throwing.
   */
  public static AttributeOtherType fromLabel(String a_label) {
    if (a_label == null) {
      return null;
    }
    for (AttributeOtherType attributeOtherType : AttributeOtherType.values()) {
      if (attributeOtherType.getLabel().equalsIgnoreCase(a_label)) {
        return attributeOtherType;
      }
    }
    return null;
  }

  public static AttributeOtherType parse(String attributeOther){
    return valueOf(attributeOther);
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
