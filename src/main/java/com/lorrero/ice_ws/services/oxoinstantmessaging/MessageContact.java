/*
 * Pairs a Contact with a state string and converts the pair to and from a DOM element. readFields
 * looks up the "contact" child and hands it to Contact.fromElement, which yields null if
 * childElement returns null, then reads "state" as text. serialize writes the contact as a nested
 * object and the state as text, each only when set.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class MessageContact extends XmlSerializable {

	private Contact contact;
	private String state;

	public static MessageContact fromElement(Element e) throws Exception {
		if (e == null)
			return null;
		MessageContact instance = new MessageContact();
		instance.readFields(e);
		return instance;
	}

	public MessageContact() {
	}

	@Override
	public void serialize(Element e) {
		String str;
		if (contact != null) {
			str = null;
			DomHelper.appendObject(e, "contact", str, contact);
		}
		if (state != null) {
			str = String.valueOf(state);
			DomHelper.appendText(e, "state", str, false);
			str = null;
		}
	}

	@Override
	public Element toElement(Element parent) {
		Element e = parent.getOwnerDocument().createElement("MessageContact");
		serialize(e);
		return e;
	}

	public Contact getContact() {
		return contact;
	}

	public String getState() {
		return state;
	}

	protected void readFields(Element e) throws Exception {
		setContact(Contact.fromElement(DomHelper.childElement(e, "contact")));
		setState(DomHelper.readText(e, "state", false));
	}

	public void setContact(Contact value) {
		this.contact = value;
	}

	public void setState(String value) {
		this.state = value;
	}
}
