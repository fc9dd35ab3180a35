/*
 * Converts an abortResponse XML element to and from an object that holds only ServiceResult
 * content. parse fills a new instance through parseFields, and toElement builds the tag in the
 * parent's document through serialize.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Element;

public class AbortResponse extends ServiceResult {
   public static AbortResponse parse(Element __elem) throws Exception {
      // A null element gives null rather than an exception, so callers must check the result.
      if (null == __elem) return null;
      AbortResponse __instance = new AbortResponse();
      __instance.parseFields(__elem);
      return __instance;
   }

   public AbortResponse() {
   }

   @Override
   public Element toElement(Element __parent) {
      Element __elem__ = __parent.getOwnerDocument().createElement("abortResponse");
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
