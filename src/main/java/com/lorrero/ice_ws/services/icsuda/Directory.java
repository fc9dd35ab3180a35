/*
 * Maps a Directory XML element with three optional text children to a Java object and back.
 * fromElement fills a new instance through readFields, and toElement creates a Directory element
 * in the owner document of its argument and writes each field through serialize, skipping null
 * ones. A round trip therefore keeps only the fields that were present in the XML or set
 * afterwards.
 */
package com.lorrero.ice_ws.services.icsuda;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Directory extends XmlSerializable {

  /**
   * All three fields default to null, so serialize writes only the ones that were read or set.
   */
  private String id;
  private String label;
  private String type;

  /**
   * Read from Directory XML Element
   */
  public static Directory fromElement(Element input) throws Exception {
    if(input==null)
      return null;
    Directory output = new Directory();
    output.readFields(input);
    return output;
  }

  @Override
  public void serialize(Element mappedElement) {
    if( id != null ){
      DomHelper.appendText(mappedElement, "id", String.valueOf(id), false);
    }
    if( label != null ){
      DomHelper.appendText(mappedElement, "label", String.valueOf(label), false);
    }
    if( type != null ){
      DomHelper.appendText(mappedElement, "type", String.valueOf(type), false);
    }
  }

  @Override
  public Element toElement(Element output) {
    // Only the owner document of output is used; the returned element is not attached to output.
    Document doc = output.getOwnerDocument();
    Element mappedElement = doc.createElement("Directory");
    serialize(mappedElement);
    return mappedElement;
  }

  public String getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public String getType() {
    return type;
  }

  /**
   * Fields are read in the same order that serialize writes them: id, label, type.
   */
  protected void readFields(Element element) throws Exception {    
    setId(DomHelper.readText(element, "id", false));
    setLabel(DomHelper.readText(element, "label", false));
    setType(DomHelper.readText(element, "type", false));
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setType(String type) {
    this.type = type;
  }
}
