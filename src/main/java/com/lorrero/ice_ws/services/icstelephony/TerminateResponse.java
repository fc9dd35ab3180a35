package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Element;

/**
 * No fields beyond ServiceResult: serialize and parseFields just defer to it, so adding a field means
 * overriding both together.
 */
public class TerminateResponse extends ServiceResult {
  public static TerminateResponse parse(Element e) throws Exception {
    if (e == null) return null;
    TerminateResponse inst = new TerminateResponse();
    inst.parseFields(e);
    return inst;
  }
  
  @Override
  public void serialize(Element e) {
    super.serialize(e);
  }
  
  @Override
  public Element toElement(Element e) {
    Element _e = e.getOwnerDocument().createElement("terminateResponse");
    serialize(_e);
    return _e;
  }
  
  @Override
  protected void parseFields(Element e) throws Exception {
    super.parseFields(e);
  }
}
