package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

/**
 * Adds no fields to ServiceResult; reading and writing go entirely through the inherited serialize and
 * parseFields.
 */
public class CreateGroupResponse extends ServiceResult
{

 public static CreateGroupResponse parse(Element o) throws Exception{
  if(o == null) return null;
  CreateGroupResponse v = new CreateGroupResponse();
  v.parseFields(o);
  return v;
 }

 @Override
 public void serialize(org.w3c.dom.Element parent) {
  super.serialize(parent);
 }

 @Override
 public Element toElement(org.w3c.dom.Element parent){
  Element e =parent.getOwnerDocument().createElement("createGroupResponse");
  serialize(e);
  return e;
 }

 @Override
 protected void parseFields(Element o) throws Exception

 { super.parseFields(o);
 }

}
