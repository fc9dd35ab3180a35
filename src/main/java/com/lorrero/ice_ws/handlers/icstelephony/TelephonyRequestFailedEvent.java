/*
 * Reads a telephony-request-failed element into three string fields (login name, request id and
 * reason) through parseXml, and exposes them with plain getters and setters.
 */
package com.lorrero.ice_ws.handlers.icstelephony;

import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

import xmlmodel.XmlElementBase;

/**
 * Parsed form of a failed telephony request. Each field stores whatever DomHelper.readText returns, null
 * included.
 */
public class TelephonyRequestFailedEvent extends XmlElementBase {
   protected String requestId;
   protected String loginName;
   protected String reason;

   public String getLoginName() {
      return this.loginName;
   }

   public String getReason() {
      return this.reason;
   }

   public String getRequestId() {
      return this.requestId;
   }

   /**
    * Each call overwrites all three fields. This differs from ParticipantRemovedEvent, whose id
    * list is appended to.
    */
   @Override
   public void parseXml(Element element) throws Exception {
      this.setLoginName(DomHelper.readText(element, "loginName", false));
      this.setRequestId(DomHelper.readText(element, "requestId", false));
      this.setReason(DomHelper.readText(element, "reason", false));
   }

   public void setLoginName(String loginName) {
      this.loginName = loginName;
   }

   public void setReason(String reason) {
      this.reason = reason;
   }

   public void setRequestId(String requestId) {
      this.requestId = requestId;
   }

   public Element toXml(Element element) {
      // Only the argument's owning document is used, to create a new OnTelephonyRequestFailed
      // element.
      element = element.getOwnerDocument().createElement("OnTelephonyRequestFailed");
      this.writeFields(element);
      return element;
   }

   public void writeFields(Element element) {
      throw new UnsupportedOperationException("Not yet implemented");
   }
}
