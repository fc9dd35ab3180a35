/*
 * Carries only the ServiceResult content, under the element name switchDeviceResponse. parse
 * returns null when given null and otherwise fills a fresh instance via the base parseFields, and
 * both overrides simply call the superclass.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Element;

public class SwitchDeviceResponse extends ServiceResult {
  public static SwitchDeviceResponse parse(Element e) throws Exception {
    if (e == null) return null;
    SwitchDeviceResponse inst = new SwitchDeviceResponse();
    inst.parseFields(e);
    return inst;
  }
  
  @Override
  public void serialize(Element e) {
    super.serialize(e);
  }
  
  @Override
  public Element toElement(Element e) {
    Element _e = e.getOwnerDocument().createElement("switchDeviceResponse");
    serialize(_e);
    return _e;
  }
  
  @Override
  protected void parseFields(Element e) throws Exception {
    super.parseFields(e);
  }
}
