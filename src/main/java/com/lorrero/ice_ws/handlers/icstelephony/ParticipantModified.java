/*
 * Reads a participant modification event from XML: the login name, call reference and cause, then
 * one Participant object for each participant child, appended in document order. toElement makes
 * an OnParticipantModified element and passes it to serialize.
 */
package com.lorrero.ice_ws.handlers.icstelephony;

import com.lorrero.ice_ws.services.icstelephony.Participant;
import com.lorrero.ice_ws.types.CallCause;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xmlmodel.XmlElementBase;

/**
 * Participant modification event. participants starts empty and has no setter. parseXml appends
 * to it, so calling it twice on one instance repeats every participant.
 */
public class ParticipantModified extends XmlElementBase {
  protected String loginName;
  
  protected String callRef;
  
  protected CallCause cause;
  
  protected Vector<Participant> participants;
  
  public ParticipantModified() {
    this.participants = new Vector();
  }
  
  public void serialize(Element paramElement) {
    throw new UnsupportedOperationException("Not yet implemented");
  }
  
  public Element toElement(Element paramElement) {
    // The element belongs to paramElement's document but is not attached, so the caller must
    // append the returned element.
    Element element = paramElement.getOwnerDocument().createElement("OnParticipantModified");
    serialize(element);
    return element;
  }
  
  @Override
  public void parseXml(Element paramElement) throws Exception {
    setLoginName(DomHelper.readText(paramElement, "loginName", false));
    setCallRef(DomHelper.readText(paramElement, "callRef", false));
    String str = DomHelper.readText(paramElement, "cause", false);
    // Only a non-null cause text replaces the cause. loginName and callRef take the readText
    // result as it is, null included.
    if (str != null)
      setCause(CallCause.parse(str)); 
    NodeList nodeList = DomHelper.childElements(paramElement, "participant");
    // The null check on nodeList skips the loop when childElements returns null. Every item is
    // cast to Element before Participant.parse.
    for (int i = 0; nodeList != null && i < nodeList.getLength(); i++) {
      Element element = (Element)nodeList.item(i);
      this.participants.addElement(Participant.parse(element));
    } 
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
  
  /**
   * Returns the live vector, not a copy. Since there is no setter, edits through this reference
   * are the only outside way to change its contents.
   */
  public Vector<Participant> getParticipants() {
    return this.participants;
  }
  
  public void setCallRef(String paramString) {
    this.callRef = paramString;
  }
  
  public void setCause(CallCause paramCallCause) {
    this.cause = paramCallCause;
  }
  
  public void setLoginName(String paramString) {
    this.loginName = paramString;
  }
}
