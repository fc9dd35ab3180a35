/*
 * Declares a contact store with size, name search, removal, clearing, adding and lookups by number
 * or address.
 */
package com.lorrero.ics_frk.contact;

import java.util.List;

public interface ContactStore {

	int size();

	List<IContact> searchByNames(String[] assignedSearchPattern,boolean recursive);

	void clear();

	void remove(IContact contact);

	IContact findByNumber(String officeNumber);

	IContact findByImAddress(String imAddress);

	IContact findByAddress(String imAddress);

	void add(IContact contact);

}
