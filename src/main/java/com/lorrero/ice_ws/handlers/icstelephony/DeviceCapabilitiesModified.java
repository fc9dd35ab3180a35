/*
 * Reads a device capability change event from XML: the login name as text, and one
 * DeviceCapabilities object for each deviceCapabilities child, appended in document order.
 * toElement makes an OnDeviceCapabilitiesModified element and passes it to serialize.
 */
package com.lorrero.ice_ws.handlers.icstelephony;

import com.lorrero.ice_ws.services.icstelephony.DeviceCapabilities;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xmlmodel.XmlElementBase;

/**
 * Device capability change event. The vector is created with the object and never replaced.
 * parseXml appends to it, so repeated calls accumulate entries.
 */
public class DeviceCapabilitiesModified extends XmlElementBase {
  private String loginName;
  
  /**
   * Initialized at its declaration, so it is non-null for every instance and parseXml never needs
   * a null check.
   */
  private Vector<DeviceCapabilities> deviceCapabilities = new Vector<DeviceCapabilities>();
  
  public void serialize(Element paramElement) {
    throw new UnsupportedOperationException("Not yet implemented");
  }
  
  public Element toElement(Element paramElement) {
    Element element = paramElement.getOwnerDocument().createElement("OnDeviceCapabilitiesModified");
    serialize(element);
    return element;
  }
  
  @Override
  public void parseXml(Element paramElement) throws Exception {
    // loginName is overwritten on every parse, even when readText returns null.
    setLoginName(DomHelper.readText(paramElement, "loginName", false));
    NodeList nodeList = DomHelper.childElements(paramElement, "deviceCapabilities");
    // A null list skips the loop, and each item is cast to Element.
    for (int i = 0; nodeList != null && i < nodeList.getLength(); i++) {
      Element element = (Element)nodeList.item(i);
      this.deviceCapabilities.addElement(DeviceCapabilities.parse(element));
    } 
  }
  
  public Vector<DeviceCapabilities> getDeviceCapabilities() {
    return this.deviceCapabilities;
  }
  
  public String getLoginName() {
    return this.loginName;
  }
  
  public void setLoginName(String paramString) {
    this.loginName = paramString;
  }
}
