/*
 * Carries the response of an application sharing start call: the inherited result fields plus an
 * optional dataSharingId string. parse builds an instance from an element, toElement wraps the
 * serialize output in a startApplicationSharingResponse element, and parseFields reads
 * dataSharingId back after the base fields.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class StartApplicationSharingResponse extends ServiceResult
{
 private String dataSharingId;

 public static StartApplicationSharingResponse parse(Element o) throws Exception{
  // A null element gives null, so callers must check before reading dataSharingId.
  if(o == null) return null;
  StartApplicationSharingResponse v = new StartApplicationSharingResponse();
  v.parseFields(o);
  return v;
 }

 @Override
 public void serialize(org.w3c.dom.Element parent) {
  // super.serialize runs first, so the inherited result fields are passed on before dataSharingId.
  super.serialize(parent);

  // A null dataSharingId writes no element, so the field is optional on the wire.
  if(this.dataSharingId !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "dataSharingId", String.valueOf(this.dataSharingId), false);
 }

 @Override
 public Element toElement(org.w3c.dom.Element parent){
  Element e =parent.getOwnerDocument().createElement("startApplicationSharingResponse");
  serialize(e);
  return e;
 }

 @Override
 protected void parseFields(Element o) throws Exception

 { super.parseFields(o);

  // Read after super.parseFields, matching the order in which serialize writes.
  this.setDataSharingId(com.neurospeech.wsclient.DomHelper.readText(o, "dataSharingId", false));
 }

 /**
  * @return the dataSharingId
  */
 public String getDataSharingId(){
  return this.dataSharingId;
 }

 public void setDataSharingId(String newValue) {
  this.dataSharingId = newValue;
 }


}
