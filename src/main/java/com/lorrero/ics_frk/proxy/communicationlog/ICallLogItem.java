/*
 * Contract for one call-log record: its state flags, identifiers, note, display name, type and
 * parties. Extending CallLogEntry lets records be collected into a CallLogGroup and supplies the
 * isUnread flag that CallLogs uses to split read from unread. Serializable lets whole logs be
 * stored or passed as objects.
 */
package com.lorrero.ics_frk.proxy.communicationlog;

import com.lorrero.ics_frk.infrastructure.CallLogEntry;
import com.lorrero.ics_frk.proxy.managerassistanticm.AssistantInfo;

import java.io.Serializable;
import java.util.ArrayList;

public interface ICallLogItem extends Serializable, CallLogEntry {
	public boolean isOutgoing();
	public boolean isAcknowledged();
	public boolean isMultiParty();
	public boolean isMissedCall();
	public boolean isConference();
	public boolean isHeld();
	public boolean isAnswered();
	public boolean isTransferred();
	public boolean isAnonymous();

	public long getItemId();
	public long getDuration();
	public String getPhoneNumber();
	public String getNote();
	public String getDisplayName(); 
	public String formatName(String firstName, String lastName);
	public void setMarked(boolean markedAsRead);
	public CallLogType getType();
	public CallLogType getCallType();
	public ICallLogParty getParty();

	public ArrayList<ICallLogParty> getParties(); 
	public AssistantInfo getAssistantInfo();
}
