/*
 * Reads a leg addition event from XML into a login name, a call reference, a cause and a list of
 * Leg objects, one for each leg child in document order. toElement creates an OnLegAdded element
 * and passes it to serialize.
 */
package com.lorrero.ice_ws.handlers.icstelephony;

import com.lorrero.ice_ws.services.icstelephony.Leg;
import com.lorrero.ice_ws.types.CallCause;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xmlmodel.XmlElementBase;

/**
 * Leg addition event. legs starts empty and has no setter. parseXml appends to it, so calling
 * it twice on one instance repeats every leg.
 */
public class LegAdded extends XmlElementBase {
  protected String loginName;
  
  protected String callRef;
  
  protected CallCause cause;
  
  protected Vector<Leg> legs;
  
  public LegAdded() {
    this.legs = new Vector();
  }
  
  public void serialize(Element paramElement) {
    throw new UnsupportedOperationException("Not yet implemented");
  }
  
  public Element toElement(Element paramElement) {
    // The element is created in paramElement's document but left unattached, so the caller must
    // append the returned element.
    Element element = paramElement.getOwnerDocument().createElement("OnLegAdded");
    serialize(element);
    return element;
  }
  
  @Override
  public void parseXml(Element paramElement) throws Exception {
    setLoginName(DomHelper.readText(paramElement, "loginName", false));
    setCallRef(DomHelper.readText(paramElement, "callRef", false));
    String str = DomHelper.readText(paramElement, "cause", false);
    // A null cause text keeps the earlier cause rather than clearing it. loginName and callRef are
    // overwritten on each parse, even with null.
    if (str != null)
      setCause(CallCause.parse(str)); 
    NodeList nodeList = DomHelper.childElements(paramElement, "leg");
    // The null check makes the loop run zero times when childElements returns null. Each item is
    // cast to Element before Leg.parse.
    for (int i = 0; nodeList != null && i < nodeList.getLength(); i++) {
      Element element = (Element)nodeList.item(i);
      this.legs.addElement(Leg.parse(element));
    } 
  }
  
  public String getCallRef() {
    return this.callRef;
  }
  
  public CallCause getCause() {
    return this.cause;
  }
  
  public Vector<Leg> getLegs() {
    return this.legs;
  }
  
  public String getLoginName() {
    return this.loginName;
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
