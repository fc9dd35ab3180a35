/*
 * Reads a call removal event from XML. Login name, call reference, cause and new destination are
 * read as text, with cause converted through CallCause.parse, and one DeviceCapabilities object is
 * added for each deviceCapabilities child. toElement creates an OnCallRemoved element and passes
 * it to serialize.
 */
package com.lorrero.ice_ws.handlers.icstelephony;

import com.lorrero.ice_ws.services.icstelephony.DeviceCapabilities;
import com.lorrero.ice_ws.types.CallCause;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xmlmodel.XmlElementBase;

/**
 * Call removal event. deviceCapabilities is created in the constructor, has no setter and is only
 * appended to, so parsing twice into one instance repeats its entries.
 */
public class CallRemoved extends XmlElementBase {
  protected String loginName;
  
  protected String callRef;
  
  protected CallCause cause;
  
  protected String newDestination;
  
  protected Vector<DeviceCapabilities> deviceCapabilities;
  
  public CallRemoved() {
    this.deviceCapabilities = new Vector();
  }
  
  public void serialize(Element paramElement) {
    throw new UnsupportedOperationException("Not yet implemented");
  }
  
  public Element toElement(Element paramElement) {
    // The element is created in paramElement's document but is not attached, so the caller must
    // append it.
    Element element = paramElement.getOwnerDocument().createElement("OnCallRemoved");
    serialize(element);
    return element;
  }
  
  @Override
  public void parseXml(Element paramElement) throws Exception {
    setLoginName(DomHelper.readText(paramElement, "loginName", false));
    setCallRef(DomHelper.readText(paramElement, "callRef", false));
    String str = DomHelper.readText(paramElement, "cause", false);
    // A null cause text keeps the earlier cause, which is null on a new instance. The other three
    // text fields are overwritten on each call, even with null.
    if (str != null)
      setCause(CallCause.parse(str)); 
    setNewDestination(DomHelper.readText(paramElement, "newDestination", false));
    NodeList nodeList = DomHelper.childElements(paramElement, "deviceCapabilities");
    // A null list from childElements skips the loop. Each item is cast to Element before
    // DeviceCapabilities.parse sees it.
    for (int i = 0; nodeList != null && i < nodeList.getLength(); i++) {
      Element element = (Element)nodeList.item(i);
      this.deviceCapabilities.addElement(DeviceCapabilities.parse(element));
    } 
  }
  
  public String getCallRef() {
    return this.callRef;
  }
  
  public CallCause getCause() {
    return this.cause;
  }
  
  /**
   * Returns the live vector. Because there is no setter, this is the only way to change its
   * contents from outside.
   */
  public Vector<DeviceCapabilities> getDeviceCapabilities() {
    return this.deviceCapabilities;
  }
  
  public String getLoginName() {
    return this.loginName;
  }
  
  public String getNewDestination() {
    return this.newDestination;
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
  
  public void setNewDestination(String paramString) {
    this.newDestination = paramString;
  }
}
