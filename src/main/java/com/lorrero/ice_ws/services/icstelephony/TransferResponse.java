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
  public void serialize(Element e) {
    super.serialize(e);
  }
  
  @Override
  public Element toElement(Element e) {
    // The new element is only created in e's document, not added to it; serialize fills it before it is
    // returned.
    Element _e = e.getOwnerDocument().createElement("transferResponse");
    serialize(_e);
    return _e;
  }
  
  @Override
  protected void parseFields(Element e) throws Exception {
    super.parseFields(e);
  }
}
