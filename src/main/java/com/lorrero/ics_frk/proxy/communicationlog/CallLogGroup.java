/*
 * Groups call-log entries, meant to belong to one contact, and orders groups in two ways.
 * getSortKey ranks a group by how many of its entries are unread. compareTo ranks groups by the
 * date of each group's first entry. The entry list is created empty in the constructor, and
 * callers fill it through getItems.
 */
package com.lorrero.ics_frk.proxy.communicationlog;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;
import com.lorrero.ics_frk.list.ArrayItemList;

public class CallLogGroup implements ICallLogGroup {
	
	private ArrayItemList<CallLogEntry> items;
	
	private IContact contact;

	public CallLogGroup() {
		super();
		this.items = new ArrayItemList<CallLogEntry>();
	}

	/* (non-Javadoc)
	 * @see com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup#getSortKey()
	 */
	@Override
	public int getSortKey() {
		// Counts the unread entries, so three unread calls out of five give 3, and an empty group
		// gives 0.
		int sortKey = 0;
		for (CallLogEntry call : getItems().getItems()) {
			if (call.isUnread()) sortKey++;
		}
		return sortKey;
	}
	
	/* (non-Javadoc)
	 * @see com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup#getContact()
	 */
	@Override
	public IContact getContact() {
		return this.contact;
	}

	/* (non-Javadoc)
	 * @see com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup#compareTo(com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup)
	 */
	@Override
	public int compareTo(ICallLogGroup another) {
		// Both groups must hold at least one entry, and the other group must be a CallLogGroup,
		// because only the entry at index 0 of each is compared.
		return items.get(0).getDate().compareTo(((CallLogGroup)another).getItems().get(0).getDate());
	}

	/* (non-Javadoc)
	 * @see com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup#getItems()
	 */
	@Override
	public ArrayItemList<CallLogEntry> getItems() {
		return items;
	}

	public void setContact(IContact contact) {
		this.contact = contact;
	}

	
}
