package com.lorrero.ics_frk.proxy.communicationlog;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;
import com.lorrero.ics_frk.list.ArrayItemList;

public interface ICallLogGroup extends Comparable<ICallLogGroup> {
	/** 
	 * Key used to sort the group
	 */
	int getSortKey();
	
	/**
	 * Get the group's contact
	 */
	public abstract IContact getContact();
	
	/**
	 * The proxy acts only on missed entries, casting them to ICallLogItem.
	 */
	public abstract ArrayItemList<CallLogEntry> getItems();

}
