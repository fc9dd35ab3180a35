/*
 * Gives ServiceResult the element name intrudeResponse and nothing more. parse maps a null element
 * to null, or else runs the inherited parseFields on a new instance, and serialize writes exactly
 * what the base class writes.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Element;

public class IntrudeResponse extends ServiceResult {
  public static IntrudeResponse parse(Element e) throws Exception {
    if (e == null) return null;
    IntrudeResponse inst = new IntrudeResponse();
    inst.parseFields(e);
    return inst;
  }
  
  @Override
  public void serialize(Element e) {
    super.serialize(e);
  }
  
  @Override
  public Element toElement(Element e) {
    Element _e = e.getOwnerDocument().createElement("intrudeResponse");
    serialize(_e);
    return _e;
  }
  
  @Override
  protected void parseFields(Element e) throws Exception {
    super.parseFields(e);
  }
}
