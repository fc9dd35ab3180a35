/*
 * Identifies a user by a value string and a type string, written as value and type children. Both
 * framework clients pass it to getFrameworkAccountInfo, which nests it under userId.
 */
package com.lorrero.ice_ws.services.icsapiframework;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class UserId extends XmlSerializable {
   private String value;
   private String type;

   /**
    * Null in, null out. Otherwise it builds a new instance and fills both fields through
    * parseFields.
    */
   public static UserId parse(Element element) throws Exception {
      if(element == null) {
         return null;
      } else {
         UserId userId = new UserId();
         userId.parseFields(element);
         return userId;
      }
   }

   public String getType() {
      return this.type;
   }

   public String getValue() {
      return this.value;
   }

   /**
    * Both reads overwrite their fields, so reparsing replaces earlier values rather than merging
    * with them.
    */
   protected void parseFields(Element element) throws Exception {
      this.setValue(DomHelper.readText(element, "value", false));
      this.setType(DomHelper.readText(element, "type", false));
   }

   public void setType(String type) {
      this.type = type;
   }

   public void setValue(String value) {
      this.value = value;
   }

   @Override
   public Element toElement(Element element) {
      element = element.getOwnerDocument().createElement("UserId");
      this.serialize(element);
      return element;
   }

   @Override
   public void serialize(Element element) {
      // Each child is left out when its field is null, so a UserId with only a value set produces
      // just the value child.
      String fieldValue = this.value;
      if(fieldValue != null) {
         DomHelper.appendText(element, "value", "" + fieldValue, false);
      }

      fieldValue = this.type;
      if(fieldValue != null) {
         DomHelper.appendText(element, "type", "" + fieldValue, false);
      }

   }
}
