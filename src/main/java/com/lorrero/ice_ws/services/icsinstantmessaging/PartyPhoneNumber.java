/*
 * Holds one phone number entry (number, canonicalNumber, a dialable flag, type and subtype) and
 * converts it to and from XML child elements. parse builds an instance through loadFields, which
 * reads the same five names that serialize writes, and PartyInfo uses parse to read its nested
 * phone element. toElement wraps the serialized fields in an element named PhoneNumber, which
 * differs both from the class name and from the name phone that PartyInfo writes it under.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import org.w3c.dom.Element;

public class PartyPhoneNumber extends com.neurospeech.wsclient.XmlSerializable {
 private String number;
 private String canonicalNumber;
 private Boolean dialable;
 private String type;
 private String subtype;

 public static PartyPhoneNumber parse(Element o) throws Exception{
  // A null element gives null, never an empty number object.
  if(o == null) return null;
  PartyPhoneNumber v = new PartyPhoneNumber();
  v.loadFields(o);
  return v;
 }

 @Override
 public void serialize(org.w3c.dom.Element parent) {

  if(this.number !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "number", String.valueOf(this.number), false);
  if(this.canonicalNumber !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "canonicalNumber", String.valueOf(this.canonicalNumber), false);
  // dialable is always written; a null value is sent as "false", so the receiver cannot tell unset
  // from false.
  com.neurospeech.wsclient.DomHelper.appendText(parent, "dialable", Boolean.TRUE.equals(this.dialable)? "true":"false", false);
  if(this.type !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "type", String.valueOf(this.type), false);
  if(this.subtype !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "subtype", String.valueOf(this.subtype), false);
 }

 @Override
 public org.w3c.dom.Element toElement(org.w3c.dom.Element parent){
  Element e =parent.getOwnerDocument().createElement("PhoneNumber");
  serialize(e);
  return e;
 }
 /**
  * @return the canonicalNumber
  */
 public String getCanonicalNumber(){
  return this.canonicalNumber;
 }


 /**
  * @return the dialable
  */
 public Boolean getDialable(){
  return this.dialable;
 }


 /**
  * @return the number
  */
 public String getNumber(){
  return this.number;
 }


 /**
  * @return the subtype
  */
 public String getSubtype(){
  return this.subtype;
 }


 /**
  * @return the type
  */
 public String getType(){
  return this.type;
 }


 /**
  * Sets every field, overwriting values already held, so the instance reflects only this element.
  */
 protected void loadFields(Element o) throws Exception

 {this.setNumber(com.neurospeech.wsclient.DomHelper.readText(o, "number", false));
  this.setCanonicalNumber(com.neurospeech.wsclient.DomHelper.readText(o, "canonicalNumber", false));
  this.setDialable(com.neurospeech.wsclient.DomHelper.readBoolean(o, "dialable", false));
  this.setType(com.neurospeech.wsclient.DomHelper.readText(o, "type", false));
  this.setSubtype(com.neurospeech.wsclient.DomHelper.readText(o, "subtype", false));
 }

 public void setCanonicalNumber(String newValue) {
  this.canonicalNumber = newValue;
 }


 public void setDialable(Boolean newValue) {
  this.dialable = newValue;
 }


 public void setNumber(String newValue) {
  this.number = newValue;
 }


 public void setSubtype(String newValue) {
  this.subtype = newValue;
 }


 public void setType(String newValue) {
  this.type = newValue;
 }


}
