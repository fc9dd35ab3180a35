/*
 * Converts a deleteAllMessagesResponse element to and from an object that holds only ServiceResult
 * content. parse fills a new instance through parseFields, and toElement builds the tag through
 * serialize.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Element;

public class DeleteAllMessagesResponse extends ServiceResult {
   public static DeleteAllMessagesResponse parse(Element __elem) throws Exception {
      if (null == __elem) return null;
      DeleteAllMessagesResponse __instance = new DeleteAllMessagesResponse();
      __instance.parseFields(__elem);
      return __instance;
   }

   public DeleteAllMessagesResponse() {
   }

   @Override
   public Element toElement(Element __parent) {
      // createElement only makes the node in the parent's document. It is not attached to
      // __parent, so the caller appends the returned element.
      Element __elem__ = __parent.getOwnerDocument().createElement("deleteAllMessagesResponse");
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
