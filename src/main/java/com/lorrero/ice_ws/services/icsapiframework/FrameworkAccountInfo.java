/*
 * Carries one user's framework account: fourteen text fields, an Integer time-to-live, a Boolean
 * direct-callback flag, a device list and an email list. parseFields reads each child by name, and
 * serialize writes the same names in the same order: loginName through personnalMobile, then
 * devices and email, then collaborationId through clirMode. Devices are parsed one by one through
 * DeviceInfo.parse. GetFrameworkAccountInfoResponse parses this object and writes it under
 * accountInfo, and nulls are skipped when writing.
 */
package com.lorrero.ice_ws.services.icsapiframework;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FrameworkAccountInfo extends XmlSerializable {
   private String loginName;
   private String firstName;
   private String name;
   private String userType;
   private String language;
   private String tuiLanguage;
   private String phoneNumber;
   private String colleague;
   private String personnalPhone;
   private String personnalMobile;
   private String collaborationId;
   private String voiceMail;
   private String voiceMailType;
   /**
    * Stored as an Integer so that an absent value can stay null and be skipped by serialize.
    */
   private Integer timeToLive;
   /**
    * Boolean rather than boolean for the same reason: null means the child is not written at all.
    */
   private Boolean directCallBack;
   private String clirMode;
   /**
    * Both lists start empty so parseFields can append without null checks. setDevices and
    * setEmails replace them and may set null, in which case serialize() writes neither list.
    */
   private Vector<DeviceInfo> devices = new Vector();
   private Vector<String> emails = new Vector();

   /**
    * Null in, null out. GetFrameworkAccountInfoResponse relies on this when there is no
    * accountInfo child.
    */
   public static FrameworkAccountInfo parse(Element element) throws Exception {
      if(element == null) {
         return null;
      } else {
         FrameworkAccountInfo info = new FrameworkAccountInfo();
         info.parseFields(element);
         return info;
      }
   }

   public void setDirectCallBack(Boolean directCallBack) {
      this.directCallBack = directCallBack;
   }

   public void setEmails(Vector<String> emails) {
      this.emails = emails;
   }

   public void setFirstName(String firstName) {
      this.firstName = firstName;
   }

   public void setLanguage(String language) {
      this.language = language;
   }

   public void setLoginName(String loginName) {
      this.loginName = loginName;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setPersonnalMobile(String personnalMobile) {
      this.personnalMobile = personnalMobile;
   }

   public void setPersonnalPhone(String personnalPhone) {
      this.personnalPhone = personnalPhone;
   }

   public void setPhoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
   }

   public void setTimeToLive(Integer timeToLive) {
      this.timeToLive = timeToLive;
   }

   public void setTuiLanguage(String tuiLanguage) {
      this.tuiLanguage = tuiLanguage;
   }

   public void setUserType(String userType) {
      this.userType = userType;
   }

   public void setVoiceMail(String voiceMail) {
      this.voiceMail = voiceMail;
   }

   public void setVoiceMailType(String voiceMailType) {
      this.voiceMailType = voiceMailType;
   }

   @Override
   public void serialize(Element element) {
      // The write order below mirrors parseFields, so a parsed account written back keeps its
      // children in the same sequence.
      String value = this.loginName;
      if(value != null) {
         DomHelper.appendText(element, "loginName", "" + value, false);
      }

      value = this.firstName;
      if(value != null) {
         DomHelper.appendText(element, "firstName", "" + value, false);
      }

      value = this.name;
      if(value != null) {
         DomHelper.appendText(element, "name", "" + value, false);
      }

      value = this.userType;
      if(value != null) {
         DomHelper.appendText(element, "userType", "" + value, false);
      }

      value = this.language;
      if(value != null) {
         DomHelper.appendText(element, "language", "" + value, false);
      }

      value = this.tuiLanguage;
      if(value != null) {
         DomHelper.appendText(element, "tuiLanguage", "" + value, false);
      }

      value = this.phoneNumber;
      if(value != null) {
         DomHelper.appendText(element, "phoneNumber", "" + value, false);
      }

      value = this.colleague;
      if(value != null) {
         DomHelper.appendText(element, "colleague", "" + value, false);
      }

      value = this.personnalPhone;
      if(value != null) {
         DomHelper.appendText(element, "personnalPhone", "" + value, false);
      }

      value = this.personnalMobile;
      if(value != null) {
         DomHelper.appendText(element, "personnalMobile", "" + value, false);
      }

      // The raw Vector type lets one variable hold first the device list and then the email list.
      Vector vector = this.devices;
      if(vector != null) {
         // A list that is present but empty is still handed to appendList; only a null list is
         // skipped.
         DomHelper.appendList(element, "devices", null, vector);
      }

      vector = this.emails;
      if(vector != null) {
         DomHelper.appendList(element, "email", "string", vector);
      }

      value = this.collaborationId;
      if(value != null) {
         DomHelper.appendText(element, "collaborationId", "" + value, false);
      }

      value = this.voiceMail;
      if(value != null) {
         DomHelper.appendText(element, "voiceMail", "" + value, false);
      }

      value = this.voiceMailType;
      if(value != null) {
         DomHelper.appendText(element, "voiceMailType", "" + value, false);
      }

      if(this.timeToLive != null) {
         // An Integer of 300 becomes the text 300 through string concatenation.
         DomHelper.appendText(element, "timeToLive", "" + this.timeToLive, false);
      }

      if(this.directCallBack != null) {
         // Writes the literal text true or false for the Boolean.
         DomHelper.appendText(element, "directCallBack", this.directCallBack?"true":"false", false);
      }

      value = this.clirMode;
      if(value != null) {
         DomHelper.appendText(element, "clirMode", "" + value, false);
      }

   }

   public String getClirMode() {
      return this.clirMode;
   }

   public String getCollaborationId() {
      return this.collaborationId;
   }

   public String getColleague() {
      return this.colleague;
   }

   /**
    * Returns the list held by this object itself, so changes the caller makes show up in later
    * serialize calls. getEmails behaves the same way.
    */
   public Vector<DeviceInfo> getDevices() {
      return this.devices;
   }

   public Boolean getDirectCallBack() {
      return this.directCallBack;
   }

   public Vector<String> getEmails() {
      return this.emails;
   }

   public String getFirstName() {
      return this.firstName;
   }

   public String getLanguage() {
      return this.language;
   }

   public String getLoginName() {
      return this.loginName;
   }

   public String getName() {
      return this.name;
   }

   public String getPersonnalMobile() {
      return this.personnalMobile;
   }

   public String getPersonnalPhone() {
      return this.personnalPhone;
   }

   public String getPhoneNumber() {
      return this.phoneNumber;
   }

   public Integer getTimeToLive() {
      return this.timeToLive;
   }

   public String getTuiLanguage() {
      return this.tuiLanguage;
   }

   public String getUserType() {
      return this.userType;
   }

   public String getVoiceMail() {
      return this.voiceMail;
   }

   public String getVoiceMailType() {
      return this.voiceMailType;
   }

   /**
    * Precondition: devices and emails must be non-null whenever the element has devices or email
    * children, because the loops call addElement on them. Parsing into an object that already has
    * entries appends after them rather than replacing them.
    */
   protected void parseFields(Element element) throws Exception {
      this.setLoginName(DomHelper.readText(element, "loginName", false));
      this.setFirstName(DomHelper.readText(element, "firstName", false));
      this.setName(DomHelper.readText(element, "name", false));
      this.setUserType(DomHelper.readText(element, "userType", false));
      this.setLanguage(DomHelper.readText(element, "language", false));
      this.setTuiLanguage(DomHelper.readText(element, "tuiLanguage", false));
      this.setPhoneNumber(DomHelper.readText(element, "phoneNumber", false));
      this.setColleague(DomHelper.readText(element, "colleague", false));
      this.setPersonnalPhone(DomHelper.readText(element, "personnalPhone", false));
      this.setPersonnalMobile(DomHelper.readText(element, "personnalMobile", false));
      NodeList list = DomHelper.childElements(element, "devices");
      if(list != null) {
         for(int i = 0; i < list.getLength(); ++i) {
            Element item = (Element)list.item(i);
            // Each devices child becomes one DeviceInfo, so three devices children give a list of
            // three entries in document order.
            this.devices.addElement(DeviceInfo.parse(item));
         }
      }

      list = DomHelper.childElements(element, "email");
      if(list != null) {
         for(int i = 0; i < list.getLength(); ++i) {
            Element item = (Element)list.item(i);
            // readText is called on each email element with a null child name, and each email
            // child contributes one string to the list.
            this.emails.addElement(DomHelper.readText(item, null, false));
         }
      }

      this.setCollaborationId(DomHelper.readText(element, "collaborationId", false));
      this.setVoiceMail(DomHelper.readText(element, "voiceMail", false));
      this.setVoiceMailType(DomHelper.readText(element, "voiceMailType", false));
      // These two are read through DomHelper.readInteger and DomHelper.readBoolean rather than DomHelper.readText and are stored as Integer and
      // Boolean, not as strings.
      this.setTimeToLive(DomHelper.readInteger(element, "timeToLive", false));
      this.setDirectCallBack(DomHelper.readBoolean(element, "directCallBack", false));
      this.setClirMode(DomHelper.readText(element, "clirMode", false));
   }

   public void setClirMode(String clirMode) {
      this.clirMode = clirMode;
   }

   public void setCollaborationId(String collaborationId) {
      this.collaborationId = collaborationId;
   }

   public void setColleague(String colleague) {
      this.colleague = colleague;
   }

   public void setDevices(Vector<DeviceInfo> devices) {
      this.devices = devices;
   }

   @Override
   public Element toElement(Element element) {
      // Only the argument's document is used; the new FrameworkAccountInfo element is returned
      // unattached.
      element = element.getOwnerDocument().createElement("FrameworkAccountInfo");
      this.serialize(element);
      return element;
   }
}
