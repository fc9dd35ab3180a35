/*
 * Represents one remote participant of a logged call, built from either a web-service RemoteParty
 * or a pair of JSON objects. Both constructors resolve the matching contact through the
 * application's contact manager. An anonymous party keeps no phone number. Otherwise the raw
 * number is normalised through NumberingUtils. Equality and hashing rest on contact and number, so
 * parties from either source compare alike.
 */
package com.lorrero.ics_frk.proxy.communicationlog;

import app.services.JsonParser;

import com.lorrero.ice_ws.services.icscommunicationlog.CallRecord;
import com.lorrero.ice_ws.services.icscommunicationlog.RemoteParty;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;

import java.util.ArrayList;
import java.util.Vector;

public class CallLogParty implements ICallLogParty {

	// ***********************************************************************
	// Class Variables
	// ***********************************************************************

	private static final long 	serialVersionUID 	= -9096418853126595870L;

	// ***********************************************************************
	// Instance Variables
	// ***********************************************************************

	private String 		m_phoneNumber;
	private boolean 	m_isAnonymous;
	private IContact 	m_contact;

	// ***********************************************************************
	// Constructors
	// ***********************************************************************

	public CallLogParty(RemoteParty remoteParty, String securityDeviceId) {
		// The contact is looked up before anonymity is checked, so it is resolved even for
		// anonymous parties.
		m_contact = MyIcContext.getContactManager().contactForRemoteParty(remoteParty, securityDeviceId);
		Boolean wsAnonymous = remoteParty.getAnonymous();
		// A missing anonymous flag (null) counts as not anonymous, so such a party gets a
		// formatted phone number.
		if (wsAnonymous != null && wsAnonymous.booleanValue()) {
			m_isAnonymous = true;
		} else {
			m_isAnonymous = false;
			String wsPhoneNumber = remoteParty.getPhoneNumber();
			m_phoneNumber = NumberingUtils.formatNumber(wsPhoneNumber, true);
		}
	}

	public CallLogParty(boolean isAnonymous, JsonParser jsonReporter, JsonParser jsonConversationParty) throws Exception {
		m_isAnonymous = isAnonymous;

		// The raw number is read even for anonymous parties, because the contact lookup below
		// receives it in every case. A null conversation party yields a null number.
		String wsPhoneNumber = (jsonConversationParty != null) ? jsonConversationParty.getString("phoneNumber") : null;
		// Only a non-anonymous party keeps a formatted number, so an anonymous party's
		// getPhoneNumber stays null.
		if (!isAnonymous) {
			m_phoneNumber = NumberingUtils.formatNumber(wsPhoneNumber, true);
		}

		m_contact = MyIcContext.getContactManager().contactForParticipant(m_isAnonymous, jsonReporter, jsonConversationParty, wsPhoneNumber);
	}

	// ***********************************************************************
	// Static Methods
	// ***********************************************************************

	public static ArrayList<ICallLogParty> createParties(CallRecord callRecord, String securityDeviceId) {
		Vector<RemoteParty> remoteParties = callRecord.getRemoteParties();
		ArrayList<ICallLogParty> parties = new ArrayList<ICallLogParty>();
		for (RemoteParty remoteParty : remoteParties) {
			ICallLogParty party = new CallLogParty(remoteParty, securityDeviceId);
			// Inserting at index 0 reverses the record's order, so remote parties A, B, C come
			// back as C, B, A.
			parties.add(0,  party);
		}
		return parties;
	}

	// ***********************************************************************
	// ICallLogParty
	// ***********************************************************************

	@Override
	public boolean isAnonymous() {
		return m_isAnonymous;
	}

	@Override
	public IContact getContact() {
		return m_contact;
	}

	@Override
	public String getPhoneNumber() {
		return m_phoneNumber;
	}

	// ***********************************************************************
	// Object
	// ***********************************************************************

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CallLogParty other = (CallLogParty)obj;
		// The anonymous flag takes no part in equality, so an anonymous and a named party with the
		// same contact and number are equal.
		if (m_contact == null) {
			if (other.m_contact != null) {
				return false;
			}
		} else if (!m_contact.equals(other.m_contact)) {
			return false;
		}
		if (m_phoneNumber == null) {
			if (other.m_phoneNumber != null) {
				return false;
			}
		} else if (!m_phoneNumber.equals(other.m_phoneNumber)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((m_contact == null) ? 0 : m_contact.hashCode());
		result = prime * result + ((m_phoneNumber == null) ? 0 : m_phoneNumber.hashCode());
		return result;
	}

	// ***********************************************************************
	// Getters and Setters
	// ***********************************************************************

	@Override
	public void setContact(IContact contact) {
		// Contact feeds equals and hashCode. A party stored in a hash-based collection must be
		// removed before its contact is changed, or it can no longer be found.
		m_contact = contact;
	}

}
