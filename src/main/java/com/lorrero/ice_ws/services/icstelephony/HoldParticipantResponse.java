/*
 * Adds no fields to ServiceResult. parse returns null for a null element and otherwise fills a new
 * instance through the inherited parseFields, serialize writes only the base content, and
 * toElement places it in a new holdParticipantResponse element.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Element;

public class HoldParticipantResponse extends ServiceResult {
  public static HoldParticipantResponse parse(Element e) throws Exception {
    if (e == null) return null;
    HoldParticipantResponse inst = new HoldParticipantResponse();
    inst.parseFields(e);
    return inst;
  }
  
  @Override
  public void serialize(Element e) {
    super.serialize(e);
  }
  
  @Override
  public Element toElement(Element e) {
    Element _e = e.getOwnerDocument().createElement("holdParticipantResponse");
    serialize(_e);
    return _e;
  }
  
  @Override
  protected void parseFields(Element e) throws Exception {
    super.parseFields(e);
  }
}
