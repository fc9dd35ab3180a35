/*
 * Holds eighteen Boolean flags named after the ContactProfile attributes other than contactId, and
 * is carried as the mask of a GetContactProfileRequest. The caller builds it through setters, or
 * fromElement and readFields read it from XML. toElement and serialize write it into a ProfileMask
 * element. The flags are nullable in memory, but the written form never contains a null.
 */
package com.lorrero.ice_ws.services.icscontactprofile;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class ProfileMask extends XmlSerializable  {

	/**
	 * Each flag uses the Boolean wrapper, so in memory it has three states: true, false and unset
	 * (null).
	 */
	private Boolean loginName;
	private Boolean salutation;
	private Boolean firstName;
        private Boolean name;
	private Boolean guiLanguage;
	private Boolean tuiLanguage;
	private Boolean timezone;
	private Boolean officePhone; 
	private Boolean attendant;
   	private Boolean colleague;
	private Boolean email;
	private Boolean fax;
	private Boolean voicemail;
	private Boolean personalContacts;
	private Boolean collaborationId;
	private Boolean userType;
	private Boolean companyDect;
	private Boolean companyMobile;
	
        /**
         * Null element gives a null mask, so a request whose mask child yields null keeps mask
         * null.
         */
        public static ProfileMask fromElement(Element data) throws Exception
	{
		if(data==null) return null;
		ProfileMask output = new ProfileMask();
		output.readFields(data);
		return output;
	}



	/**
	 * Setters store null as given. Null collapses to false only when serialize runs.
	 */
	public void setCompanyMobile(Boolean companyMobile) {
		this.companyMobile = companyMobile;
	}


	public void setEmail(Boolean email) {
		this.email = email;
	}

	public void setFax(Boolean fax) {
		this.fax = fax;
	}

	public void setFirstName(Boolean firstName) {
		this.firstName = firstName;
	}




	public void setGuiLanguage(Boolean guiLanguage) {
		this.guiLanguage = guiLanguage;
	}

	public void setLoginName(Boolean loginName) {
		this.loginName = loginName;
	}


	public void setName(Boolean name) {
		this.name = name;
	}


	public void setOfficePhone(Boolean officePhone) {
		this.officePhone = officePhone;
	}

	public void setPersonalContacts(Boolean personalContacts) {
		this.personalContacts = personalContacts;
	}




	public void setSalutation(Boolean salutation) {
		this.salutation = salutation;
	}


	public void setTimezone(Boolean timezone) {
		this.timezone = timezone;
	}

	public void setTuiLanguage(Boolean tuiLanguage) {
		this.tuiLanguage = tuiLanguage;
	}




	public void setUserType(Boolean userType) {
		this.userType = userType;
	}

	public void setVoicemail(Boolean voicemail) {
		this.voicemail = voicemail;
	}



	
        /**
         * Unlike the other types, every flag is always written, as "true" or "false", so the
         * output always has all 18 children in the same order readFields reads them. A null
         * flag, as in a newly constructed mask or one set only in part, is written as "false".
         */
        @Override	
	public void serialize(Element data)
	{
            String tempString;        
                 // Boolean.TRUE.equals is used instead of unboxing, because unboxing an unset flag
                 // would throw NullPointerException.
                 tempString = Boolean.TRUE.equals(loginName)?"true":"false";
                 DomHelper.appendText(data, "loginName",tempString,false);
                 tempString = Boolean.TRUE.equals(salutation)?"true":"false";
		 DomHelper.appendText(data, "salutation",tempString,false);
		 tempString = Boolean.TRUE.equals(firstName)?"true":"false";
		 DomHelper.appendText(data, "firstName",tempString,false);
		 tempString = Boolean.TRUE.equals(name)?"true":"false";
                 DomHelper.appendText(data, "name",tempString,false);
                 tempString = Boolean.TRUE.equals(guiLanguage)?"true":"false";
		 DomHelper.appendText(data, "guiLanguage",tempString,false);
                 tempString = Boolean.TRUE.equals(tuiLanguage)?"true":"false";
                 DomHelper.appendText(data, "tuiLanguage",tempString,false);
                 tempString = Boolean.TRUE.equals(timezone)?"true":"false";
		 DomHelper.appendText(data, "timezone",tempString,false);
                 tempString = Boolean.TRUE.equals(officePhone)?"true":"false";
		 DomHelper.appendText(data, "officePhone",tempString,false);
                 tempString = Boolean.TRUE.equals(attendant)?"true":"false";
		 DomHelper.appendText(data, "attendant",tempString,false);
                 tempString = Boolean.TRUE.equals(colleague)?"true":"false";
                 DomHelper.appendText(data, "colleague",tempString,false);
                 tempString = Boolean.TRUE.equals(email)?"true":"false";
                 DomHelper.appendText(data, "email",tempString,false);
                 tempString = Boolean.TRUE.equals(fax)?"true":"false";
		 DomHelper.appendText(data, "fax",tempString,false);
                 tempString = Boolean.TRUE.equals(voicemail)?"true":"false";
		 DomHelper.appendText(data, "voicemail",tempString,false);
                 tempString = Boolean.TRUE.equals(personalContacts)?"true":"false";
		 // personalContacts is a single flag here, though in ContactProfile it is a nested object
		 // holding two values.
		 DomHelper.appendText(data, "personalContacts",tempString,false);
                 tempString = Boolean.TRUE.equals(collaborationId)?"true":"false";
                 DomHelper.appendText(data, "collaborationId",tempString,false);
                 tempString = Boolean.TRUE.equals(userType)?"true":"false";
                 DomHelper.appendText(data, "userType",tempString,false);
                 tempString = Boolean.TRUE.equals(companyDect)?"true":"false";
		 DomHelper.appendText(data, "companyDect",tempString,false);
                 tempString = Boolean.TRUE.equals(companyMobile)?"true":"false";
		 // companyMobile closes the sequence, matching the last read in readFields.
		 DomHelper.appendText(data, "companyMobile",tempString,false);
        }
   	
        @Override
	public Element toElement(Element parent)
	{
		// Created from the parent's document but not appended to it, so the caller must attach the
		// result.
		Element data = parent.getOwnerDocument().createElement("ProfileMask");
		serialize(data);
		return data;
	}
	
	/**
	 * Getters return the raw wrapper, so callers must handle null before unboxing. For example, if
	 * (mask.getFax()) throws NullPointerException on a mask that was never given a fax flag.
	 */
	public Boolean getAttendant() {
		return attendant;
	}

	public Boolean getCollaborationId() {
		return collaborationId;
	}

	public Boolean getColleague() {
		return colleague;
	}

	public Boolean getCompanyDect() {
		return companyDect;
	}

	public Boolean getCompanyMobile() {
		return companyMobile;
	}

	public Boolean getEmail() {
		return email;
	}

	public Boolean getFax() {
		return fax;
	}

	public Boolean getFirstName() {
		return firstName;
	}

	public Boolean getGuiLanguage() {
		return guiLanguage;
	}

	public Boolean getLoginName() {
		return loginName;
	}
	
	public Boolean getName() {
		return name;
	}

	public Boolean getOfficePhone() {
		return officePhone;
	}

	public Boolean getPersonalContacts() {
		return personalContacts;
	}

	public Boolean getSalutation() {
		return salutation;
	}

	public Boolean getTimezone() {
		return timezone;
	}

	public Boolean getTuiLanguage() {
		return tuiLanguage;
	}

	public Boolean getUserType() {
		return userType;
	}

	public Boolean getVoicemail() {
		return voicemail;
	}
	
	/**
	 * Reads the same 18 names in the same order serialize() writes them. Adding a flag means adding it to
	 * both methods and to the field list.
	 */
	protected void readFields(Element data) throws Exception
	{

                // Every flag is overwritten on read, so calling readFields on a filled mask
                // replaces all eighteen values.
                setLoginName(DomHelper.readBoolean(data,"loginName",false));
                setSalutation(DomHelper.readBoolean(data,"salutation",false));
                setFirstName(DomHelper.readBoolean(data,"firstName",false));
                setName(DomHelper.readBoolean(data,"name",false));
                setGuiLanguage(DomHelper.readBoolean(data,"guiLanguage",false));
                setTuiLanguage(DomHelper.readBoolean(data,"tuiLanguage",false));
                setTimezone(DomHelper.readBoolean(data,"timezone",false));
                setOfficePhone(DomHelper.readBoolean(data,"officePhone",false));
                setAttendant(DomHelper.readBoolean(data,"attendant",false));
                setColleague(DomHelper.readBoolean(data,"colleague",false));
                setEmail(DomHelper.readBoolean(data,"email",false));
                setFax(DomHelper.readBoolean(data,"fax",false));
                setVoicemail(DomHelper.readBoolean(data,"voicemail",false));
                // Read with readBoolean like the other flags. The nested home and mobile values
                // have no flags of their own.
                setPersonalContacts(DomHelper.readBoolean(data,"personalContacts",false));
                setCollaborationId(DomHelper.readBoolean(data,"collaborationId",false));
                setUserType(DomHelper.readBoolean(data,"userType",false));
                setCompanyDect(DomHelper.readBoolean(data,"companyDect",false));
                // After a serialize-and-read round trip, a flag that was null is parsed from the
                // text false instead of staying null.
                setCompanyMobile(DomHelper.readBoolean(data,"companyMobile",false));

 	}

	/**
	 * Like the setters above, these four are called by readFields. They differ from the others
	 * only in their place in the file.
	 */
	public void setAttendant(Boolean attendant) {
		this.attendant = attendant;
	}

	public void setCollaborationId(Boolean collaborationId) {
		this.collaborationId = collaborationId;
	}

	public void setColleague(Boolean colleague) {
		this.colleague = colleague;
	}

	public void setCompanyDect(Boolean companyDect) {
		this.companyDect = companyDect;
	}


}
