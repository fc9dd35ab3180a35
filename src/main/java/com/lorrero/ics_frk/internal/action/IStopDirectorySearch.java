/*
 * Marker action type for stopping a directory search; it declares no methods.
 */
package com.lorrero.ics_frk.internal.action;

public interface IStopDirectorySearch extends Action {
	
}
