package com.lorrero.ice_ws.services.icsuda;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StopSearchRequest extends s_2 {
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
  public void a(Element mappedElement) {
    // Fields left null are skipped, so an unset fwSessionId or searchId produces no child at all.
    if( fwSessionId != null ){
      r_2.a(mappedElement, "fwSessionId", String.valueOf(fwSessionId), false);
    }
    if( searchId != null ){
      r_2.a(mappedElement, "searchId", String.valueOf(searchId), false);
    }
  }

  @Override
  public Element b(Element output) {
    Document doc = output.getOwnerDocument();
    Element mappedElement = doc.createElement("stopSearchRequest");
    a(mappedElement);
    return mappedElement;
  }

  public String getFwSessionId() {
    return fwSessionId;
  }

  public String getSearchId() {
    return searchId;
  }

  /**
   * fromElement calls this on a freshly constructed object. A null input never gets here, because
   * fromElement returns null first.
   */
  protected void readFields(Element element) throws Exception {    
    setFwSessionId(r_2.q(element, "fwSessionId", false));
    setSearchId(r_2.q(element, "searchId", false));
  }

  public void setFwSessionId(String fwSessionId) {
    this.fwSessionId = fwSessionId;
  }

  public void setSearchId(String searchId) {
    this.searchId = searchId;
  }
}
