package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.contact.IContact;

/**
 * Contact action inputs: the contact to update, the search text and two filter flags.
 */
public interface IContactSettings extends Action {

	/**
	 * sets the contact parameters
	 * @param contact
	 */
	void setContact(IContact contact);

	/**
	 * sets whether only contacts with a number are searched
	 * @param numberOnly
	 */
	void setFilterContactsWithNumberOnly(boolean numberOnly);

	/**
	 * sets the search text
	 * @param filterValue
	 */
	void setFilterValue(String filterValue);

	/**
	 * sets whether only contacts with an IM address are searched
	 * @param imAddressOnly
	 */
	void setFilterContactsWithImAddressOnly(boolean imAddressOnly);

}
