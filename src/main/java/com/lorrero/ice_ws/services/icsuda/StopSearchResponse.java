/*
 * Extends ServiceResult with one Boolean, stopped, carried in a stopSearchResponse element.
 * parseFields and serialize each call the superclass first. On write, the inherited fields come
 * before stopped, and on read they are parsed before it.
 */
package com.lorrero.ice_ws.services.icsuda;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StopSearchResponse extends ServiceResult {

  private Boolean stopped;

  public static StopSearchResponse fromElement(Element input) throws Exception {
    if(input==null)
      return null;
    StopSearchResponse output = new StopSearchResponse();
    output.parseFields(input);
    return output;
  }

  @Override
  public void serialize(Element element) {
    super.serialize(element);
    // stopped has no default, so it must be set, through setStopped or by parsing, before
    // serialize runs; unboxing a null value here throws NullPointerException.
    DomHelper.appendText(element, "stopped", stopped?"true":"false", false);
  }

  @Override
  public Element toElement(Element output) {
    Document doc = output.getOwnerDocument();
    Element mappedElement = doc.createElement("stopSearchResponse");
    serialize(mappedElement);
    return mappedElement;
  }

  @Override
  protected void parseFields(Element element) throws Exception {
    super.parseFields(element);
    setStopped(DomHelper.readBoolean(element, "stopped", false));
  }

  public Boolean getStopped() {
    return stopped;
  }
  public void setStopped(Boolean stopped) {
    this.stopped = stopped;
  }
}
