/*
 * Maps an AttributeProperties XML element to a Java object and back: fromElement builds an
 * instance and fills it through readFields, and toElement creates a new element in the owner
 * document of the given element and fills it through serialize. The two strings are written only
 * when non-null, while both flags are always written, as the text "true" or "false".
 */
package com.lorrero.ice_ws.services.icsuda;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AttributeProperties extends XmlSerializable {
  
  /**
   * label and type start as "" rather than null, so serialize writes them unless a setter has stored null.
   */
  private String label = "";
  private String type = "";
  private Boolean usableForSearch = false;
  private Boolean usableForDisplay = false;

  /**
   * Read from AttributeProperties XML Element
   */
  public static AttributeProperties fromElement(Element input) throws Exception {
    if(input==null)
      return null;
    AttributeProperties output = new AttributeProperties();
    output.readFields(input);
    return output;
  }

  @Override
  public void serialize(Element mappedElement) {
    if( label != null ){
      DomHelper.appendText(mappedElement, "label", String.valueOf(label), false);
    }
    if( type != null ){
      DomHelper.appendText(mappedElement, "type", String.valueOf(type), false);
    }
    // Each flag is unboxed here, so both usableForSearch and usableForDisplay must hold a value
    // when serialize runs; a null flag throws NullPointerException. Both flags start as false.
    DomHelper.appendText(mappedElement, "usableForSearch", usableForSearch?"true":"false", false);
    DomHelper.appendText(mappedElement, "usableForDisplay", usableForDisplay?"true":"false", false);
  }

  @Override
  public Element toElement(Element output) {
    // Only the owner document of output is used: the new element is not appended to output, so the
    // caller must insert the returned element itself.
    Document doc = output.getOwnerDocument();
    Element mappedElement = doc.createElement("AttributeProperties");
    serialize(mappedElement);
    return mappedElement;
  }

  public String getLabel() {
    return label;
  }

  public String getType() {
    return type;
  }
  public Boolean getUsableForDisplay() {
    return usableForDisplay;
  }
  public Boolean getUsableForSearch() {
    return usableForSearch;
  }
  /**
   * Each setter stores whatever DomHelper returns, so the value read from the element replaces the
   * default in every field, including the "" defaults of label and type.
   */
  protected void readFields(Element element) throws Exception {    
    setLabel(DomHelper.readText(element, "label", false));
    setType(DomHelper.readText(element, "type", false));
    setUsableForSearch(DomHelper.readBoolean(element, "usableForSearch", false));
    setUsableForDisplay(DomHelper.readBoolean(element, "usableForDisplay", false));
  }
  public void setLabel(String label) {
    this.label = label;
  }
  public void setType(String type) {
    this.type = type;
  }
  public void setUsableForDisplay(Boolean usableForDisplay) {
    this.usableForDisplay = usableForDisplay;
  }
  public void setUsableForSearch(Boolean usableForSearch) {
    this.usableForSearch = usableForSearch;
  }
}
