/*
 * Represents the change-password reply, which carries only the base result code and comment. The
 * overrides delegate to ServiceResult and differ only in the element name that toElement creates.
 */
package com.lorrero.ice_ws.services.icsapiframework;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class ChangePasswordResponse extends ServiceResult {
   /**
    * Needed because ServiceResult.parse would build a plain ServiceResult, not this subclass. A
    * null element gives null.
    */
   public static ChangePasswordResponse parseChangePasswordResponse(Element element) throws Exception {
      if(element == null) {
         return null;
      } else {
         ChangePasswordResponse response = new ChangePasswordResponse();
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
      element = element.getOwnerDocument().createElement("changePasswordResponse");
      this.serialize(element);
      return element;
   }

   @Override
   public void serialize(Element element) {
      super.serialize(element);
   }
}
