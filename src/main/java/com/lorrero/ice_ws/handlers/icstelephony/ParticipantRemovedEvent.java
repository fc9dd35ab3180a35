/*
 * Turns an incoming participant-removed element into a Java object. parseXml reads the login name,
 * the call reference, an optional cause and a list of participant ids from child elements, and the
 * getters expose them. The cause text is converted with CallCause.parse only when it is present,
 * and each participantId child adds one entry to the id list.
 */
package com.lorrero.ice_ws.handlers.icstelephony;

import com.lorrero.ice_ws.types.CallCause;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xmlmodel.XmlElementBase;

public class ParticipantRemovedEvent extends XmlElementBase {
   /**
    * Created empty in the constructor and only ever appended to, so parsing the same object twice
    * keeps the first ids and adds the second batch after them.
    */
   protected Vector<String> participantIds;
   protected String callRef;
   protected String loginName;
   protected CallCause cause;

   public ParticipantRemovedEvent() {
      this.participantIds = new Vector();
   }

   public String getCallRef() {
      return this.callRef;
   }

   public CallCause getCause() {
      return this.cause;
   }

   public String getLoginName() {
      return this.loginName;
   }

   public Vector<String> getParticipantIds() {
      return this.participantIds;
   }

   @Override
   public void parseXml(Element element) throws Exception {
      this.setLoginName(DomHelper.readText(element, "loginName", false));
      this.setCallRef(DomHelper.readText(element, "callRef", false));
      String causeValue = DomHelper.readText(element, "cause", false);
      // When there is no cause text the field keeps its previous value, which is null on a fresh
      // object.
      if(causeValue != null) {
         this.setCause(CallCause.parse(causeValue));
      }

      NodeList list = DomHelper.childElements(element, "participantId");
      if(list != null) {
         for(int i = 0; i < list.getLength(); ++i) {
            // Reuses the parameter variable for each child element; nothing after the loop reads
            // it.
            element = (Element)list.item(i);
            this.participantIds.addElement(DomHelper.readText(element, null, false));
         }
      }

   }

   public void setCallRef(String callRef) {
      this.callRef = callRef;
   }

   public void setCause(CallCause cause) {
      this.cause = cause;
   }

   public void setLoginName(String loginName) {
      this.loginName = loginName;
   }

   public Element toXml(Element element) {
      // The argument only supplies the owning document; a fresh OnParticipantRemoved element is
      // created rather than the argument being filled.
      element = element.getOwnerDocument().createElement("OnParticipantRemoved");
      this.writeFields(element);
      return element;
   }

   public void writeFields(Element element) {
      throw new UnsupportedOperationException("Not yet implemented");
   }
}
