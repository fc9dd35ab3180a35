package com.lorrero.ice_ws.services.icsuda;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Written as an XML element named "Filter" (see b).
 */
public class Filter extends s_2 {

  private String attribute;
  private String operator;
  private String value;

  /**
   * Read from Filter XML Element
   */
  public static Filter fromElement(Element input) throws Exception {
    if(input==null)
      return null;
    Filter output = new Filter();
    output.readFields(input);
    return output;
  }

  @Override
  public void a(Element mappedElement) {
    // Null fields are omitted rather than written empty, so a filter with no operator yields no
    // operator child.
    if( attribute != null ){
      r_2.a(mappedElement, "attribute", String.valueOf(attribute), false);
    }
    if( operator != null ){
      r_2.a(mappedElement, "operator", String.valueOf(operator), false);

    }
    if( value != null ){
      r_2.a(mappedElement, "value", String.valueOf(value), false);
    }
  }

  @Override
  public Element b(Element output) {
    Document doc = output.getOwnerDocument();
    Element mappedElement = doc.createElement("Filter");
    a(mappedElement);
    return mappedElement;
  }

  public String getAttribute() {
    return attribute;
  }

  public String getOperator() {
    return operator;
  }

  public String getValue() {
    return value;
  }

  /**
   * Values are stored exactly as r_2.q returns them. Nothing here checks that operator or value is
   * present.
   */
  protected void readFields(Element element) throws Exception {    
    setAttribute(r_2.q(element, "attribute", false));
    setOperator(r_2.q(element, "operator", false));
    setValue(r_2.q(element, "value", false));
  }

  public void setAttribute(String attribute) {
    this.attribute = attribute;
  }

  public void setOperator(String operator) {
    this.operator = operator;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
