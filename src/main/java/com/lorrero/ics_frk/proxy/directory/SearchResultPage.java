/*
 * Holds one page of directory search results, with its status string converted to a
 * SearchResultCode. A null or unparseable status is treated as FINISH, which ends paging for the
 * caller instead of reporting a failure.
 */
package com.lorrero.ics_frk.proxy.directory;

import app.logging.LoggerHolder;
import com.lorrero.ice_ws.services.icsuda.SearchResult;
import com.lorrero.ice_ws.types.SearchResultCode;

import java.util.Vector;

public class SearchResultPage {
	
	private SearchResultCode resultCode;
	private Vector<SearchResult> contacts = new Vector<SearchResult>();
	
	public SearchResultPage(String status, Vector<SearchResult> contacts) {
		this.resultCode = parseResultCode(status);
		// The given vector replaces the default empty one, so a null argument leaves contacts
		// null.
		this.contacts = contacts;
	}
	
	private SearchResultCode parseResultCode(String status) {
		if (status == null)
			return SearchResultCode.FINISH;
		
		try {
			return SearchResultCode.parse(status);
		} catch (Exception e) {
			LoggerHolder.getLogger().error("SearchResultCode", "bad SearchResultCode string " + status);
			return SearchResultCode.FINISH;
		}
	}

	public Vector<SearchResult> getContacts() {
		return contacts;
	}
	
	public SearchResultCode getResultCode() {
		return resultCode;
	}
}
