package com.lorrero.ice_ws.services.icsmessaging;

import org.w3c.dom.Element;

/**
 * It has no fields of its own, and parse and toElement differ from the sibling responses only by the
 * tag "forwardResponse".
 */
public class ForwardResponse extends MediaSessionResult {
   public static ForwardResponse parse(Element __elem) throws Exception {
      if (null == __elem) return null;
      ForwardResponse __instance = new ForwardResponse();
      __instance.parseFields(__elem);
      return __instance;
   }

   public ForwardResponse() {
   }

   @Override
   public Element toElement(Element __parent) {
      // The element is left detached from __parent.
      Element __elem__ = __parent.getOwnerDocument().createElement("forwardResponse");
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
