/*
 * Represents a party's contact details (names, login, email, collaborationId, photo URL, an
 * anonymous flag, an optional nested PartyPhoneNumber and a list of TagValuePair tags) and
 * converts them to and from XML. parse creates an instance and fills it through loadFields, which
 * hands the phone child to PartyPhoneNumber.parse and each tag child to TagValuePair.parse.
 * serialize writes the same element names in the same order, and toElement wraps that output in a
 * PartyInfo element for the caller to attach.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PartyInfo extends com.neurospeech.wsclient.XmlSerializable {
 private String firstName;
 private String lastName;
 private String displayName;
 private String login;
 private PartyPhoneNumber phone;
 private String email;
 private String collaborationId;
 private String photoUrl;
 private Boolean anonymous;
 /**
  * Starts as an empty vector so loadFields can append to it directly; getTags returns this same
  * vector, so changes made through it show up in the next serialize.
  */
 private Vector<TagValuePair> tags = new Vector<>();

 public static PartyInfo parse(Element o) throws Exception{
  if(o == null) return null;
  PartyInfo v = new PartyInfo();
  v.loadFields(o);
  return v;
 }

 @Override
 public void serialize(org.w3c.dom.Element parent) {

  if(this.firstName !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "firstName", String.valueOf(this.firstName), false);
  if(this.lastName !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "lastName", String.valueOf(this.lastName), false);
  if(this.displayName !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "displayName", String.valueOf(this.displayName), false);
  if(this.login !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "login", String.valueOf(this.login), false);
  // The phone is written as a nested object under the name phone, which loadFields reads back with
  // childElement.
  if(this.phone !=null)  com.neurospeech.wsclient.DomHelper.appendObject(parent, "phone", null, this.phone);
  if(this.email !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "email", String.valueOf(this.email), false);
  if(this.collaborationId !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "collaborationId", String.valueOf(this.collaborationId), false);
  if(this.photoUrl !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "photoUrl", String.valueOf(this.photoUrl), false);
  // anonymous is always written; a null value is sent as "false", the same as an explicit false.
  com.neurospeech.wsclient.DomHelper.appendText(parent, "anonymous", Boolean.TRUE.equals(this.anonymous)? "true":"false", false);
  // Each tag in the vector is written under the name tag, matching the childElements lookup in
  // loadFields.
  if(this.tags !=null)  com.neurospeech.wsclient.DomHelper.appendList(parent, "tag", null, this.tags);
 }

 @Override
 public org.w3c.dom.Element toElement(org.w3c.dom.Element parent){
  Element e =parent.getOwnerDocument().createElement("PartyInfo");
  serialize(e);
  return e;
 }
 /**
  * @return the anonymous
  */
 public Boolean getAnonymous(){
  return this.anonymous;
 }


 /**
  * @return the collaborationId
  */
 public String getCollaborationId(){
  return this.collaborationId;
 }


 /**
  * @return the displayName
  */
 public String getDisplayName(){
  return this.displayName;
 }


 /**
  * @return the email
  */
 public String getEmail(){
  return this.email;
 }


 /**
  * @return the firstName
  */
 public String getFirstName(){
  return this.firstName;
 }


 /**
  * @return the lastName
  */
 public String getLastName(){
  return this.lastName;
 }


 /**
  * @return the login
  */
 public String getLogin(){
  return this.login;
 }


 /**
  * @return the phone
  */
 public PartyPhoneNumber getPhone(){
  return this.phone;
 }


 /**
  * @return the photoUrl
  */
 public String getPhotoUrl(){
  return this.photoUrl;
 }


 /**
  * @return the tags
  */
 public Vector<TagValuePair> getTags(){
  return this.tags;
 }


 protected void loadFields(Element o) throws Exception

 {this.setFirstName(com.neurospeech.wsclient.DomHelper.readText(o, "firstName", false));
  this.setLastName(com.neurospeech.wsclient.DomHelper.readText(o, "lastName", false));
  this.setDisplayName(com.neurospeech.wsclient.DomHelper.readText(o, "displayName", false));
  this.setLogin(com.neurospeech.wsclient.DomHelper.readText(o, "login", false));

   {  Element e = com.neurospeech.wsclient.DomHelper.childElement(o, "phone");
    // PartyPhoneNumber.parse returns null for a null element, so phone stays null when no element is
    // found.
    this.setPhone(PartyPhoneNumber.parse(e));
   }

  this.setEmail(com.neurospeech.wsclient.DomHelper.readText(o, "email", false));
  this.setCollaborationId(com.neurospeech.wsclient.DomHelper.readText(o, "collaborationId", false));
  this.setPhotoUrl(com.neurospeech.wsclient.DomHelper.readText(o, "photoUrl", false));
  this.setAnonymous(com.neurospeech.wsclient.DomHelper.readBoolean(o, "anonymous", false));

  //Read Complex object Collection
  NodeList tempList = com.neurospeech.wsclient.DomHelper.childElements(o, "tag");
  // Tags are appended, not replaced, so the vector keeps any entries it already held; parse always
  // starts from a fresh instance, so there it ends with exactly one entry per tag child. For
  // example, two tag children give a vector of size 2, in the order the NodeList returns them.
  if (tempList != null){
   for(int i=0;i < tempList.getLength(); i++){
    Element e = (Element)tempList.item(i);
    this.tags.addElement(TagValuePair.parse(e));
   }
  }
 }

 public void setAnonymous(Boolean newValue) {
  this.anonymous = newValue;
 }


 public void setCollaborationId(String newValue) {
  this.collaborationId = newValue;
 }


 public void setDisplayName(String newValue) {
  this.displayName = newValue;
 }


 public void setEmail(String newValue) {
  this.email = newValue;
 }


 public void setFirstName(String newValue) {
  this.firstName = newValue;
 }


 public void setLastName(String newValue) {
  this.lastName = newValue;
 }


 public void setLogin(String newValue) {
  this.login = newValue;
 }


 public void setPhone(PartyPhoneNumber newValue) {
  this.phone = newValue;
 }


 public void setPhotoUrl(String newValue) {
  this.photoUrl = newValue;
 }


 /**
  * Stores the given vector itself rather than copying its entries, so later changes to the
  * caller's vector also change what serialize writes.
  */
 public void setTags(Vector<TagValuePair> newValue) {
  this.tags = newValue;
 }


}
