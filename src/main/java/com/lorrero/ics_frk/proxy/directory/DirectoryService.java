/*
 * Defines the directory search contract. Searches by full name (optionally limited to contacts
 * with an IM address or an office number), by email, by phone number or by a multi-attribute term
 * deliver contacts through SearchCallback, possibly over several onResults calls before onFinished
 * or onFailure.
 */
package com.lorrero.ics_frk.proxy.directory;

import com.lorrero.ics_frk.contact.IContact;

import java.util.List;

public interface DirectoryService {
	
	public interface SearchCallback {
		void onResults(List<IContact> contacts);
		void onFinished();
		void onFailure();
	}
	
	public interface SimpleCallback {
		void onDone();
	}
	
	void searchByFullName(String name, SearchCallback callback);
	void searchByFullNameInContactsHavingIMAddress(String name, SearchCallback callback);
	void searchByFullNameInContactsHavingOfficeNumber(String name, SearchCallback callback);
	void searchByEmail(String email, SearchCallback callback);
	void searchByNumber(String phone, SearchCallback callback);
	void searchWithAttributes(String term, SearchCallback callback);
	void stopSearch();
	
	void loadAttributes();
	
	boolean isMultiValued();
}
