/*
 * Carries the response of an IM session create call: the inherited result fields plus an optional
 * imSessionId string. parse builds an instance from an element, toElement wraps the serialize
 * output in a createImSessionResponse element, and parseFields reads imSessionId back after the
 * base fields.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class CreateImSessionResponse extends ServiceResult
{
 private String imSessionId;

 public static CreateImSessionResponse parse(Element o) throws Exception{
  // A missing element gives null rather than an empty response, so callers must check the result.
  if(o == null) return null;
  CreateImSessionResponse v = new CreateImSessionResponse();
  v.parseFields(o);
  return v;
 }

 @Override
 public void serialize(org.w3c.dom.Element parent) {
  // super.serialize runs first, so the inherited result fields are passed on before imSessionId.
  super.serialize(parent);

  // A null imSessionId writes no element at all.
  if(this.imSessionId !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "imSessionId", String.valueOf(this.imSessionId), false);
 }

 @Override
 public Element toElement(org.w3c.dom.Element parent){
  Element e =parent.getOwnerDocument().createElement("createImSessionResponse");
  serialize(e);
  return e;
 }

 @Override
 protected void parseFields(Element o) throws Exception

 { super.parseFields(o);

  // Read after super.parseFields, in the same order serialize writes.
  this.setImSessionId(com.neurospeech.wsclient.DomHelper.readText(o, "imSessionId", false));
 }

 /**
  * @return the imSessionId
  */
 public String getImSessionId(){
  return this.imSessionId;
 }

 public void setImSessionId(String newValue) {
  this.imSessionId = newValue;
 }


}
