/*
 * Contract for one participant of a call: anonymity, a replaceable contact, and a phone number.
 */
package com.lorrero.ics_frk.proxy.communicationlog;

import com.lorrero.ics_frk.contact.IContact;

import java.io.Serializable;

public interface ICallLogParty extends Serializable {

	public boolean isAnonymous();

	public IContact getContact();

	void setContact(IContact contact);

	public String getPhoneNumber();
}
