/*
 * Converts a device's identifier and four Boolean flags to and from DOM. parse runs readFields on
 * a new instance, serialize writes deviceId when it is set and then every flag as "true" or
 * "false", and toElement wraps the result in a new "DeviceCapabilities" element.
 */
package com.lorrero.ice_ws.services.icstelephony;

import org.w3c.dom.Element;

/** Capabilities of a device <BR>
   *
   */
public class DeviceCapabilities extends com.neurospeech.wsclient.XmlSerializable {
  /**
   * Returns null instead of an empty instance when e is null.
   */
  public static DeviceCapabilities parse(Element e) throws Exception {
    if (e == null) return null;
    DeviceCapabilities inst = new DeviceCapabilities();
    inst.readFields(e);
    return inst;
  }
  
  @Override
  public void serialize(Element e) {
    if(this.deviceId != null)
      com.neurospeech.wsclient.DomHelper.appendText(e, "deviceId", String.valueOf(this.deviceId), false);

    // The four flags are unboxed without a null check, so makeCall, makeBusinessCall,
    // makePrivateCall and unParkCall must all be set before serialize; a new instance has them
    // null.
    com.neurospeech.wsclient.DomHelper.appendText(e, "makeCall", this.makeCall ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "makeBusinessCall", this.makeBusinessCall ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "makePrivateCall", this.makePrivateCall ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "unParkCall", this.unParkCall ? "true" : "false", false);
  }
  
  @Override
  public Element toElement(Element e) {
    // e contributes only its owner document; the new element is returned without being attached.
    Element _e = e.getOwnerDocument().createElement("DeviceCapabilities");
    serialize(_e);
    return _e;
  }
  
  public String getDeviceId() {
    return deviceId;
  }
  
  public Boolean getMakeBusinessCall() {
    return makeBusinessCall;
  }
  
  public Boolean getMakeCall() {
    return makeCall;
  }
  
  public Boolean getMakePrivateCall() {
    return makePrivateCall;
  }
  
  public Boolean getUnParkCall() {
    return unParkCall;
  }
  
  /**
   * Reads the same five child names serialize writes; if deviceId ends up null, serialize leaves it out.
   */
  protected void readFields(Element e) throws Exception {
    this.setDeviceId(com.neurospeech.wsclient.DomHelper.readText(e,"deviceId", false));
    this.setMakeCall(com.neurospeech.wsclient.DomHelper.readBoolean(e,"makeCall", false));
    this.setMakeBusinessCall(com.neurospeech.wsclient.DomHelper.readBoolean(e,"makeBusinessCall", false));
    this.setMakePrivateCall(com.neurospeech.wsclient.DomHelper.readBoolean(e,"makePrivateCall", false));
    this.setUnParkCall(com.neurospeech.wsclient.DomHelper.readBoolean(e,"unParkCall", false));
  }
  
  public void setDeviceId( String arg ) {
    this.deviceId = arg;
  }
  
  public void setMakeBusinessCall( Boolean arg ) {
    this.makeBusinessCall = arg;
  }
  
  public void setMakeCall( Boolean arg ) {
    this.makeCall = arg;
  }
  
  public void setMakePrivateCall( Boolean arg ) {
    this.makePrivateCall = arg;
  }
  
  public void setUnParkCall( Boolean arg ) {
    this.unParkCall = arg;
  }
  
  /**
   * deviceId is the only field serialize may omit.
   */
  private String deviceId;
  private Boolean makeCall;
  private Boolean makeBusinessCall;
  private Boolean makePrivateCall;
  /**
   * Flag fields have no initializer; they get values only from the setters, which readFields calls
   * for each.
   */
  private Boolean unParkCall;
}
