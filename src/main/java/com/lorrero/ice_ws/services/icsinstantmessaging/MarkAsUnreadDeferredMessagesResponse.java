/*
 * Maps a markAsUnreadDeferredMessagesResponse element to and from a ServiceResult with no fields
 * of its own; parse reads, toElement writes, and both defer to the base class.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class MarkAsUnreadDeferredMessagesResponse extends ServiceResult
{

 public static MarkAsUnreadDeferredMessagesResponse parse(Element o) throws Exception{
  // A null element gives a null result instead of an empty response.
  if(o == null) return null;
  MarkAsUnreadDeferredMessagesResponse v = new MarkAsUnreadDeferredMessagesResponse();
  v.parseFields(o);
  return v;
 }

 @Override
 public void serialize(org.w3c.dom.Element parent) {
  super.serialize(parent);
 }

 @Override
 public Element toElement(org.w3c.dom.Element parent){
  Element e =parent.getOwnerDocument().createElement("markAsUnreadDeferredMessagesResponse");
  serialize(e);
  return e;
 }

 @Override
 protected void parseFields(Element o) throws Exception

 { super.parseFields(o);
 }

}
