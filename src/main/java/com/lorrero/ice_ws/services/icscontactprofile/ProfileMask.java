package com.lorrero.ice_ws.services.icscontactprofile;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

import org.w3c.dom.Element;

/**
 * One Boolean flag for each ContactProfile field, under the same element names. The exception is
 * contactId, which has no flag here.
 */
public class ProfileMask extends s_2  {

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
         * A null element gives null rather than a mask with default flags.
         */
        public static ProfileMask fromElement(Element data) throws Exception
	{
		if(data==null) return null;
		ProfileMask output = new ProfileMask();
		output.readFields(data);
		return output;
	}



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
	public void a(Element data)
	{
            String tempString;        
                 // Example: setLoginName(Boolean.FALSE) still yields a loginName child, with text
                 // false. It is never omitted.
                 tempString = Boolean.TRUE.equals(loginName)?"true":"false";
                 r_2.a(data, "loginName",tempString,false);
                 tempString = Boolean.TRUE.equals(salutation)?"true":"false";
		 r_2.a(data, "salutation",tempString,false);
		 tempString = Boolean.TRUE.equals(firstName)?"true":"false";
		 r_2.a(data, "firstName",tempString,false);
		 tempString = Boolean.TRUE.equals(name)?"true":"false";
                 r_2.a(data, "name",tempString,false);
                 tempString = Boolean.TRUE.equals(guiLanguage)?"true":"false";
		 r_2.a(data, "guiLanguage",tempString,false);
                 tempString = Boolean.TRUE.equals(tuiLanguage)?"true":"false";
                 r_2.a(data, "tuiLanguage",tempString,false);
                 tempString = Boolean.TRUE.equals(timezone)?"true":"false";
		 r_2.a(data, "timezone",tempString,false);
                 tempString = Boolean.TRUE.equals(officePhone)?"true":"false";
		 r_2.a(data, "officePhone",tempString,false);
                 tempString = Boolean.TRUE.equals(attendant)?"true":"false";
		 r_2.a(data, "attendant",tempString,false);
                 tempString = Boolean.TRUE.equals(colleague)?"true":"false";
                 r_2.a(data, "colleague",tempString,false);
                 tempString = Boolean.TRUE.equals(email)?"true":"false";
                 r_2.a(data, "email",tempString,false);
                 tempString = Boolean.TRUE.equals(fax)?"true":"false";
		 r_2.a(data, "fax",tempString,false);
                 tempString = Boolean.TRUE.equals(voicemail)?"true":"false";
		 r_2.a(data, "voicemail",tempString,false);
                 // Here personalContacts is a single flag written as text, whereas in
                 // ContactProfile it is a nested element.
                 tempString = Boolean.TRUE.equals(personalContacts)?"true":"false";
		 r_2.a(data, "personalContacts",tempString,false);
                 tempString = Boolean.TRUE.equals(collaborationId)?"true":"false";
                 r_2.a(data, "collaborationId",tempString,false);
                 tempString = Boolean.TRUE.equals(userType)?"true":"false";
                 r_2.a(data, "userType",tempString,false);
                 tempString = Boolean.TRUE.equals(companyDect)?"true":"false";
		 r_2.a(data, "companyDect",tempString,false);
                 tempString = Boolean.TRUE.equals(companyMobile)?"true":"false";
		 r_2.a(data, "companyMobile",tempString,false);
        }
   	
        @Override
	public Element b(Element parent)
	{
		// The element is created in the parent's document and returned unattached; the caller
		// places it.
		Element data = parent.getOwnerDocument().createElement("ProfileMask");
		a(data);
		return data;
	}
	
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
	 * Reads the same 18 names in the same order a() writes them. Adding a flag means adding it to
	 * both methods and to the field list.
	 */
	protected void readFields(Element data) throws Exception
	{

                setLoginName(r_2.h(data,"loginName",false));
                setSalutation(r_2.h(data,"salutation",false));
                setFirstName(r_2.h(data,"firstName",false));
                setName(r_2.h(data,"name",false));
                setGuiLanguage(r_2.h(data,"guiLanguage",false));
                setTuiLanguage(r_2.h(data,"tuiLanguage",false));
                setTimezone(r_2.h(data,"timezone",false));
                setOfficePhone(r_2.h(data,"officePhone",false));
                setAttendant(r_2.h(data,"attendant",false));
                setColleague(r_2.h(data,"colleague",false));
                setEmail(r_2.h(data,"email",false));
                setFax(r_2.h(data,"fax",false));
                setVoicemail(r_2.h(data,"voicemail",false));
                setPersonalContacts(r_2.h(data,"personalContacts",false));
                setCollaborationId(r_2.h(data,"collaborationId",false));
                setUserType(r_2.h(data,"userType",false));
                setCompanyDect(r_2.h(data,"companyDect",false));
                setCompanyMobile(r_2.h(data,"companyMobile",false));

 	}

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
