/*
 * Carries a list of URL strings in a getMessageUrlResponse element, on top of the ServiceResult
 * content. parse creates an instance with an empty list, and parseFields appends one string for
 * each urls child. serialize writes the list through DomHelper.appendList.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import java.util.Vector;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetMessageUrlResponse extends ServiceResult {
   private Vector<String> urls;

   public static GetMessageUrlResponse parse(Element __elem) throws Exception {
      if (null == __elem) return null;
      GetMessageUrlResponse __instance = new GetMessageUrlResponse();
      __instance.parseFields(__elem);
      return __instance;
   }

   public GetMessageUrlResponse() {
      // The list is created here because parseFields adds to it rather than assigning a new one.
      // Each instance made by parse therefore starts empty.
      urls = new Vector<String>();
   }

   @Override
   public Element toElement(Element __parent) {
      Element __elem__ = __parent.getOwnerDocument().createElement("getMessageUrlResponse");
      serialize(__elem__);
      return __elem__;
   }

   @Override
   public void serialize(Element __elem__) {
      super.serialize(__elem__);
      // A list that is null, possible after setUrls(null), produces no urls output.
      if(this.urls != null)
      DomHelper.appendList(__elem__, "urls", "string", this.urls);
   }

   @Override
   protected void parseFields(Element __elem) throws Exception {
      super.parseFields(__elem);
      NodeList __nodes__ = DomHelper.childElements(__elem, "urls");
      if(__nodes__ != null) {
         // The loop keeps the order of the children, so the first urls child becomes element 0 of
         // the list.
         for (int __i__ = 0; __i__ < __nodes__.getLength(); __i__++) {
            Element __node__ = (Element) __nodes__.item(__i__);
            this.urls.addElement(DomHelper.readText(__node__, null, false));
         }
      }
   }

   public Vector<String> getUrls() {
      return urls;
   }

   /**
    * Replaces the list by reference. A later serialize writes whatever the given Vector holds at
    * that time.
    */
   public void setUrls(Vector<String> val) {
      urls = val;
   }
}
