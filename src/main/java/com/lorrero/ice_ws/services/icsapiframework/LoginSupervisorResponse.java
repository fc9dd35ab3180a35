/*
 * Represents a supervisor-login reply with the same layout as LoginResponse: the base result code
 * and comment followed by fwSessionId. It differs only in the class and in the
 * loginSupervisorResponse element name that toElement creates.
 */
package com.lorrero.ice_ws.services.icsapiframework;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class LoginSupervisorResponse extends ServiceResult {
   private String fwSessionId;

   /**
    * Returns null for a null element. Otherwise it returns a fully parsed instance of this
    * subclass rather than of ServiceResult.
    */
   public static LoginSupervisorResponse parseLoginSupervisorResponse(Element element) throws Exception {
      if(element == null) {
         return null;
      } else {
         LoginSupervisorResponse response = new LoginSupervisorResponse();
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
      // fwSessionId is read after the base result fields, matching the write order in serialize().
      this.setFwSessionId(DomHelper.readText(element, "fwSessionId", false));
   }

   public void setFwSessionId(String fwSessionId) {
      this.fwSessionId = fwSessionId;
   }

   @Override
   public Element toElement(Element element) {
      element = element.getOwnerDocument().createElement("loginSupervisorResponse");
      this.serialize(element);
      return element;
   }

   @Override
   public void serialize(Element element) {
      super.serialize(element);
      // Skipped when null, so a reply parsed without the fwSessionId child is written back without
      // it too.
      String sessionId = this.fwSessionId;
      if(sessionId != null) {
         DomHelper.appendText(element, "fwSessionId", "" + sessionId, false);
      }

   }
}
