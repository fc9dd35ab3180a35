/*
 * Reads a call modification event from XML into call references, a cause, call data and seven
 * vectors. parseXml fills the scalar fields first and then walks seven repeated child names in
 * turn. modifiedLeg, addedLeg and removedLeg become Leg objects, addedParticipant and
 * modifiedParticipant become Participant objects, removedParticipantId stays as text, and
 * deviceCapabilities becomes DeviceCapabilities objects. Each child name feeds only its own
 * vector, and toElement creates an OnCallModified element and passes it to serialize.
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
 * Call modification event. Its vectors have no setters. They are created once in the constructor
 * and only grow, either through parseXml or through the vectors the getters return.
 */
public class CallModified extends XmlElementBase {
  protected String loginName;
  
  protected String callRef;
  
  protected CallCause cause;
  
  /**
   * previousCallRef and replacedByCallRef are copied as given from XML. Both are set on every
   * parseXml, so they overwrite earlier values even with null.
   */
  protected String previousCallRef;
  
  protected String replacedByCallRef;
  
  protected CallData callData;
  
  /**
   * modifiedLegs, addedLegs and removedLegs all hold Leg objects. Which vector a leg lands in
   * depends only on the child element name it came from.
   */
  protected Vector<Leg> modifiedLegs;
  
  protected Vector<Leg> addedLegs;
  
  protected Vector<Leg> removedLegs;
  
  protected Vector<Participant> addedParticipants;
  
  protected Vector<Participant> modifiedParticipants;
  
  /**
   * Unlike the other vectors, this one holds plain strings: the text of each removedParticipantId
   * element, not parsed objects.
   */
  protected Vector<String> removedParticipantIds;
  
  protected Vector<DeviceCapabilities> deviceCapabilities;
  
  /**
   * Creating the vectors up front lets parseXml append directly. A second parseXml on the
   * same instance appends every entry again.
   */
  public CallModified() {
    this.modifiedLegs = new Vector();
    this.addedLegs = new Vector();
    this.removedLegs = new Vector();
    this.addedParticipants = new Vector();
    this.modifiedParticipants = new Vector();
    this.removedParticipantIds = new Vector();
    this.deviceCapabilities = new Vector();
  }
  
  public void serialize(Element paramElement) {
    throw new UnsupportedOperationException("Not yet implemented");
  }
  
  public Element toElement(Element paramElement) {
    // The element is made in paramElement's document but not attached, so the caller must append
    // it.
    Element element = paramElement.getOwnerDocument().createElement("OnCallModified");
    serialize(element);
    return element;
  }
  
  @Override
  public void parseXml(Element paramElement) throws Exception {
    setLoginName(DomHelper.readText(paramElement, "loginName", false));
    setCallRef(DomHelper.readText(paramElement, "callRef", false));
    String str = DomHelper.readText(paramElement, "cause", false);
    // A null cause text keeps any earlier cause. The other scalar fields are overwritten on every
    // parse, even with null.
    if (str != null)
      setCause(CallCause.parse(str)); 
    setPreviousCallRef(DomHelper.readText(paramElement, "previousCallRef", false));
    setReplacedByCallRef(DomHelper.readText(paramElement, "replacedByCallRef", false));
    // CallData.parse runs even when callData is absent and receives whatever childElement returns.
    setCallData(CallData.parse(DomHelper.childElement(paramElement, "callData")));
    // Each loop below reads one child name into one vector, in the order shown. A null list skips
    // that loop, and every item is cast to Element.
    NodeList nodeList = DomHelper.childElements(paramElement, "modifiedLeg");
    int i;
    for (i = 0; nodeList != null && i < nodeList.getLength(); i++) {
      Element element = (Element)nodeList.item(i);
      this.modifiedLegs.addElement(Leg.parse(element));
    } 
    nodeList = DomHelper.childElements(paramElement, "addedLeg");
    for (i = 0; nodeList != null && i < nodeList.getLength(); i++) {
      Element element = (Element)nodeList.item(i);
      this.addedLegs.addElement(Leg.parse(element));
    } 
    nodeList = DomHelper.childElements(paramElement, "removedLeg");
    for (i = 0; nodeList != null && i < nodeList.getLength(); i++) {
      Element element = (Element)nodeList.item(i);
      this.removedLegs.addElement(Leg.parse(element));
    } 
    nodeList = DomHelper.childElements(paramElement, "addedParticipant");
    for (i = 0; nodeList != null && i < nodeList.getLength(); i++) {
      Element element = (Element)nodeList.item(i);
      this.addedParticipants.addElement(Participant.parse(element));
    } 
    nodeList = DomHelper.childElements(paramElement, "modifiedParticipant");
    for (i = 0; nodeList != null && i < nodeList.getLength(); i++) {
      Element element = (Element)nodeList.item(i);
      this.modifiedParticipants.addElement(Participant.parse(element));
    } 
    nodeList = DomHelper.childElements(paramElement, "removedParticipantId");
    for (i = 0; nodeList != null && i < nodeList.getLength(); i++) {
      Element element = (Element)nodeList.item(i);
      // The removedParticipantId element itself is passed with a null child name, and the returned
      // text is added as it is, one string per element.
      this.removedParticipantIds.addElement(DomHelper.readText(element, null, false));
    } 
    nodeList = DomHelper.childElements(paramElement, "deviceCapabilities");
    for (i = 0; nodeList != null && i < nodeList.getLength(); i++) {
      Element element = (Element)nodeList.item(i);
      this.deviceCapabilities.addElement(DeviceCapabilities.parse(element));
    } 
  }
  
  /**
   * The getters return the live vectors, so changes a caller makes to them show up in this object
   * and in later reads.
   */
  public Vector<Leg> getAddedLegs() {
    return this.addedLegs;
  }
  
  public Vector<Participant> getAddedParticipants() {
    return this.addedParticipants;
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
  
  public String getLoginName() {
    return this.loginName;
  }
  
  public Vector<Leg> getModifiedLegs() {
    return this.modifiedLegs;
  }
  
  public Vector<Participant> getModifiedParticipants() {
    return this.modifiedParticipants;
  }
  
  public String getPreviousCallRef() {
    return this.previousCallRef;
  }
  
  public Vector<Leg> getRemovedLegs() {
    return this.removedLegs;
  }
  
  public Vector<String> getRemovedParticipantIds() {
    return this.removedParticipantIds;
  }
  
  public String getReplacedByCallRef() {
    return this.replacedByCallRef;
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
  
  public void setLoginName(String paramString) {
    this.loginName = paramString;
  }
  
  public void setPreviousCallRef(String paramString) {
    this.previousCallRef = paramString;
  }
  
  public void setReplacedByCallRef(String paramString) {
    this.replacedByCallRef = paramString;
  }
}
