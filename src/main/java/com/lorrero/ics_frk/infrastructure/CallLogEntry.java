package com.lorrero.ics_frk.infrastructure;

import com.lorrero.ics_frk.contact.IContact;

import java.util.Date;

/**
 * Comparable so groups can be sorted; CallLogGrouper sorts in reverse natural order.
 */
public interface CallLogEntry extends Comparable<CallLogEntry> {
    Date getDate();
    IContact getContact();

    boolean isDeleted();
    boolean isIncoming();
    boolean isMissed();
    boolean isUnread();
}
