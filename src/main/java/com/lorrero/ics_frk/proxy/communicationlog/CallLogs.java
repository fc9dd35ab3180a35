/*
 * Builds the list of call-log items for display, from either a web-service record vector or a JSON
 * report. Each constructor filters while loading. The web-service path drops records tagged as ACS
 * calls, and the JSON path drops IM records when the user lacks collaboration. getInitialCount
 * keeps the number of records before filtering, while getCount and the read and unread views work
 * on the filtered list.
 */
package com.lorrero.ics_frk.proxy.communicationlog;

import app.services.JsonParser;

import com.lorrero.ice_ws.services.icscommunicationlog.CallRecord;
import com.lorrero.ice_ws.services.icscommunicationlog.TagValuePair;
import com.lorrero.ics_frk.application.MyIcContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CallLogs implements ICallLogs {

	// ***********************************************************************
	// Class Variables
	// ***********************************************************************

	private static final long 	serialVersionUID 	= 4520567519361173245L;

	public static final String 	ACS_CALL_TAG 		= "APP_TAG_ACS_CALL";

	// ***********************************************************************
	// Instance Variables
	// ***********************************************************************

	private List<ICallLogItem> 	m_callRecords 		= new ArrayList<ICallLogItem>();
	private int 				m_initialCount 		= 0;

	// ***********************************************************************
	// Constructors
	// ***********************************************************************

	public CallLogs(Vector<CallRecord> wsCallRecords) {
		// Counted before filtering: ten records with two ACS-tagged ones give an initial count of
		// 10 but a getCount of 8.
		m_initialCount = wsCallRecords.size();
		for (CallRecord wsCallRecord : wsCallRecords) {
			if (!hasAcsTag(wsCallRecord)) {
				m_callRecords.add(new CallLogItem(wsCallRecord));
			}
		}
	}

	public CallLogs(JsonParser jsonReport) throws Exception {
		// The loop below runs over every index up to this size.
		m_initialCount = jsonReport.getArraySize("comHistoryRecords");
		for (int i = 0; i < m_initialCount; i++) {
			JsonParser jsonReportItem = jsonReport.getObjectAtIndex("comHistoryRecords", i);
			// Every record is parsed into an item, even one that the check below then discards.
			CallLogItem callLogItem = new CallLogItem(jsonReportItem);
			
			// IM records are only kept when the user has IM enabled
			if (MyIcContext.getInfrastructure().getUser().isCollaborationEnabled()) {
				m_callRecords.add(callLogItem);
			} else if (callLogItem.getType() != CallLogType.IM) {
				m_callRecords.add(callLogItem);
			}
		}
	}

	// ***********************************************************************
	// Private Methods
	// ***********************************************************************

	private boolean hasAcsTag(CallRecord wsCallRecord) {
		// Null or empty tags mean no ACS tag. Only the tag name is matched, and its value is
		// ignored. Calling equals on the constant makes a null tag name simply not match.
		if (wsCallRecord.getTags() != null && !wsCallRecord.getTags().isEmpty()) {
			for (TagValuePair tagValuePair : wsCallRecord.getTags()) {
				if (ACS_CALL_TAG.equals(tagValuePair.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	// ***********************************************************************
	// ICallLogs
	// ***********************************************************************

	/*
	 * @see com.lorrero.ics_frk.proxy.communicationlog.ICallLogs#getCallRecords()
	 */
	@Override
	public List<ICallLogItem> getCallRecords() {
		// Returns the stored list itself, so changes a caller makes show up in this object and in
		// later marked or unmarked queries.
		return m_callRecords;
	}

	/*
	 * @see com.lorrero.ics_frk.proxy.communicationlog.ICallLogs#getInitialCount()
	 */
	@Override
	public int getInitialCount() {
		return m_initialCount;
	}

	@Override
	public List<ICallLogItem> getMarkedItems() {
		// Marked means already read, meaning isUnread is false. Each call builds a new list, and
		// marked and unmarked together cover every retained record.
		ArrayList<ICallLogItem> markedItems = new ArrayList<ICallLogItem>();
		for (ICallLogItem callLogItem : m_callRecords) {
			if (!callLogItem.isUnread()) {
				markedItems.add(callLogItem);
			}
		}
		return markedItems;
	}

	@Override
	public List<ICallLogItem> getUnmarkedItems() {
		ArrayList<ICallLogItem> unmarkedItems = new ArrayList<ICallLogItem>();
		for (ICallLogItem callLogItem : m_callRecords) {
			if (callLogItem.isUnread()) {
				unmarkedItems.add(callLogItem);
			}
		}
		return unmarkedItems;
	}

	@Override
	public int getCount() {
		return m_callRecords.size();
	}

}
