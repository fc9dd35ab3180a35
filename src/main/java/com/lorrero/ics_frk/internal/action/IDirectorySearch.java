/*
 * Marker action type for a directory search; it declares no methods.
 */
package com.lorrero.ics_frk.internal.action;

public interface IDirectorySearch extends Action {
	
}
