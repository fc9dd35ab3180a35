/*
 * Keeps an in-memory list of contacts in which a newly added contact displaces earlier entries
 * that share one of its phone numbers or its IM address. The public methods are synchronized on
 * the registry and do all list access; the private helpers are called only from them.
 */
package com.lorrero.ics_frk.contact;

import com.lorrero.myic.util.StringUtils;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactRegistry {

	private List<IContact> contacts = new ArrayList<IContact>();

	public ContactRegistry() {
		super();
	}

	private IContact findByImAddress(String address) {
		if(!StringUtils.isEmpty(address)){
			for (IContact contact : contacts) {
				if (address.equals(contact.getImAddress())) {
					return contact;
				}
			}
		}
		return null;
	}

	/**
	 * The lookup number and the stored ones are compared normalized, so a number kept in another
	 * form (a directory's "+33 (0) 145678901" for a call from 0145678901) is found.
	 */
	private IContact findByNumber(String number) {
		if(!StringUtils.isEmpty(number)){
			String normalizedNumber = NumberingUtils.normalizeNumber(number, true);
			for (IContact contact : contacts) {
				for (PhoneNumber phone : contact.getPhoneNumbers()) {
					if (normalizedNumber.equals(NumberingUtils.normalizeNumber(phone.getNumber(), true))) {
						return contact;
					}
				}
			}
		}
		return null;
	}

	private void removeByImAddress(String address) {
		if(!StringUtils.isEmpty(address)){
			IContact found = findByImAddress(address);
			if(found != null) {
				contacts.remove(found);
			}
		}
	}

	private void removeByNumber(String number) {
		if(!StringUtils.isEmpty(number)){
			IContact found = findByNumber(number);
			if(found != null) {
				contacts.remove(found);
			}
		}
	}

	/**
	 * Example: if A holds number 0145678901 and B holds IM address x, adding C with both removes A
	 * and B before C is appended. Each lookup removes only its first match.
	 */
	public synchronized void add(IContact contact) {
		for (PhoneNumber phone : contact.getPhoneNumbers()) {
			removeByNumber(phone.getNumber());
		}
		removeByImAddress(contact.getImAddress());
		contacts.add(contact);
	}

	/**
	 * Linear scan by local contact id; a null id throws NullPointerException on unboxing.
	 */
	public synchronized IContact findById(Integer id) {
		int contactListSize = contacts.size();
		for ( int i=0; i<contactListSize; i++ )
		{
			IContact contact = contacts.get(i);
			if(id.intValue() == contact.getLocalContactId() )
			{
				return contact;
			}
		}
		return null;
	}

	/**
	 * person is matched as a phone number first; object is tried as an IM address only when no
	 * number matches.
	 */
	public synchronized IContact findByNumberOrIm(String person, String object) {
		IContact contact = findByNumber(person);
		if(contact == null) {
			contact = findByImAddress(object);
		}
		return contact;
	}

}
