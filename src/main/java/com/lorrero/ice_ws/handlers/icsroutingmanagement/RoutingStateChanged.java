/*
 * Reads a routing state change event from XML into a login name, a request id and a routing state,
 * and exposes them through guarded getters. Each getter throws IllegalStateException while its
 * field is null, so callers should test the matching has method first. toElement builds an
 * OnRoutingStateChanged element and passes it to serialize.
 */
package com.lorrero.ice_ws.handlers.icsroutingmanagement;

import com.lorrero.ice_ws.services.icsroutingmanagement.RoutingState;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

import xmlmodel.XmlElementBase;

public class RoutingStateChanged extends XmlElementBase {
  protected String loginName;
  
  protected String requestId;
  
  protected RoutingState routingState;
  
  public void serialize(Element paramElement) {
    throw new UnsupportedOperationException("Not yet implemented");
  }
  
  public Element toElement(Element paramElement) {
    // The element is created in paramElement's document but left unattached, so the caller must
    // append it.
    Element element = paramElement.getOwnerDocument().createElement("OnRoutingStateChanged");
    serialize(element);
    return element;
  }
  
  @Override
  public void parseXml(Element paramElement) throws Exception {
    setLoginName(DomHelper.readText(paramElement, "loginName", false));
    setRequestId(DomHelper.readText(paramElement, "requestId", false));
    // routingState is built from the result of childElement, not from a string like the other two fields.
    setRoutingState(RoutingState.parse(DomHelper.childElement(paramElement, "routingState")));
  }
  
  /**
   * Fails rather than returning null. After a parseXml in which readText returned null, this keeps
   * throwing until setLoginName stores a value.
   */
  public String getLoginName() {
    if (this.loginName == null)
      throw new IllegalStateException("field loginName not set"); 
    return this.loginName;
  }
  
  public String getRequestId() {
    if (this.requestId == null)
      throw new IllegalStateException("field requestId not set"); 
    return this.requestId;
  }
  
  public RoutingState getRoutingState() {
    if (this.routingState == null)
      throw new IllegalStateException("field routingState not set"); 
    return this.routingState;
  }
  
  /**
   * Lets a caller check before calling getLoginName. It returns false on a new instance and after
   * null is set.
   */
  public boolean hasLoginName() {
    return (this.loginName != null);
  }
  
  public boolean hasRequestId() {
    return (this.requestId != null);
  }
  
  public boolean hasRoutingState() {
    return (this.routingState != null);
  }
  
  public void setLoginName(String paramString) {
    this.loginName = paramString;
  }
  
  public void setRequestId(String paramString) {
    this.requestId = paramString;
  }
  
  public void setRoutingState(RoutingState paramRoutingState) {
    this.routingState = paramRoutingState;
  }
}
