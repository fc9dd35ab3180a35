/*
 * Converts a dialResponse element to and from an object that carries only MediaSessionResult
 * content. parse fills a new instance through parseFields, and toElement builds the tag through
 * serialize.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import org.w3c.dom.Element;

public class DialResponse extends MediaSessionResult {
   public static DialResponse parse(Element __elem) throws Exception {
      if (null == __elem) return null;
      DialResponse __instance = new DialResponse();
      __instance.parseFields(__elem);
      return __instance;
   }

   public DialResponse() {
   }

   @Override
   public Element toElement(Element __parent) {
      Element __elem__ = __parent.getOwnerDocument().createElement("dialResponse");
      serialize(__elem__);
      return __elem__;
   }

   @Override
   public void serialize(Element __elem__) {
      // Only the base content is written, so the element gets no children of its own here.
      super.serialize(__elem__);
   }

   @Override
   protected void parseFields(Element __elem) throws Exception {
      super.parseFields(__elem);
   }

}
