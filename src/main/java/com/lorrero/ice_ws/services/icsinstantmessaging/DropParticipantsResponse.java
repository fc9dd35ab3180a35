package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

/**
 * Adds no fields to ServiceResult; reading and writing go entirely through the inherited serialize and
 * parseFields here.
 */
public class DropParticipantsResponse extends ServiceResult
{

 public static DropParticipantsResponse parse(Element o) throws Exception{
  if(o == null) return null;
  DropParticipantsResponse v = new DropParticipantsResponse();
  v.parseFields(o);
  return v;
 }

 @Override
 public void serialize(org.w3c.dom.Element parent) {
  super.serialize(parent);
 }

 @Override
 public Element toElement(org.w3c.dom.Element parent){
  Element e =parent.getOwnerDocument().createElement("dropParticipantsResponse");
  serialize(e);
  return e;
 }

 @Override
 protected void parseFields(Element o) throws Exception

 { super.parseFields(o);
 }

}
