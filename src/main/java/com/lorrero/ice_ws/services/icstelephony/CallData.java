/*
 * Holds the core state of one call (its identifiers, state strings, tag list and nested
 * capabilities) and converts it to and from DOM. parse builds an instance and calls readFields,
 * which reads the text values and deviceCall, appends every tag child as a NameValue, and hands
 * the capabilities child to CallCapabilities.parse. serialize writes the same children in the same
 * order into a given element, and toElement wraps them in a new "CallData" element. Call uses this
 * type for its callData child.
 */
package com.lorrero.ice_ws.services.icstelephony;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Core call data of a call <BR>
   *
   */
public class CallData extends com.neurospeech.wsclient.XmlSerializable {
  /**
   * A null element yields null, so Call stores a null callData whenever childElement gives it
   * nothing.
   */
  public static CallData parse(Element e) throws Exception {
    if (e == null) return null;
    CallData inst = new CallData();
    inst.readFields(e);
    return inst;
  }
  
  @Override
  public void serialize(Element e) {
    if(this.initialCalled != null)
      com.neurospeech.wsclient.DomHelper.appendText(e, "initialCalled", String.valueOf(this.initialCalled), false);

    // deviceCall is the one field written unconditionally and is unboxed here, so it must hold a
    // value before serialize runs; every other field is skipped when null.
    com.neurospeech.wsclient.DomHelper.appendText(e, "deviceCall", this.deviceCall ? "true" : "false", false);

    if(this.callUUID != null)
      com.neurospeech.wsclient.DomHelper.appendText(e, "callUUID", String.valueOf(this.callUUID), false);

    if(this.state != null)
      com.neurospeech.wsclient.DomHelper.appendText(e, "state", String.valueOf(this.state), false);

    if(this.recordState != null)
      com.neurospeech.wsclient.DomHelper.appendText(e, "recordState", String.valueOf(this.recordState), false);

    if (this.tags != null)
      com.neurospeech.wsclient.DomHelper.appendList(e, "tag", null, this.tags);

    if(this.capabilities != null)
      com.neurospeech.wsclient.DomHelper.appendObject(e, "capabilities", null, this.capabilities);
  }
  
  @Override
  public Element toElement(Element e) {
    Element _e = e.getOwnerDocument().createElement("CallData");
    serialize(_e);
    return _e;
  }
  
  public String getCallUuid() {
    return callUUID;
  }
  
  public CallCapabilities getCapabilities() {
    return capabilities;
  }
  
  public Boolean getDeviceCall() {
    return deviceCall;
  }
  
  public String getInitialCalled() {
    return initialCalled;
  }
  
  public String getRecordState() {
    return recordState;
  }
  
  public String getState() {
    return state;
  }
  
  public Vector<NameValue> getTags() {
    return tags;
  }
  
  protected void readFields(Element e) throws Exception {
    this.setInitialCalled(com.neurospeech.wsclient.DomHelper.readText(e,"initialCalled", false));
    this.setDeviceCall(com.neurospeech.wsclient.DomHelper.readBoolean(e,"deviceCall", false));
    // The child name is callUUID here and in serialize; only the accessor names spell it CallUuid.
    this.setCallUuid(com.neurospeech.wsclient.DomHelper.readText(e,"callUUID", false));
    this.setState(com.neurospeech.wsclient.DomHelper.readText(e,"state", false));
    this.setRecordState(com.neurospeech.wsclient.DomHelper.readText(e,"recordState", false));
    
    {
      {
        // Each tag child is parsed by NameValue.parse and appended, so tags collects them in
        // document order after any entries already present.
        NodeList _nl = com.neurospeech.wsclient.DomHelper.childElements(e,"tag");
        if (_nl != null) {
          for (int i=0;i<_nl.getLength();i++) {
            Element _ne = (Element)_nl.item(i);
            this.tags.addElement(NameValue.parse(_ne));
          }
        }
      }
    }
    
    // capabilities may end up null, in which case serialize omits it; CallCapabilities.parse turns a null
    // element into null.
    this.setCapabilities(CallCapabilities.parse(com.neurospeech.wsclient.DomHelper.childElement(e,"capabilities")));
  }
  
  public void setCallUuid( String arg ) {
    this.callUUID = arg;
  }
  
  public void setCapabilities( CallCapabilities arg ) {
    this.capabilities = arg;
  }
  
  public void setDeviceCall( Boolean arg ) {
    this.deviceCall = arg;
  }
  
  public void setInitialCalled( String arg ) {
    this.initialCalled = arg;
  }
  
  public void setRecordState( String arg ) {
    this.recordState = arg;
  }
  
  public void setState( String arg ) {
    this.state = arg;
  }
  
  public void setTags( Vector<NameValue> arg ) {
    this.tags = arg;
  }
  
  private String initialCalled;
  private Boolean deviceCall;
  private String callUUID;
  private String state;
  private String recordState;
  /**
   * Starts empty so readFields can append directly; replacing it with null through setTags makes
   * serialize skip the tag children.
   */
  private Vector<NameValue> tags = new Vector<NameValue>();
  private CallCapabilities capabilities;
}
