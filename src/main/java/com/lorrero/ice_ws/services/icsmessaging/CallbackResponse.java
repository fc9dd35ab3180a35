package com.lorrero.ice_ws.services.icsmessaging;

import org.w3c.dom.Element;

/**
 * serialize and parseFields only delegate to the base class, so the tag "callbackResponse" is
 * all that distinguishes this class.
 */
public class CallbackResponse extends MediaSessionResult {
   public static CallbackResponse parse(Element __elem) throws Exception {
      if (null == __elem) return null;
      CallbackResponse __instance = new CallbackResponse();
      __instance.parseFields(__elem);
      return __instance;
   }

   public CallbackResponse() {
   }

   @Override
   public Element toElement(Element __parent) {
      // The new element is not attached to __parent.
      Element __elem__ = __parent.getOwnerDocument().createElement("callbackResponse");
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
