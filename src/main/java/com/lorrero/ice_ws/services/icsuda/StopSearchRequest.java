/*
 * Converts a request holding two string ids, fwSessionId and searchId, between a Java object and a
 * stopSearchRequest XML element. serialize writes each id only when it is non-null, and toElement
 * wraps the ids in a new element created in the owner document of its argument. fromElement reads
 * both ids back through readFields.
 */
package com.lorrero.ice_ws.services.icsuda;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StopSearchRequest extends XmlSerializable {
  private String fwSessionId;
  private String searchId;

  /**
   * Read from StopSearchRequest XML Element
   */
  public static StopSearchRequest fromElement(Element input) throws Exception {
    if(input==null)
      return null;
    StopSearchRequest output = new StopSearchRequest();
    output.readFields(input);
    return output;
  }

  @Override
  public void serialize(Element mappedElement) {
    // Both ids default to null, so an instance built with new and never set produces an element
    // with no children.
    if( fwSessionId != null ){
      DomHelper.appendText(mappedElement, "fwSessionId", String.valueOf(fwSessionId), false);
    }
    if( searchId != null ){
      DomHelper.appendText(mappedElement, "searchId", String.valueOf(searchId), false);
    }
  }

  @Override
  public Element toElement(Element output) {
    Document doc = output.getOwnerDocument();
    Element mappedElement = doc.createElement("stopSearchRequest");
    serialize(mappedElement);
    return mappedElement;
  }

  public String getFwSessionId() {
    return fwSessionId;
  }

  public String getSearchId() {
    return searchId;
  }

  /**
   * Each id is replaced by what DomHelper.readText returns for its child element, so ids set
   * earlier are overwritten.
   */
  protected void readFields(Element element) throws Exception {    
    setFwSessionId(DomHelper.readText(element, "fwSessionId", false));
    setSearchId(DomHelper.readText(element, "searchId", false));
  }

  public void setFwSessionId(String fwSessionId) {
    this.fwSessionId = fwSessionId;
  }

  public void setSearchId(String searchId) {
    this.searchId = searchId;
  }
}
