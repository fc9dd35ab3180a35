/*
 * Carries one contact's profile: eighteen string attributes plus a nested PersonalContacts object,
 * mapped to and from child elements of a DOM element. Reading goes from fromElement to readFields,
 * which takes each child by name and hands the personalContacts child to
 * PersonalContacts.fromElement. Writing goes from toElement, which creates a ContactProfile
 * element, to serialize, which appends one child per non-null field in a fixed order beginning
 * with contactId. Instances are mutable holders with no checks on the values.
 */
package com.lorrero.ice_ws.services.icscontactprofile;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class ContactProfile extends XmlSerializable  {

        /**
         * Every field stays null until it is set or read. Null is the marker serialize uses to
         * skip a child.
         */
        private String loginName;    
        private String salutation;
	private String firstName;
        private String name;
	private String guiLanguage;
	private String tuiLanguage;
	private String timezone;
	private String officePhone; 
	private String attendant;
	private String colleague;   
	private String email;
	private String fax;
	private String voicemail;
	private String contactId;    
	/**
	 * The only non-string field. It is written and read as a nested element rather than as text.
	 */
	private PersonalContacts personalContacts;
	private String collaborationId;
	private String userType;
	private String companyDect;
	private String companyMobile;

	
        /**
         * Null in, null out, so a missing profile element yields null rather than an empty
         * profile.
         */
        public static ContactProfile fromElement(Element data) throws Exception
	{
		if(data==null) return null;
		ContactProfile output = new ContactProfile();
		output.readFields(data);
		return output;
	}



	/**
	 * Setters store the argument unchanged, null included. readFields goes through every setter,
	 * so overriding one also changes how XML is parsed.
	 */
	public void setCompanyDect(String companyDect) {
		this.companyDect = companyDect;
	}




	public void setCompanyMobile(String companyMobile) {
		this.companyMobile = companyMobile;
	}




	public void setContactId(String contactId) {
		this.contactId = contactId;
	}




	public void setEmail(String email) {
		this.email = email;
	}




	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setGuiLanguage(String guiLanguage) {
		this.guiLanguage = guiLanguage;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public void setPersonalContacts(PersonalContacts personalContacts) {
		this.personalContacts = personalContacts;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setTuiLanguage(String tuiLanguage) {
		this.tuiLanguage = tuiLanguage;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setVoicemail(String voicemail) {
		this.voicemail = voicemail;
	}

	

	
	
        @Override
	public void serialize(Element data)
	{
            String tempString;        
                // contactId is written first, ahead of loginName, though it is declared later.
                // readFields also reads it first, so the two orders agree.
                if(contactId!=null){
                  tempString = String.valueOf(contactId);
		  DomHelper.appendText(data, "contactId",tempString,false);
                }
                if(loginName!=null){
		  tempString = String.valueOf(loginName);
		  DomHelper.appendText(data, "loginName",tempString,false);
                }
                if(salutation!=null){
		  tempString = String.valueOf(salutation);
		  DomHelper.appendText(data, "salutation",tempString,false);
                }
		if(firstName!=null){
                   tempString = String.valueOf(firstName);
		   DomHelper.appendText(data, "firstName",tempString,false);
                }
                if(name!=null){
                   tempString = String.valueOf(name);
		   DomHelper.appendText(data, "name",tempString,false);
                }
               if(guiLanguage!=null){
                   tempString = String.valueOf(guiLanguage);
		   DomHelper.appendText(data, "guiLanguage",tempString,false);
               }
                if(tuiLanguage!=null){
		   tempString = String.valueOf(tuiLanguage);
		   DomHelper.appendText(data, "tuiLanguage",tempString,false);
                }
                if(timezone!=null){
                   tempString = String.valueOf(timezone);
		   DomHelper.appendText(data, "timezone",tempString,false);
                }
                if(officePhone!=null){
                   tempString = String.valueOf(officePhone);
		   DomHelper.appendText(data, "officePhone",tempString,false);
                }
                if(attendant!=null){
                   tempString = String.valueOf(attendant);
		   DomHelper.appendText(data, "attendant",tempString,false);
                }
		if(colleague!=null){
                   tempString = String.valueOf(colleague);
		   DomHelper.appendText(data, "colleague",tempString,false);
                }
                if(email!=null){
                   tempString = String.valueOf(email);
		   DomHelper.appendText(data, "email",tempString,false);
                }
                if(fax!=null){
                   tempString = String.valueOf(fax);
		   DomHelper.appendText(data, "fax",tempString,false);
                }
		if(voicemail!=null){
                   tempString = String.valueOf(voicemail);
		   DomHelper.appendText(data, "voicemail",tempString,false);
                }
                // personalContacts goes through appendObject instead of appendText because it is a
                // nested XmlSerializable, not a string.
                if(personalContacts!=null)
			DomHelper.appendObject(data, "personalContacts",null,personalContacts);
                // The remaining four fields follow the nested object in the same order readFields
                // uses: collaborationId, userType, companyDect, companyMobile.
                if(collaborationId!=null){
                   tempString = String.valueOf(collaborationId);
		   DomHelper.appendText(data, "collaborationId",tempString,false);
                }
                if(userType!=null){
                   tempString = String.valueOf(userType);
		   DomHelper.appendText(data, "userType",tempString,false);
                }
		if(companyDect!=null){
                   tempString = String.valueOf(companyDect);
		   DomHelper.appendText(data, "companyDect",tempString,false);
                }
		if(companyMobile!=null){
                   tempString = String.valueOf(companyMobile);
		   DomHelper.appendText(data, "companyMobile",tempString,false);
                }
        }
	
        @Override
	public Element toElement(Element parent)
	{
		// The element is created from the parent's owner document but is not attached to the
		// parent, so the caller must append it.
		Element data = parent.getOwnerDocument().createElement("ContactProfile");
		serialize(data);
		return data;
	}
	


	/**
	 * Getters return the stored values as they are, with no defaults, so a field that was never
	 * set returns null.
	 */
	public String getAttendant() {
		return attendant;
	}

	public String getCollaborationId() {
		return collaborationId;
	}

	public String getColleague() {
		return colleague;
	}

	public String getCompanyDect() {
		return companyDect;
	}

	public String getCompanyMobile() {
		return companyMobile;
	}

	public String getContactId() {
		return contactId;
	}

	public String getEmail() {
		return email;
	}

	public String getFax() {
		return fax;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getGuiLanguage() {
		return guiLanguage;
	}

	public String getLoginName() {
		return loginName;
	}
	
	public String getName() {
		return name;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	/**
	 * Returns the held nested object itself, not a copy, so changes made through it appear in the
	 * next serialize.
	 */
	public PersonalContacts getPersonalContacts() {
		return personalContacts;
	}

	public String getSalutation() {
		return salutation;
	}

	public String getTimezone() {
		return timezone;
	}

	public String getTuiLanguage() {
		return tuiLanguage;
	}

	public String getUserType() {
		return userType;
	}

	public String getVoicemail() {
		return voicemail;
	}


	

	
	/**
	 * Each field is read by the same child name that serialize() writes. Renaming one side without the
	 * other means that value is no longer read back.
	 */
	protected void readFields(Element data) throws Exception
	{
					
	    // Every field is overwritten here. Reading into an instance that was already filled
	    // replaces all earlier values with whatever readText yields, including for children that
	    // are absent.
	    setContactId(DomHelper.readText(data,"contactId",false));					
            setLoginName(DomHelper.readText(data,"loginName",false));
            setSalutation(DomHelper.readText(data,"salutation",false));
	    setFirstName(DomHelper.readText(data,"firstName",false));
            setName(DomHelper.readText(data,"name",false));		
            setGuiLanguage(DomHelper.readText(data,"guiLanguage",false));
	    setTuiLanguage(DomHelper.readText(data,"tuiLanguage",false));
            setTimezone(DomHelper.readText(data,"timezone",false));
            setOfficePhone(DomHelper.readText(data,"officePhone",false));
            setAttendant(DomHelper.readText(data,"attendant",false));
	    setColleague(DomHelper.readText(data,"colleague",false));
            setEmail(DomHelper.readText(data,"email",false));
            setFax(DomHelper.readText(data,"fax",false));
	    setVoicemail(DomHelper.readText(data,"voicemail",false));
	    Element destinationXml;
	    // The nested child is looked up as an element rather than read as text. If childElement
	    // gives null, PersonalContacts.fromElement returns null and personalContacts is cleared.
	    destinationXml = DomHelper.childElement(data, "personalContacts");
	    setPersonalContacts(PersonalContacts.fromElement(destinationXml));
            setCollaborationId(DomHelper.readText(data,"collaborationId",false));
            setUserType(DomHelper.readText(data,"userType",false));
	    setCompanyDect(DomHelper.readText(data,"companyDect",false));
            setCompanyMobile(DomHelper.readText(data,"companyMobile",false));
            
	}


	/**
	 * These three setters sit apart from the others, but readFields calls them the same way.
	 */
	public void setAttendant(String attendant) {
		this.attendant = attendant;
	}

	public void setCollaborationId(String collaborationId) {
		this.collaborationId = collaborationId;
	}

	public void setColleague(String colleague) {
		this.colleague = colleague;
	}




}
