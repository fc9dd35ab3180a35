/*
 * Marker type with no setters, returned by createGetTelephonicState.
 */
package com.lorrero.ics_frk.internal.action;

public interface GetTelephonicStateAction extends Action {
}
