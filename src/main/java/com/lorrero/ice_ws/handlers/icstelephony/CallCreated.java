/*
 * Carries a call creation event in both directions between objects and XML. parseXml reads six
 * scalar children, parsing cause through CallCause.parse and callData through CallData.parse. It
 * then appends one Leg, Participant or DeviceCapabilities object for each repeated leg,
 * participant or deviceCapabilities child. serialize writes the non-null fields back under the
 * same child names parseXml reads, and toElement wraps that output in a new OnCallCreated element.
 */
package com.lorrero.ice_ws.handlers.icstelephony;

import com.lorrero.ice_ws.services.icstelephony.CallData;
import com.lorrero.ice_ws.services.icstelephony.DeviceCapabilities;
import com.lorrero.ice_ws.services.icstelephony.Leg;
import com.lorrero.ice_ws.services.icstelephony.Participant;
import com.lorrero.ice_ws.types.CallCause;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xmlmodel.XmlElementBase;

/**
 * Call creation event. The three vectors start empty and parseXml appends to them, so
 * parsing twice into one instance duplicates every leg, participant and device entry.
 */
public class CallCreated extends XmlElementBase {
  protected String loginName;
  
  protected String callRef;
  
  protected String requestId;
  
  protected CallCause cause;
  
  protected CallData callData;
  
  protected String initiator;
  
  protected Vector<Leg> legs;
  
  protected Vector<Participant> participants;
  
  protected Vector<DeviceCapabilities> deviceCapabilities;
  
  /**
   * Creating the vectors here lets parseXml append without null checks. The getters never
   * return null unless a setter passes null.
   */
  public CallCreated() {
    this.legs = new Vector();
    this.participants = new Vector();
    this.deviceCapabilities = new Vector();
  }
  
  /**
   * Each field is written only when it is non-null, in the same order parseXml reads them. The
   * vectors are non-null after construction, so appendList is called for them even when they are
   * empty.
   */
  public void serialize(Element paramElement) {
    if (this.loginName != null)
      DomHelper.appendText(paramElement, "loginName", String.valueOf(this.loginName), false); 
    if (this.callRef != null)
      DomHelper.appendText(paramElement, "callRef", String.valueOf(this.callRef), false); 
    if (this.requestId != null)
      DomHelper.appendText(paramElement, "requestId", String.valueOf(this.requestId), false); 
    // cause is written as its getName value, and parseXml reads it back through
    // CallCause.parse.
    if (this.cause != null)
      DomHelper.appendText(paramElement, "cause", this.cause.getName(), false); 
    if (this.callData != null)
      DomHelper.appendObject(paramElement, "callData", null, this.callData); 
    if (this.initiator != null)
      DomHelper.appendText(paramElement, "initiator", String.valueOf(this.initiator), false); 
    if (this.legs != null)
      DomHelper.appendList(paramElement, "leg", null, this.legs); 
    if (this.participants != null)
      DomHelper.appendList(paramElement, "participant", null, this.participants); 
    if (this.deviceCapabilities != null)
      DomHelper.appendList(paramElement, "deviceCapabilities", null, this.deviceCapabilities); 
  }
  
  public Element toElement(Element paramElement) {
    // The OnCallCreated element is created in paramElement's document but not attached to it, so
    // the caller must append the result.
    Element element = paramElement.getOwnerDocument().createElement("OnCallCreated");
    serialize(element);
    return element;
  }
  
  @Override
  public void parseXml(Element paramElement) throws Exception {
    setLoginName(DomHelper.readText(paramElement, "loginName", false));
    setCallRef(DomHelper.readText(paramElement, "callRef", false));
    setRequestId(DomHelper.readText(paramElement, "requestId", false));
    String str = DomHelper.readText(paramElement, "cause", false);
    // A null cause text leaves the cause field as it was, so a missing cause does not clear one
    // set earlier.
    if (str != null)
      setCause(CallCause.parse(str)); 
    // CallData.parse is called even when callData is absent, so it receives whatever childElement returns.
    setCallData(CallData.parse(DomHelper.childElement(paramElement, "callData")));
    setInitiator(DomHelper.readText(paramElement, "initiator", false));
    NodeList nodeList = DomHelper.childElements(paramElement, "leg");
    int i;
    // The null check on nodeList makes the loop run zero times when childElements returns null.
    // Each item is cast to Element, so every item in the list must be an element node.
    for (i = 0; nodeList != null && i < nodeList.getLength(); i++) {
      Element element = (Element)nodeList.item(i);
      this.legs.addElement(Leg.parse(element));
    } 
    nodeList = DomHelper.childElements(paramElement, "participant");
    for (i = 0; nodeList != null && i < nodeList.getLength(); i++) {
      Element element = (Element)nodeList.item(i);
      this.participants.addElement(Participant.parse(element));
    } 
    nodeList = DomHelper.childElements(paramElement, "deviceCapabilities");
    for (i = 0; nodeList != null && i < nodeList.getLength(); i++) {
      Element element = (Element)nodeList.item(i);
      this.deviceCapabilities.addElement(DeviceCapabilities.parse(element));
    } 
  }
  
  public CallData getCallData() {
    return this.callData;
  }
  
  public String getCallRef() {
    return this.callRef;
  }
  
  public CallCause getCause() {
    return this.cause;
  }
  
  public Vector<DeviceCapabilities> getDeviceCapabilities() {
    return this.deviceCapabilities;
  }
  
  public String getInitiator() {
    return this.initiator;
  }
  
  public Vector<Leg> getLegs() {
    return this.legs;
  }
  
  public String getLoginName() {
    return this.loginName;
  }
  
  public Vector<Participant> getParticipants() {
    return this.participants;
  }
  
  public String getRequestId() {
    return this.requestId;
  }
  
  public void setCallData(CallData paramCallData) {
    this.callData = paramCallData;
  }
  
  public void setCallRef(String paramString) {
    this.callRef = paramString;
  }
  
  public void setCause(CallCause paramCallCause) {
    this.cause = paramCallCause;
  }
  
  /**
   * Stores the caller's vector itself, not a copy. Later parseXml calls append into that same
   * vector, and the caller sees the new entries.
   */
  public void setDeviceCapabilities(Vector<DeviceCapabilities> paramVector) {
    this.deviceCapabilities = paramVector;
  }
  
  public void setInitiator(String paramString) {
    this.initiator = paramString;
  }
  
  /**
   * If null is passed here, the next parseXml throws NullPointerException at the first leg
   * element, and serialize skips the leg list.
   */
  public void setLegs(Vector<Leg> paramVector) {
    this.legs = paramVector;
  }
  
  public void setLoginName(String paramString) {
    this.loginName = paramString;
  }
  
  public void setParticipants(Vector<Participant> paramVector) {
    this.participants = paramVector;
  }
  
  public void setRequestId(String paramString) {
    this.requestId = paramString;
  }
}
