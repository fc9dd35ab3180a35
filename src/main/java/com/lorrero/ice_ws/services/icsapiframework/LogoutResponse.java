/*
 * Represents the logout reply, which carries only the base result code and comment. Both framework
 * clients return it from logout.
 */
package com.lorrero.ice_ws.services.icsapiframework;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class LogoutResponse extends ServiceResult {
   /**
    * Builds this subclass instead of a plain ServiceResult. A null element gives null.
    */
   public static LogoutResponse parseLogoutResponse(Element element) throws Exception {
      if(element == null) {
         return null;
      } else {
         LogoutResponse response = new LogoutResponse();
         response.parseFields(element);
         return response;
      }
   }

   @Override
   protected void parseFields(Element element) throws Exception {
      super.parseFields(element);
   }

   @Override
   public Element toElement(Element element) {
      element = element.getOwnerDocument().createElement("logoutResponse");
      this.serialize(element);
      return element;
   }

   @Override
   public void serialize(Element element) {
      super.serialize(element);
   }
}
