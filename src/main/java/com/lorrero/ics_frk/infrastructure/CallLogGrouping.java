package com.lorrero.ics_frk.infrastructure;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.communicationlog.CallLogGroup2;

/**
 * Splits log items into per-contact groups held in two lists, and asks the sources to reload.
 */
public interface CallLogGrouping {
    void refreshGrouping();
    ArrayItemList<CallLogGroup2> getSecondaryLogs();
    ArrayItemList<CallLogGroup2> getPrimaryLogs();
    ItemList<CallLogEntry> getLogsFor(IContact contact);
    void refreshRecents();
}
