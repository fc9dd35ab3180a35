package com.lorrero.ice_ws.services.icspresence;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The getTelephonicAvailabilityRequest command is used by clients to get
 * telephonic status and associated activity for a set of participants.
 */
public class TelephonicAvailabilityRequest extends XmlSerializable{


	/**
	 * ICS session ID.
	 */
	private String sessionId;
	
	
	/**
	 * Contact login name of the user performing the operation.
	 */
	private String loginName;

	/**
	 * Contacts for which telephonic availability information is
	 * being requested. 
	 */
	private Vector<ContactId> contacts = new Vector<ContactId>();
	
	/**
	 * Creates an instance from XML Element 
	 * @param e XML Element 
	 * @return instance of TelephonicAvailabilityRequest
	 * @throws Exception 
	 */
	public static TelephonicAvailabilityRequest fromElement(Element e) throws Exception {
		// A null element yields null rather than an empty request, so callers must check the
		// result.
		if(e == null)
			return null;
		TelephonicAvailabilityRequest ta = new TelephonicAvailabilityRequest();
		// readFields appends to contacts, so it runs only on a fresh instance whose vector starts
		// empty. A second call would duplicate every contact.
		ta.readFields(e);
		return ta;
	}
	
	@Override
	public void serialize(Element arg0) {
		// Each field is passed on only when non-null. The session ID goes out under the name
		// fwSessionId, which is also the name readFields reads back.
		if(sessionId != null)
		{
			DomHelper.appendText(arg0, "fwSessionId", String.valueOf(sessionId), false);
		}
		if(loginName != null)
		{
			DomHelper.appendText(arg0, "loginName", String.valueOf(loginName), false);
		}
		if(contacts != null)
		{
			DomHelper.appendList(arg0, "contact", null, contacts);
		}
	}

	@Override
	public Element toElement(Element arg0) {
		// The new element is created from the owner document of arg0 but not attached to it, so
		// the caller must append the returned element.
		Element e = arg0.getOwnerDocument().createElement("getTelephonicAvailabilityRequest");
	    serialize(e);
	    return e;
	}

	/**
	 * Gets contacts details.
	 * 
	 * @return Vector <ContactId> object
	 */
	public Vector<ContactId> getContacts() {
	    // Returns the live vector, so the caller's changes show up in the next serialize() call.
	    return this.contacts;
	}


	/**
	 * ICS session ID.
	 * 
	 * @return instance of String
	 */	
	public String getSessionId() {
	    return this.sessionId;
	}
	
	/**
	 * Contact login name of the user performing the operation.
	 * 
	 * @return instance of String
	 */
	public String getLoginName() {
	    return this.loginName;
	}

	/**
	 * Core method for reading values of fields
	 * @param arg0 XML Element
	 * @throws Exception
	 */
	protected void readFields(Element arg0) throws Exception {
		setSessionId(DomHelper.readText(arg0, "fwSessionId", false));
		setLoginName(DomHelper.readText(arg0, "loginName", false));
		{
	        NodeList seq_gen = DomHelper.childElements(arg0, "contact");
	        if (seq_gen != null){
	            for (int i=0;i<seq_gen.getLength();i++){
	                ContactId contact_ = ContactId.fromElement((Element) seq_gen.item(i));
	                // Contacts keep the order of the contact elements in the input.
	                contacts.addElement(contact_);
	            }
	        }		
		}
	}


	/**
	 * Contacts for which telephonic availability information is
	 * being requested. 
	 *
	 * @param contacts Vector <ContactId> object
	 */
	public void setContacts(Vector<ContactId> contacts) {
	    this.contacts = contacts;
	}


	/**
	 * ICS session ID.
	 * 
	 * @param sessionId instance of String
	 */
	public void setSessionId(String sessionId) {
	    this.sessionId = sessionId;
	}

	
	/**
	 * Contact login name of the user performing the operation.
	 * 
	 * @param loginName instance of String
	 */
	public void setLoginName(String loginName) {
	    this.loginName = loginName;
	}

}
