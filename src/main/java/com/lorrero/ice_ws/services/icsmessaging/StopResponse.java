/*
 * Converts a stopResponse element to and from an object that carries only MediaSessionResult
 * content. parse fills a new instance through parseFields, and toElement builds the tag through
 * serialize.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import org.w3c.dom.Element;

public class StopResponse extends MediaSessionResult {
   public static StopResponse parse(Element __elem) throws Exception {
      if (null == __elem) return null;
      StopResponse __instance = new StopResponse();
      __instance.parseFields(__elem);
      return __instance;
   }

   public StopResponse() {
   }

   @Override
   public Element toElement(Element __parent) {
      // The node is not attached to __parent, so the caller must append the returned element.
      Element __elem__ = __parent.getOwnerDocument().createElement("stopResponse");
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
