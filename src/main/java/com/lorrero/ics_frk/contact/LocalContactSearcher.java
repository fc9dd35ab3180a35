/*
 * Declares lookups over local contacts by id, name, full name, number or IM address, plus matching
 * an existing contact and counting pattern matches.
 */
package com.lorrero.ics_frk.contact;

import java.util.List;

public interface LocalContactSearcher {

	IContact findMatching(IContact nativeContactToSearch);

	int searchRawContactIdByContactId(int id);

	IContact findById(int id);

	List<IContact> searchByName(String patternQuery);

	List<IContact> searchByFullName(String patternQuery);

	IContact findByNumber(String number);

	IContact findByImAddressLocal(String number);

	IContact findByImAddressExact(String number);

	int countMatches(String pattern);



}
