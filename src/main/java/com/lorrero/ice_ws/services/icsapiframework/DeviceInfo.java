/*
 * Maps a device element with five optional text children (type, id, label, subType and
 * associatedNumber) to and from string fields. parse builds an instance and fills it through
 * parseFields, and serialize writes the same children in the same order while skipping nulls. A
 * parsed device written back therefore drops only the children that were missing.
 */
package com.lorrero.ice_ws.services.icsapiframework;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class DeviceInfo extends XmlSerializable {
   private String type;
   private String id;
   private String label;
   private String subType;
   private String associatedNumber;

   /**
    * Null in, null out. FrameworkAccountInfo calls this once for each devices child.
    */
   public static DeviceInfo parse(Element element) throws Exception {
      if(element == null) {
         return null;
      } else {
         DeviceInfo device = new DeviceInfo();
         device.parseFields(element);
         return device;
      }
   }

   public String getAssociatedNumber() {
      return this.associatedNumber;
   }

   public String getId() {
      return this.id;
   }

   public String getLabel() {
      return this.label;
   }

   public String getSubType() {
      return this.subType;
   }

   public String getType() {
      return this.type;
   }

   /**
    * Each read overwrites its field, so reparsing never keeps an older value for a child that is
    * now missing.
    */
   protected void parseFields(Element element) throws Exception {
      this.setType(DomHelper.readText(element, "type", false));
      this.setId(DomHelper.readText(element, "id", false));
      this.setLabel(DomHelper.readText(element, "label", false));
      this.setSubType(DomHelper.readText(element, "subType", false));
      this.setAssociatedNumber(DomHelper.readText(element, "associatedNumber", false));
   }

   public void setAssociatedNumber(String associatedNumber) {
      this.associatedNumber = associatedNumber;
   }

   public void setId(String id) {
      this.id = id;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setSubType(String subType) {
      this.subType = subType;
   }

   public void setType(String type) {
      this.type = type;
   }

   @Override
   public Element toElement(Element element) {
      // Creates a new Device element in the argument's document and returns it unattached; the
      // argument itself is not changed.
      element = element.getOwnerDocument().createElement("Device");
      this.serialize(element);
      return element;
   }

   @Override
   public void serialize(Element element) {
      // The "" + value concatenation yields the same text as value. A null field skips its child.
      String value = this.type;
      if(value != null) {
         DomHelper.appendText(element, "type", "" + value, false);
      }

      value = this.id;
      if(value != null) {
         DomHelper.appendText(element, "id", "" + value, false);
      }

      value = this.label;
      if(value != null) {
         DomHelper.appendText(element, "label", "" + value, false);
      }

      value = this.subType;
      if(value != null) {
         DomHelper.appendText(element, "subType", "" + value, false);
      }

      value = this.associatedNumber;
      if(value != null) {
         DomHelper.appendText(element, "associatedNumber", "" + value, false);
      }

   }
}
