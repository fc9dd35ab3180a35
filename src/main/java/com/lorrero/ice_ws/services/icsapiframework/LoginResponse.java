/*
 * Represents the login reply: the base result code and comment plus the session id string in
 * fwSessionId. Both framework clients return it from login.
 */
package com.lorrero.ice_ws.services.icsapiframework;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class LoginResponse extends ServiceResult {
   private String fwSessionId;

   /**
    * Null in, null out. Both clients' login methods call this on the first child of the reply
    * body.
    */
   public static LoginResponse parseLoginResponse(Element element) throws Exception {
      if(element == null) {
         return null;
      } else {
         LoginResponse response = new LoginResponse();
         response.parseFields(element);
         return response;
      }
   }

   public String getFwSessionId() {
      return this.fwSessionId;
   }

   @Override
   protected void parseFields(Element element) throws Exception {
      super.parseFields(element);
      // fwSessionId is read after resultCode and comment. serialize() writes them in that same order.
      this.setFwSessionId(DomHelper.readText(element, "fwSessionId", false));
   }

   public void setFwSessionId(String fwSessionId) {
      this.fwSessionId = fwSessionId;
   }

   @Override
   public Element toElement(Element element) {
      // The argument supplies only the owning document; the new loginResponse element is returned
      // unattached.
      element = element.getOwnerDocument().createElement("loginResponse");
      this.serialize(element);
      return element;
   }

   @Override
   public void serialize(Element element) {
      super.serialize(element);
      // A null session id leaves the fwSessionId child out; the base fields are always written
      // first.
      String sessionId = this.fwSessionId;
      if(sessionId != null) {
         DomHelper.appendText(element, "fwSessionId", "" + sessionId, false);
      }

   }
}
