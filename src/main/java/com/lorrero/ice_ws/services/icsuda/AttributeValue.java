package com.lorrero.ice_ws.services.icsuda;

import java.util.Vector;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AttributeValue extends s_2 {

  private String attribute;
  /**
   * Starts empty, and readFields appends to it. Parsing into an object that already holds values
   * keeps the old ones in front.
   */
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
  public void a(Element mappedElement) {
    if( attribute != null ){
      r_2.a(mappedElement, "attribute", String.valueOf(attribute), false);
    }

    if( values != null ){
      r_2.c(mappedElement, "values", "string", values);
    }
  }

  
  @Override
  public Element b(Element output) {
    Document doc = output.getOwnerDocument();
    Element mappedElement = doc.createElement("AttributeValue");
    a(mappedElement);
    return mappedElement;
  }

  public String getAttribute() {
    return attribute;
  }
  /**
   * Returns the live Vector, not a copy. Changes made through it show up the next time a runs.
   */
  public Vector<String> getValues() {
    return values;
  }
  
  protected void readFields(Element element) throws Exception {    
    setAttribute(r_2.q(element, "attribute", false));
    
    NodeList valuesList = r_2.i(element, "values");
    if (valuesList != null) {
      for (int i = 0; i < valuesList.getLength(); i++) {
        // Each node returned by r_2.i is cast to Element, so any other node type throws
        // ClassCastException.
        Element node = (Element) valuesList.item(i);
        values.addElement(r_2.q(node, null, false));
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
