package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Element;

public class MakeBusinessCallResponse extends ServiceResult {
  public static MakeBusinessCallResponse parse(Element e) throws Exception {
    if (e == null) return null;
    MakeBusinessCallResponse inst = new MakeBusinessCallResponse();
    inst.parseFields(e);
    return inst;
  }
  
  @Override
  public void serialize(Element e) {
    super.serialize(e);
    // super.serialize runs first, so callRef follows the base-class children; parseFields keeps the same
    // order.
    if(this.callRef != null)
      com.neurospeech.wsclient.DomHelper.appendText(e, "callRef", String.valueOf(this.callRef), false);

  }
  
  @Override
  public Element toElement(Element e) {
    Element _e = e.getOwnerDocument().createElement("makeBusinessCallResponse");
    serialize(_e);
    return _e;
  }
  
  @Override
  protected void parseFields(Element e) throws Exception {
    super.parseFields(e);
    this.setCallRef(com.neurospeech.wsclient.DomHelper.readText(e,"callRef", false));
  }
  
  /**
   * callRef is the only field this response adds to ServiceResult; serialize writes it only when non-null.
   */
  public String getCallRef() {
    return callRef;
  }
  
  public void setCallRef( String arg ) {
    this.callRef = arg;
  }
  
  private String callRef;
}
