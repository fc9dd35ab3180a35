/*
 * Carries a single storageUsage integer in a getMailboxInformationResponse element, after the
 * ServiceResult content. parse fills a new instance through parseFields, and serialize writes the
 * value as decimal text.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;
import org.w3c.dom.Element;

public class GetMailboxInformationResponse extends ServiceResult {
   private Integer storageUsage;

   public static GetMailboxInformationResponse parse(Element __elem) throws Exception {
      if (null == __elem) return null;
      GetMailboxInformationResponse __instance = new GetMailboxInformationResponse();
      __instance.parseFields(__elem);
      return __instance;
   }

   public GetMailboxInformationResponse() {
   }

   @Override
   public Element toElement(Element __parent) {
      Element __elem__ = __parent.getOwnerDocument().createElement("getMailboxInformationResponse");
      serialize(__elem__);
      return __elem__;
   }

   @Override
   public void serialize(Element __elem__) {
      super.serialize(__elem__);
      // storageUsage is written on every call, with no null check. A value of 512 becomes the text
      // "512".
      DomHelper.appendText(__elem__, "storageUsage", String.valueOf(this.storageUsage), false);
   }

   @Override
   protected void parseFields(Element __elem) throws Exception {
      super.parseFields(__elem);
      this.setStorageUsage(DomHelper.readInteger(__elem, "storageUsage", false));
   }

   /**
    * Returns the boxed Integer, and unboxing a null value throws NullPointerException.
    */
   public Integer getStorageUsage() {
      return storageUsage;
   }

   public void setStorageUsage(Integer val) {
      storageUsage = val;
   }
}
