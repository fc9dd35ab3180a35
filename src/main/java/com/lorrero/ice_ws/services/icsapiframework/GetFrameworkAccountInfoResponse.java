/*
 * Represents the account-info reply: the base result code and comment plus one nested accountInfo
 * element. parseFields hands that element to FrameworkAccountInfo.parse, and serialize writes it
 * back through DomHelper.appendObject after the base fields.
 */
package com.lorrero.ice_ws.services.icsapiframework;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class GetFrameworkAccountInfoResponse extends ServiceResult {
   private FrameworkAccountInfo accountInfo;

   /**
    * Returns null for a null element. Both framework clients call this with the first child of the
    * reply body.
    */
   public static GetFrameworkAccountInfoResponse parseGetFrameworkAccountInfoResponse(Element element) throws Exception {
      if(element == null) {
         return null;
      } else {
         GetFrameworkAccountInfoResponse response = new GetFrameworkAccountInfoResponse();
         response.parseFields(element);
         return response;
      }
   }

   public FrameworkAccountInfo getAccountInfo() {
      return this.accountInfo;
   }

   @Override
   protected void parseFields(Element element) throws Exception {
      super.parseFields(element);
      // The base result fields are read first. If DomHelper.childElement yields null, accountInfo becomes null,
      // because FrameworkAccountInfo.parse returns null for a null element.
      this.setAccountInfo(FrameworkAccountInfo.parse(DomHelper.childElement(element, "accountInfo")));
   }

   public void setAccountInfo(FrameworkAccountInfo accountInfo) {
      this.accountInfo = accountInfo;
   }

   @Override
   public Element toElement(Element element) {
      element = element.getOwnerDocument().createElement("getFrameworkAccountInfoResponse");
      this.serialize(element);
      return element;
   }

   @Override
   public void serialize(Element element) {
      super.serialize(element);
      // A null accountInfo, for instance after parsing a reply without that child, leaves the
      // element out.
      FrameworkAccountInfo info = this.accountInfo;
      if(info != null) {
         DomHelper.appendObject(element, "accountInfo", null, info);
      }

   }
}
