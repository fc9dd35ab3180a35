package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

import org.w3c.dom.Element;

/**
 * Person attached to a message, either as its sender or inside a MessageContact recipient. All
 * four fields are optional.
 */
public class Contact extends s_2{
		
	private String collaborationId;

	private String firstName;

	private String lastName;

	private String phoneNumber;

	public static Contact fromElement(Element e) throws Exception {
		if(e == null)
			return null;
		Contact instance = new Contact();
		instance.readFields(e);
		return instance;
	}

	public Contact(){
	}

	/**
	 * Each field is written only when non-null, with the calls made in the order collaborationId,
	 * firstName, lastName, phoneNumber.
	 */
	public void a(Element e){
		String toString;
		if(collaborationId != null)
		{
			toString = String.valueOf(collaborationId);
			r_2.a(e, "collaborationId", toString, false);
			toString = null;
		}
		if(firstName != null)
		{
			toString = String.valueOf(firstName);
			r_2.a(e, "firstName", toString, false);
			toString = null;
		}
		if(lastName != null)
		{
			toString = String.valueOf(lastName);
			r_2.a(e, "lastName", toString, false);
			toString = null;
		}
		if(phoneNumber != null)
		{
			toString = String.valueOf(phoneNumber);
			r_2.a(e, "phoneNumber", toString, false);
			toString = null;
		}
	}
	@Override
	public Element b(Element parent){
		Element e = parent.getOwnerDocument().createElement("Contact");
		a(e);
		return e;
	}



	public String getCollaborationId(){
		return collaborationId;
	}
	public String getFirstName(){
		return firstName;
	}
	public String getLastName(){
		return lastName;
	}
	public String getPhoneNumber(){
		return phoneNumber;
	}
	/**
	 * Uses the same keys as a, so a Contact written and read back keeps every field.
	 */
	protected void readFields(Element e) throws Exception {
		setCollaborationId(r_2.q(e, "collaborationId", false));
		setFirstName(r_2.q(e, "firstName", false));
		setLastName(r_2.q(e, "lastName", false));
		setPhoneNumber(r_2.q(e, "phoneNumber", false));
	}
	public void setCollaborationId(String value){
		this.collaborationId = value;
	}
	public void setFirstName(String value){
		this.firstName = value;
	}
	public void setLastName(String value){
		this.lastName = value;
	}
	public void setPhoneNumber(String value){
		this.phoneNumber = value;
	}
}
