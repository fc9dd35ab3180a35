/*
 * Converts a deleteMessagesResponse element to and from an object that holds only ServiceResult
 * content. parse fills a new instance through parseFields, and toElement builds the tag through
 * serialize.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Element;

public class DeleteMessagesResponse extends ServiceResult {
   public static DeleteMessagesResponse parse(Element __elem) throws Exception {
      if (null == __elem) return null;
      DeleteMessagesResponse __instance = new DeleteMessagesResponse();
      // parseFields is protected and overridable, so the base-class fields are read by the super
      // call inside it.
      __instance.parseFields(__elem);
      return __instance;
   }

   public DeleteMessagesResponse() {
   }

   @Override
   public Element toElement(Element __parent) {
      Element __elem__ = __parent.getOwnerDocument().createElement("deleteMessagesResponse");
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
