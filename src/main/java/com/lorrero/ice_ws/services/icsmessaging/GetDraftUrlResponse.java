/*
 * Carries a list of URL strings in a getDraftUrlResponse element, on top of the MediaSessionResult
 * content. parse creates an instance whose list is empty, and parseFields appends one string for
 * each urls child. serialize writes the list through DomHelper.appendList after the base content.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import java.util.Vector;

import com.neurospeech.wsclient.DomHelper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetDraftUrlResponse extends MediaSessionResult {
   private Vector<String> urls;

   public static GetDraftUrlResponse parse(Element __elem) throws Exception {
      if (null == __elem) return null;
      GetDraftUrlResponse __instance = new GetDraftUrlResponse();
      __instance.parseFields(__elem);
      return __instance;
   }

   public GetDraftUrlResponse() {
      // The list is created here because parseFields appends to it instead of replacing it.
      urls = new Vector<String>();
   }

   @Override
   public Element toElement(Element __parent) {
      Element __elem__ = __parent.getOwnerDocument().createElement("getDraftUrlResponse");
      serialize(__elem__);
      return __elem__;
   }

   @Override
   public void serialize(Element __elem__) {
      super.serialize(__elem__);
      // A list that is null, which can happen after setUrls(null), writes nothing for urls.
      if(this.urls != null)
      DomHelper.appendList(__elem__, "urls", "string", this.urls);
   }

   @Override
   protected void parseFields(Element __elem) throws Exception {
      super.parseFields(__elem);
      NodeList __nodes__ = DomHelper.childElements(__elem, "urls");
      if(__nodes__ != null) {
         // Each child element named urls adds one string in document order, so three such children
         // give a list of size three.
         for (int __i__ = 0; __i__ < __nodes__.getLength(); __i__++) {
            Element __node__ = (Element) __nodes__.item(__i__);
            this.urls.addElement(DomHelper.readText(__node__, null, false));
         }
      }
   }

   /**
    * Returns the live list, so a caller's changes to it show up in the next serialize.
    */
   public Vector<String> getUrls() {
      return urls;
   }

   public void setUrls(Vector<String> val) {
      urls = val;
   }
}
