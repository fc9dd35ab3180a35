/*
 * Holds one name/value string pair and converts it to and from XML, with name and value as child
 * elements. PartyInfo reads each tag child through parse and writes its list of pairs under the
 * name tag; toElement wraps the output in a TagValuePair element.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import org.w3c.dom.Element;

public class TagValuePair extends com.neurospeech.wsclient.XmlSerializable {
 private String name;
 private String value;

 public static TagValuePair parse(Element o) throws Exception{
  if(o == null) return null;
  TagValuePair v = new TagValuePair();
  v.loadFields(o);
  return v;
 }

 @Override
 public void serialize(org.w3c.dom.Element parent) {

  // Either field is left out when null, so a pair may serialize with only a name, only a value, or
  // nothing.
  if(this.name !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "name", String.valueOf(this.name), false);
  if(this.value !=null)  com.neurospeech.wsclient.DomHelper.appendText(parent, "value", String.valueOf(this.value), false);
 }

 @Override
 public org.w3c.dom.Element toElement(org.w3c.dom.Element parent){
  Element e =parent.getOwnerDocument().createElement("TagValuePair");
  serialize(e);
  return e;
 }
 /**
  * @return the name
  */
 public String getName(){
  return this.name;
 }


 /**
  * @return the value
  */
 public String getValue(){
  return this.value;
 }


 protected void loadFields(Element o) throws Exception

 {this.setName(com.neurospeech.wsclient.DomHelper.readText(o, "name", false));
  this.setValue(com.neurospeech.wsclient.DomHelper.readText(o, "value", false));
 }

 public void setName(String newValue) {
  this.name = newValue;
 }


 public void setValue(String newValue) {
  this.value = newValue;
 }


}
