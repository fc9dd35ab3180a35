/*
 * Contract for a loaded call log: the kept records, the count before filtering, and the read and
 * unread subsets.
 */
package com.lorrero.ics_frk.proxy.communicationlog;

import java.io.Serializable;
import java.util.List;

public interface ICallLogs extends Serializable {

	public List<ICallLogItem> getCallRecords();

	public int getInitialCount();

	public List<ICallLogItem> getMarkedItems();

	public List<ICallLogItem> getUnmarkedItems();

	public int getCount();

}
