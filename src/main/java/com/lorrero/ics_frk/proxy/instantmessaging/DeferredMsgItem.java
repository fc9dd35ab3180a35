/*
 * Adapts a deferred instant message from the service into a call-log entry: the sender address is
 * resolved to a contact at construction, entries order by date, and each one reports itself as
 * deferred, not incoming and not missed.
 */
package com.lorrero.ics_frk.proxy.instantmessaging;

import com.lorrero.ice_ws.services.icsinstantmessaging.DeferredMessage;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;

import java.util.Date;

/** Represents a deferred (offline) instant message */
public class DeferredMsgItem implements IDeferredMsgItem {

	private static final long serialVersionUID = -6813949377507551952L;
	
	private Date m_date;
	private IContact m_fromContact;
	private String m_message;
	private Boolean m_unread;
	private String m_id;

	/**
	 * Resolves the sender's address to a contact through the contact manager once, here.
	 */
	public DeferredMsgItem(DeferredMessage msg) {
		m_date = msg.getDate();
		m_id = msg.getId();
		m_fromContact = MyIcContext.getContactManager().contactForAddress(msg.getFrom());
		m_message = msg.getMessage();
		m_unread = msg.getUnread();
	}
	
	/**
	 * Ascending by date: an earlier item compares below a later entry of any kind.
	 */
	@Override
	public int compareTo(CallLogEntry another) {
		return m_date.compareTo(another.getDate());
	}

	@Override
	public IContact getContact() {
		return m_fromContact;
	}

	@Override
	public Date getDate() {
		return m_date;
	}
	
	@Override
	public boolean isDeferredMessage() {
		return true;
	}

	@Override
	public boolean isIncoming() {
		return false;
	}

	@Override
	public boolean isMissed() {
		return false;
	}

	@Override
	public boolean isUnread() {
		return m_unread;
	}

	@Override
	public void setUnread(boolean unread) {
		m_unread = unread;		
	}

	@Override
	public CharSequence getMessage() {
		return m_message;
	}

	@Override
	public String getItemId() {
		return m_id;
	}

	/**
	 * contactNameFormat is not used; the name is the sender contact's full name for contactKey.
	 */
	@Override
	public String getDisplayName(String contactKey, String contactNameFormat) {
		return m_fromContact.getFullName(contactKey);
		
	}

}
