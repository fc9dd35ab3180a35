/*
 * Holds a contact's collaboration id, first and last name and phone number, all as strings, and
 * converts it to and from a DOM element. fromElement returns null for a null element and otherwise
 * fills a new instance through readFields. toElement creates a "Contact" element, and serialize
 * adds one text child per field that is not null, in the order id, first name, last name, phone
 * number. MessageContact uses it for its nested "contact" child.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class Contact extends XmlSerializable{
		
	private String collaborationId;

	private String firstName;

	private String lastName;

	private String phoneNumber;

	/**
	 * Null in gives null out, which lets MessageContact pass a child lookup result straight
	 * through.
	 */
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
	 * Each field is checked separately, so a Contact holding only a phone number writes just a
	 * "phoneNumber" child.
	 */
	public void serialize(Element e){
		String toString;
		if(collaborationId != null)
		{
			toString = String.valueOf(collaborationId);
			DomHelper.appendText(e, "collaborationId", toString, false);
			toString = null;
		}
		if(firstName != null)
		{
			toString = String.valueOf(firstName);
			DomHelper.appendText(e, "firstName", toString, false);
			toString = null;
		}
		if(lastName != null)
		{
			toString = String.valueOf(lastName);
			DomHelper.appendText(e, "lastName", toString, false);
			toString = null;
		}
		if(phoneNumber != null)
		{
			toString = String.valueOf(phoneNumber);
			DomHelper.appendText(e, "phoneNumber", toString, false);
			toString = null;
		}
	}
	@Override
	public Element toElement(Element parent){
		Element e = parent.getOwnerDocument().createElement("Contact");
		serialize(e);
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
	 * Uses the same keys as serialize, so a Contact written and read back keeps every field.
	 */
	protected void readFields(Element e) throws Exception {
		setCollaborationId(DomHelper.readText(e, "collaborationId", false));
		setFirstName(DomHelper.readText(e, "firstName", false));
		setLastName(DomHelper.readText(e, "lastName", false));
		setPhoneNumber(DomHelper.readText(e, "phoneNumber", false));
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
