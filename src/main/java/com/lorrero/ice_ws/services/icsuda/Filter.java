/*
 * Holds one filter condition as three strings (an attribute, an operator and a value) and converts
 * it between a Java object and XML. fromElement reads a Filter element through readFields, and
 * toElement builds a new element in the same document and fills it through serialize. FiltersGroup
 * reads each of its filters through Filter.fromElement.
 */
package com.lorrero.ice_ws.services.icsuda;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Written as an XML element named "Filter" (see toElement).
 */
public class Filter extends XmlSerializable {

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
  public void serialize(Element mappedElement) {
    // Each field is written only when non-null, so a Filter with only attribute set produces a
    // single attribute child.
    if( attribute != null ){
      DomHelper.appendText(mappedElement, "attribute", String.valueOf(attribute), false);
    }
    if( operator != null ){
      DomHelper.appendText(mappedElement, "operator", String.valueOf(operator), false);

    }
    if( value != null ){
      DomHelper.appendText(mappedElement, "value", String.valueOf(value), false);
    }
  }

  @Override
  public Element toElement(Element output) {
    // The returned element belongs to the document of output but is left unattached; the caller
    // inserts it.
    Document doc = output.getOwnerDocument();
    Element mappedElement = doc.createElement("Filter");
    serialize(mappedElement);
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
   * Values are stored exactly as DomHelper.readText returns them. Nothing here checks that operator or value is
   * present.
   */
  protected void readFields(Element element) throws Exception {    
    setAttribute(DomHelper.readText(element, "attribute", false));
    setOperator(DomHelper.readText(element, "operator", false));
    setValue(DomHelper.readText(element, "value", false));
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
