/*
 * Converts an appendResponse element to and from an object that carries only MediaSessionResult
 * content. parse fills a new instance through parseFields, and toElement builds the tag through
 * serialize.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import org.w3c.dom.Element;

public class AppendResponse extends MediaSessionResult {
   public static AppendResponse parse(Element __elem) throws Exception {
      if (null == __elem) return null;
      AppendResponse __instance = new AppendResponse();
      __instance.parseFields(__elem);
      return __instance;
   }

   public AppendResponse() {
   }

   @Override
   public Element toElement(Element __parent) {
      // The new element belongs to the parent's document but is not attached to the parent, so the
      // caller must append it.
      Element __elem__ = __parent.getOwnerDocument().createElement("appendResponse");
      serialize(__elem__);
      return __elem__;
   }

   @Override
   public void serialize(Element __elem__) {
      super.serialize(__elem__);
   }

   @Override
   protected void parseFields(Element __elem) throws Exception {
      super.parseFields(__elem);
   }

}
