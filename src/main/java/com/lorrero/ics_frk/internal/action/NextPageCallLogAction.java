/*
 * Marker type with no setters, returned by createNextPageCallLog.
 */
package com.lorrero.ics_frk.internal.action;

public interface NextPageCallLogAction extends Action {
}
