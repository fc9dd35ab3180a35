package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Element;

public class TransferResponse extends ServiceResult {
  public static TransferResponse parse(Element e) throws Exception {
    if (e == null) return null;
    TransferResponse inst = new TransferResponse();
    inst.parseFields(e);
    return inst;
  }
  
  @Override
  public void a(Element e) {
    super.a(e);
  }
  
  @Override
  public Element b(Element e) {
    // The new element is only created in e's document, not added to it; a fills it before it is
    // returned.
    Element _e = e.getOwnerDocument().createElement("transferResponse");
    a(_e);
    return _e;
  }
  
  @Override
  protected void parseFields(Element e) throws Exception {
    super.parseFields(e);
  }
}
