/*
 * Groups call log entries into primary and secondary ICallLogGroup lists, returns the entries for
 * one contact, and recomputes the grouping or the recents on request.
 */
package com.lorrero.ics_frk.infrastructure;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;

public interface CallLogGrouping {
    void refreshGrouping();
    ArrayItemList<ICallLogGroup> getSecondaryLogs();
    ArrayItemList<ICallLogGroup> getPrimaryLogs();
    ItemList<CallLogEntry> getLogsFor(IContact contact);
    void refreshRecents();
}
