/*
 * Declares the contact operations of a search manager: pattern searches whose results collect in a
 * shared item list, cancelling a search, local and remote detail updates with a completion, photo
 * download and saving.
 */
package com.lorrero.ics_frk.contact;

import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.contactprofile.ContactProfileLookup;

public interface ContactManager {

	ItemList<IContact> getContacts();

	void searchByName(String pattern);

	void searchByAlternate(String pattern);

	void searchByPattern(String pattern);

	void cancelSearch();

	boolean updateContactLocally(IContact contact);

	boolean updateContactByImLocally(IContact contact);
    
	void updateContactDetails(IContact contact, ContactProfileLookup.Completion completion);

	void downloadPhotoAsync(IContact contact);

	void saveContact(IContact contact);

	void updateContact(IContact updatedContact);
}
