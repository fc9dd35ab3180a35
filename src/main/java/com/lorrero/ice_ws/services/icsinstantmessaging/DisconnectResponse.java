package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

/**
 * Adds no fields to ServiceResult; reading and writing go entirely through the inherited serialize and
 * parseFields.
 */
public class DisconnectResponse extends ServiceResult
{

 public static DisconnectResponse parse(Element o) throws Exception{
  if(o == null) return null;
  DisconnectResponse v = new DisconnectResponse();
  v.parseFields(o);
  return v;
 }

 @Override
 public void serialize(org.w3c.dom.Element parent) {
  super.serialize(parent);
 }

 @Override
 public Element toElement(org.w3c.dom.Element parent){
  Element e =parent.getOwnerDocument().createElement("disconnectResponse");
  serialize(e);
  return e;
 }

 @Override
 protected void parseFields(Element o) throws Exception

 { super.parseFields(o);
 }

}
