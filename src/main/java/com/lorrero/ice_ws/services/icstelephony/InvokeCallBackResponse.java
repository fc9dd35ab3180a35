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
  public void a(Element e) {
    super.a(e);
  }
  
  @Override
  public Element b(Element e) {
    // Builds a fresh element on each call, so calling b twice yields two separate filled elements,
    // neither attached to e.
    Element _e = e.getOwnerDocument().createElement("invokeCallBackResponse");
    a(_e);
    return _e;
  }
  
  @Override
  protected void parseFields(Element e) throws Exception {
    super.parseFields(e);
  }
}
