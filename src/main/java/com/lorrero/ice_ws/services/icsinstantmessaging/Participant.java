/*
 * Holds one participant's collaborationId, nickName and two flags, mySelf and dropAble, and
 * converts them to and from XML child elements. parse creates an instance and fills it through
 * loadFields; serialize writes the same four names that loadFields reads, and toElement wraps that
 * output in a Participant element that the caller attaches.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import org.w3c.dom.Element;

public class Participant extends com.neurospeech.wsclient.XmlSerializable {
 private String collaborationId;
 private String nickName;
 private Boolean mySelf;
 private Boolean dropAble;

 public static Participant parse(Element o) throws Exception{
  if(o == null) return null;
  Participant v = new Participant();
  v.loadFields(o);
  return v;
 }

 @Override
 public void serialize(org.w3c.dom.Element parent) {

  // String fields are skipped when null, so an unset id or nickname leaves no element.
  if(this.collaborationId !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "collaborationId", String.valueOf(this.collaborationId), false);
  if(this.nickName !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "nickName", String.valueOf(this.nickName), false);
  // The flags are always written: a null flag is sent as "false", so null and false look the same
  // on the wire.
  com.neurospeech.wsclient.DomHelper.appendText(parent, "mySelf", Boolean.TRUE.equals(this.mySelf)? "true":"false", false);
  com.neurospeech.wsclient.DomHelper.appendText(parent, "dropAble", Boolean.TRUE.equals(this.dropAble)? "true":"false", false);
 }

 @Override
 public org.w3c.dom.Element toElement(org.w3c.dom.Element parent){
  Element e =parent.getOwnerDocument().createElement("Participant");
  serialize(e);
  return e;
 }
 /**
  * @return the collaborationId
  */
 public String getCollaborationId(){
  return this.collaborationId;
 }


 /**
  * @return the dropAble
  */
 public Boolean getDropAble(){
  return this.dropAble;
 }


 /**
  * @return the mySelf
  */
 public Boolean getMySelf(){
  return this.mySelf;
 }


 /**
  * @return the nickName
  */
 public String getNickName(){
  return this.nickName;
 }


 /**
  * Overwrites all four fields through the setters, using the same element names that serialize
  * writes.
  */
 protected void loadFields(Element o) throws Exception

 {this.setCollaborationId(com.neurospeech.wsclient.DomHelper.readText(o, "collaborationId", false));
  this.setNickName(com.neurospeech.wsclient.DomHelper.readText(o, "nickName", false));
  this.setMySelf(com.neurospeech.wsclient.DomHelper.readBoolean(o, "mySelf", false));
  this.setDropAble(com.neurospeech.wsclient.DomHelper.readBoolean(o, "dropAble", false));
 }

 public void setCollaborationId(String newValue) {
  this.collaborationId = newValue;
 }


 public void setDropAble(Boolean newValue) {
  this.dropAble = newValue;
 }


 public void setMySelf(Boolean newValue) {
  this.mySelf = newValue;
 }


 public void setNickName(String newValue) {
  this.nickName = newValue;
 }


}
