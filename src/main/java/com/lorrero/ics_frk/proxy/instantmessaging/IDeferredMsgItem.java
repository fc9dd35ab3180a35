/*
 * Adds to a call-log entry the id, text, unread flag and display name of a deferred instant
 * message, and makes it serializable.
 */
package com.lorrero.ics_frk.proxy.instantmessaging;

import com.lorrero.ics_frk.infrastructure.CallLogEntry;

import java.io.Serializable;

/** Represents a deferred (offline) instant message */
public interface IDeferredMsgItem extends Serializable, CallLogEntry {

	void setUnread(boolean b);
	
	String getItemId();
	
	CharSequence getMessage();
	
	String getDisplayName(String contactKey, String contactNameFormat);
	
}
