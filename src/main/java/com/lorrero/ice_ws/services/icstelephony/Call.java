/*
 * Maps a call record to and from a DOM element. The static parseCall builds an instance and fills
 * it through readFields, while toElement creates a "Call" element that serialize fills with
 * callRef, callData and one child per leg and per participant. Nested CallData, Leg and
 * Participant values are read through their own parse methods and written through the DomHelper
 * object and list helpers. Both vectors start empty and readFields appends to them, so each parse
 * should fill a fresh instance.
 */
package com.lorrero.ice_ws.services.icstelephony;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Call data <BR>
 *
 */
public class Call extends com.neurospeech.wsclient.XmlSerializable {
  /**
   * A null element yields null rather than an empty Call, so callers must check the result.
   */
  public static Call parseCall(Element e) throws Exception {
    if (e == null) return null;
    Call inst = new Call();
    inst.readFields(e);
    return inst;
  }
  
  @Override
  public void serialize(Element e) {
    // Null fields are skipped, so no empty child is written in place of a missing value.
    if(this.callRef != null)
      com.neurospeech.wsclient.DomHelper.appendText(e, "callRef", String.valueOf(this.callRef), false);

    if(this.callData != null)
      com.neurospeech.wsclient.DomHelper.appendObject(e, "callData", null, this.callData);

    if(this.legs != null)
      com.neurospeech.wsclient.DomHelper.appendList(e, "leg", null, this.legs);

    if (this.participants != null)
      com.neurospeech.wsclient.DomHelper.appendList(e, "participant", null, this.participants);

  }
  
  @Override
  public Element toElement(Element e) {
    // e is only used to reach its owner document; the new element is returned unattached.
    Element _e = e.getOwnerDocument().createElement("Call");
    serialize(_e);
    return _e;
  }
  
  /** Call data <BR>
   *
   */
  public CallData getCallData() {
    return callData;
  }
  /** Reference to the call instance <BR>
   * 
   */
  public String getCallRef() {
    return callRef;
  }
  
  /** Legs data <BR>
   *
   */
  public Vector<Leg> getLegs() {
    // The stored vector itself is returned, not a copy, so edits through it change what serialize writes.
    return legs;
  }
  
  /** Participants data <BR>
   *
   */
  public Vector<Participant> getParticipants() {
    return participants;
  }
  
  /**
   * Reads in the same order serialize writes: callRef, callData, then every leg and participant
   * child in document order, each passed to its type's parse.
   */
  protected void readFields(Element e) throws Exception {
    this.setCallRef(com.neurospeech.wsclient.DomHelper.readText(e,"callRef", false));
    this.setCallData(CallData.parse(com.neurospeech.wsclient.DomHelper.childElement(e,"callData")));
    
    {
      {
        NodeList _nl = com.neurospeech.wsclient.DomHelper.childElements(e,"leg");
        if (_nl != null) {
          for (int i=0;i<_nl.getLength();i++) {
            Element _ne = (Element)_nl.item(i);
            this.legs.addElement(Leg.parse(_ne));
          }
        }
      }
    }
    
    {
      {
        NodeList _nl = com.neurospeech.wsclient.DomHelper.childElements(e,"participant");
        if (_nl != null) {
          for (int i=0;i<_nl.getLength();i++) {
            Element _ne = (Element)_nl.item(i);
            this.participants.addElement(Participant.parse(_ne));
          }
        }
      }
    }
    
  }
  
  /** Call data <BR>
   *
   */
  public void setCallData( CallData arg ) {
    this.callData = arg;
  }
  /** Reference to the call instance <BR>
   * 
   */
  public void setCallRef( String arg ) {
    this.callRef = arg;
  }
  
  /** Legs data <BR>
   *
   */
  public void setLegs( Vector<Leg> arg ) {
    this.legs = arg;
  }
  
  /** Participants data <BR>
   *
   */
  public void setParticipants( Vector<Participant> arg ) {
    this.participants = arg;
  }
  
  private String callRef;
  private CallData callData;
  private Vector<Leg> legs = new Vector<Leg>();
  private Vector<Participant> participants = new Vector<Participant>();
}
