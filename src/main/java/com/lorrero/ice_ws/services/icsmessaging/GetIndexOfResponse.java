/*
 * Carries one integer index in a getIndexOfResponse element, after the ServiceResult content.
 * parse fills a new instance through parseFields, and serialize writes the index as text.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;
import org.w3c.dom.Element;

public class GetIndexOfResponse extends ServiceResult {
   private Integer index;

   public static GetIndexOfResponse parse(Element __elem) throws Exception {
      if (null == __elem) return null;
      GetIndexOfResponse __instance = new GetIndexOfResponse();
      __instance.parseFields(__elem);
      return __instance;
   }

   public GetIndexOfResponse() {
   }

   @Override
   public Element toElement(Element __parent) {
      Element __elem__ = __parent.getOwnerDocument().createElement("getIndexOfResponse");
      serialize(__elem__);
      return __elem__;
   }

   @Override
   public void serialize(Element __elem__) {
      super.serialize(__elem__);
      // The index element is written on every call, with no null check. String.valueOf gives
      // decimal text, so an index of 7 becomes "7".
      DomHelper.appendText(__elem__, "index", String.valueOf(this.index), false);
   }

   @Override
   protected void parseFields(Element __elem) throws Exception {
      super.parseFields(__elem);
      this.setIndex(DomHelper.readInteger(__elem, "index", false));
   }

   /**
    * Returns the boxed Integer, so check it for null before unboxing it to an int.
    */
   public Integer getIndex() {
      return index;
   }

   public void setIndex(Integer val) {
      index = val;
   }
}
