/*
 * Maps a markAsReadDeferredMessagesResponse element to and from a ServiceResult, with parse as the
 * entry point for reading and toElement for writing.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

/**
 * Adds no fields to ServiceResult, so reading and writing go entirely through the inherited serialize and
 * parseFields.
 */
public class MarkAsReadDeferredMessagesResponse extends ServiceResult
{

 public static MarkAsReadDeferredMessagesResponse parse(Element o) throws Exception{
  if(o == null) return null;
  MarkAsReadDeferredMessagesResponse v = new MarkAsReadDeferredMessagesResponse();
  v.parseFields(o);
  return v;
 }

 @Override
 public void serialize(org.w3c.dom.Element parent) {
  super.serialize(parent);
 }

 @Override
 public Element toElement(org.w3c.dom.Element parent){
  // The new element is created in the parent's document but not attached to parent; the caller
  // must append the returned element.
  Element e =parent.getOwnerDocument().createElement("markAsReadDeferredMessagesResponse");
  serialize(e);
  return e;
 }

 @Override
 protected void parseFields(Element o) throws Exception

 { super.parseFields(o);
 }

}
