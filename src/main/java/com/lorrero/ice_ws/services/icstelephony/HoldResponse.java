/*
 * Wraps the inherited ServiceResult content under the element name holdResponse. parse returns
 * null for a null element and otherwise fills a new instance through the base parseFields, while
 * serialize defers wholly to the base class.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Element;

public class HoldResponse extends ServiceResult {
  public static HoldResponse parse(Element e) throws Exception {
    if (e == null) return null;
    HoldResponse inst = new HoldResponse();
    inst.parseFields(e);
    return inst;
  }
  
  @Override
  public void serialize(Element e) {
    super.serialize(e);
  }
  
  @Override
  public Element toElement(Element e) {
    Element _e = e.getOwnerDocument().createElement("holdResponse");
    serialize(_e);
    return _e;
  }
  
  @Override
  protected void parseFields(Element e) throws Exception {
    super.parseFields(e);
  }
}
