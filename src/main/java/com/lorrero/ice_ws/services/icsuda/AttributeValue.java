/*
 * Converts an AttributeValue XML element, an attribute name plus a list of string values, to and
 * from a Java object. fromElement creates an instance whose values vector starts empty and lets
 * readFields append to it. toElement builds a fresh AttributeValue element in the owner document
 * of its argument and fills it through serialize.
 */
package com.lorrero.ice_ws.services.icsuda;

import java.util.Vector;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AttributeValue extends XmlSerializable {

  private String attribute;
  private Vector<String> values = new Vector<String>();

  /**
   * Read from AttributeValue XML Element
   */
  public static AttributeValue fromElement(Element input) throws Exception {
    if(input==null)
      return null;
    AttributeValue output = new AttributeValue();
    output.readFields(input);
    return output;
  }

  @Override
  public void serialize(Element mappedElement) {
    if( attribute != null ){
      DomHelper.appendText(mappedElement, "attribute", String.valueOf(attribute), false);
    }

    if( values != null ){
      // The list is written whenever the vector is non-null, so an empty vector is still passed to
      // appendList.
      DomHelper.appendList(mappedElement, "values", "string", values);
    }
  }

  
  @Override
  public Element toElement(Element output) {
    Document doc = output.getOwnerDocument();
    Element mappedElement = doc.createElement("AttributeValue");
    serialize(mappedElement);
    return mappedElement;
  }

  public String getAttribute() {
    return attribute;
  }
  public Vector<String> getValues() {
    return values;
  }
  
  protected void readFields(Element element) throws Exception {    
    setAttribute(DomHelper.readText(element, "attribute", false));
    
    // Values are appended to the existing vector, so calling readFields on an instance that
    // already holds values keeps the old entries ahead of the new ones.
    NodeList valuesList = DomHelper.childElements(element, "values");
    if (valuesList != null) {
      for (int i = 0; i < valuesList.getLength(); i++) {
        // Each node returned by DomHelper.childElements is cast to Element, so any other node type throws
        // ClassCastException.
        Element node = (Element) valuesList.item(i);
        values.addElement(DomHelper.readText(node, null, false));
      }
    }
    
  }
  public void setAttribute(String attribute) {
    this.attribute = attribute;
  }
  public void setValues(Vector<String> values) {
    this.values = values;
  }
}
