/*
 * Shared view of one call log entry, which may be a call, a deferred instant message or a voice
 * message. It exposes the date, the contact, the direction, and the missed and unread flags, and
 * is Comparable so entries can be sorted, with the ordering left to implementers.
 */
package com.lorrero.ics_frk.infrastructure;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;
import com.lorrero.ics_frk.proxy.instantmessaging.IDeferredMsgItem;
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;

import java.util.Date;

public interface CallLogEntry extends Comparable<CallLogEntry> {
    Date getDate();
    IContact getContact();

    boolean isDeferredMessage();
    boolean isIncoming();
    boolean isMissed();
    boolean isUnread();

    // The kind of entry: a call, a deferred instant message or a voice message.
    default boolean isCallLogItem() { return this instanceof ICallLogItem; }
    /**
     * The three checks are independent instanceof tests, so an object implementing more than one
     * item interface reports true for each.
     */
    default boolean isInstantMessage() { return this instanceof IDeferredMsgItem; }
    default boolean isVoiceMessage() { return this instanceof IMessageItem; }
}
