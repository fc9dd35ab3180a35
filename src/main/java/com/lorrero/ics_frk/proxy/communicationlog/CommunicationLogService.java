/*
 * Declares what a call log proxy offers: the shared item list, reacting to server event summaries,
 * paged downloads, and acknowledging or deleting entries singly, by group or all at once.
 */
package com.lorrero.ics_frk.proxy.communicationlog;

import com.lorrero.ice_ws.services.icseventsummary.EventSummary;
import com.lorrero.ics_frk.list.ArrayItemList;

public interface CommunicationLogService {
	ArrayItemList<ICallLogItem> getCallLogItems();

	void onEventSummaryChanged(EventSummary event);

	void deleteCallLogItems(ICallLogGroup group);

	void deleteCallLogItem(ICallLogItem item);

	void deleteAllMissedCallLogs();

	void acknowledgeCallLogItems(ICallLogGroup group);

	void downloadNextCallLogsPage();

	void acknowledgeCallLogItem(ICallLogItem item);

	void acknowledgeAllCallLogItems();

	void deleteAllCallLogs();

	void downloadFirstCallLogsPage();
	
	/**
	 * True when the last loaded page was full (countCallLogs() records), so more may follow.
	 */
	boolean hasMoreCallLogs();

}
