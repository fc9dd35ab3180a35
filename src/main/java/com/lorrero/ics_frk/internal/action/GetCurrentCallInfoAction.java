/*
 * Marker type with no setters, returned by createGetCurrentCallInfoAction.
 */
package com.lorrero.ics_frk.internal.action;

public interface GetCurrentCallInfoAction extends Action {
}
