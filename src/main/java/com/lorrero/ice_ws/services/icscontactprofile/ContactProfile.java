package com.lorrero.ice_ws.services.icscontactprofile;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

import org.w3c.dom.Element;

/**
 * Flat profile record of strings, plus personalContacts, which is a nested object with its own
 * element.
 */
public class ContactProfile extends s_2  {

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
	private PersonalContacts personalContacts;
	private String collaborationId;
	private String userType;
	private String companyDect;
	private String companyMobile;

	
        /**
         * A null element gives null rather than an empty profile. Otherwise every field comes from
         * readFields.
         */
        public static ContactProfile fromElement(Element data) throws Exception
	{
		if(data==null) return null;
		ContactProfile output = new ContactProfile();
		output.readFields(data);
		return output;
	}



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

	

	
	
        /**
         * Writes only the non-null fields, in a fixed order that mirrors readFields: contactId
         * first, then the rest roughly in declaration order, with personalContacts between
         * voicemail and collaborationId. Moving a block changes the order of child elements in the
         * output.
         */
        @Override
	public void a(Element data)
	{
            String tempString;        
                if(contactId!=null){
                  tempString = String.valueOf(contactId);
		  r_2.a(data, "contactId",tempString,false);
                }
                if(loginName!=null){
		  tempString = String.valueOf(loginName);
		  r_2.a(data, "loginName",tempString,false);
                }
                if(salutation!=null){
		  tempString = String.valueOf(salutation);
		  r_2.a(data, "salutation",tempString,false);
                }
		if(firstName!=null){
                   tempString = String.valueOf(firstName);
		   r_2.a(data, "firstName",tempString,false);
                }
                if(name!=null){
                   tempString = String.valueOf(name);
		   r_2.a(data, "name",tempString,false);
                }
               if(guiLanguage!=null){
                   tempString = String.valueOf(guiLanguage);
		   r_2.a(data, "guiLanguage",tempString,false);
               }
                if(tuiLanguage!=null){
		   tempString = String.valueOf(tuiLanguage);
		   r_2.a(data, "tuiLanguage",tempString,false);
                }
                if(timezone!=null){
                   tempString = String.valueOf(timezone);
		   r_2.a(data, "timezone",tempString,false);
                }
                if(officePhone!=null){
                   tempString = String.valueOf(officePhone);
		   r_2.a(data, "officePhone",tempString,false);
                }
                if(attendant!=null){
                   tempString = String.valueOf(attendant);
		   r_2.a(data, "attendant",tempString,false);
                }
		if(colleague!=null){
                   tempString = String.valueOf(colleague);
		   r_2.a(data, "colleague",tempString,false);
                }
                if(email!=null){
                   tempString = String.valueOf(email);
		   r_2.a(data, "email",tempString,false);
                }
                if(fax!=null){
                   tempString = String.valueOf(fax);
		   r_2.a(data, "fax",tempString,false);
                }
		if(voicemail!=null){
                   tempString = String.valueOf(voicemail);
		   r_2.a(data, "voicemail",tempString,false);
                }
                // Unlike the other fields, personalContacts is passed as an object rather than
                // converted to a string, and it is skipped entirely when null.
                if(personalContacts!=null)
			r_2.e(data, "personalContacts",null,personalContacts);
                if(collaborationId!=null){
                   tempString = String.valueOf(collaborationId);
		   r_2.a(data, "collaborationId",tempString,false);
                }
                if(userType!=null){
                   tempString = String.valueOf(userType);
		   r_2.a(data, "userType",tempString,false);
                }
		if(companyDect!=null){
                   tempString = String.valueOf(companyDect);
		   r_2.a(data, "companyDect",tempString,false);
                }
		if(companyMobile!=null){
                   tempString = String.valueOf(companyMobile);
		   r_2.a(data, "companyMobile",tempString,false);
                }
        }
	
        @Override
	public Element b(Element parent)
	{
		// The element is created in the parent's document and returned unattached; the caller
		// places it.
		Element data = parent.getOwnerDocument().createElement("ContactProfile");
		a(data);
		return data;
	}
	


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
	 * Each field is read by the same child name that a() writes. Renaming one side without the
	 * other means that value is no longer read back.
	 */
	protected void readFields(Element data) throws Exception
	{
					
	    setContactId(r_2.q(data,"contactId",false));					
            setLoginName(r_2.q(data,"loginName",false));
            setSalutation(r_2.q(data,"salutation",false));
	    setFirstName(r_2.q(data,"firstName",false));
            setName(r_2.q(data,"name",false));		
            setGuiLanguage(r_2.q(data,"guiLanguage",false));
	    setTuiLanguage(r_2.q(data,"tuiLanguage",false));
            setTimezone(r_2.q(data,"timezone",false));
            setOfficePhone(r_2.q(data,"officePhone",false));
            setAttendant(r_2.q(data,"attendant",false));
	    setColleague(r_2.q(data,"colleague",false));
            setEmail(r_2.q(data,"email",false));
            setFax(r_2.q(data,"fax",false));
	    setVoicemail(r_2.q(data,"voicemail",false));
	    // The nested element is looked up on its own and parsed by PersonalContacts.fromElement.
	    // If the lookup yields null, personalContacts is set to null, not to an empty object.
	    Element destinationXml;
	    destinationXml = r_2.k(data, "personalContacts");
	    setPersonalContacts(PersonalContacts.fromElement(destinationXml));
            setCollaborationId(r_2.q(data,"collaborationId",false));
            setUserType(r_2.q(data,"userType",false));
	    setCompanyDect(r_2.q(data,"companyDect",false));
            setCompanyMobile(r_2.q(data,"companyMobile",false));
            
	}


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
