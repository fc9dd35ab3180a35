/*
 * Converts a cancelResponse element to and from an object that carries only MediaSessionResult
 * content. parse fills a new instance through parseFields, and toElement builds the tag through
 * serialize.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import org.w3c.dom.Element;

public class CancelResponse extends MediaSessionResult {
   public static CancelResponse parse(Element __elem) throws Exception {
      // A null element gives null, and no instance is created for it.
      if (null == __elem) return null;
      CancelResponse __instance = new CancelResponse();
      __instance.parseFields(__elem);
      return __instance;
   }

   public CancelResponse() {
   }

   @Override
   public Element toElement(Element __parent) {
      Element __elem__ = __parent.getOwnerDocument().createElement("cancelResponse");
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
