/*
 * Marker type with no setters, returned by the factory's createGetMessages.
 */
package com.lorrero.ics_frk.internal.action;

public interface GetMessagesAction extends Action {
}
