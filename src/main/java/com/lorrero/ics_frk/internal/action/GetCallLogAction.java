/*
 * Marker type with no setters; createGetCallLog returns it.
 */
package com.lorrero.ics_frk.internal.action;

public interface GetCallLogAction extends Action {
}
