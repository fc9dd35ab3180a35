package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Element;

/**
 * Adds nothing to ServiceResult: serialize and parseFields keep the base content, and toElement only supplies the
 * element name.
 */
public class UnMuteParticipantResponse extends ServiceResult {
  public static UnMuteParticipantResponse parse(Element e) throws Exception {
    if (e == null) return null;
    UnMuteParticipantResponse inst = new UnMuteParticipantResponse();
    inst.parseFields(e);
    return inst;
  }
  
  @Override
  public void serialize(Element e) {
    super.serialize(e);
  }
  
  @Override
  public Element toElement(Element e) {
    Element _e = e.getOwnerDocument().createElement("unMuteParticipantResponse");
    serialize(_e);
    return _e;
  }
  
  @Override
  protected void parseFields(Element e) throws Exception {
    super.parseFields(e);
  }
}
