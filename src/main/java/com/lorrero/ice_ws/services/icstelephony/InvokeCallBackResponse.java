package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Element;

public class InvokeCallBackResponse extends ServiceResult {
  public static InvokeCallBackResponse parse(Element e) throws Exception {
    if (e == null) return null;
    InvokeCallBackResponse inst = new InvokeCallBackResponse();
    inst.parseFields(e);
    return inst;
  }
  
  @Override
  public void serialize(Element e) {
    super.serialize(e);
  }
  
  @Override
  public Element toElement(Element e) {
    // Builds a fresh element on each call, so calling toElement twice yields two separate filled elements,
    // neither attached to e.
    Element _e = e.getOwnerDocument().createElement("invokeCallBackResponse");
    serialize(_e);
    return _e;
  }
  
  @Override
  protected void parseFields(Element e) throws Exception {
    super.parseFields(e);
  }
}
