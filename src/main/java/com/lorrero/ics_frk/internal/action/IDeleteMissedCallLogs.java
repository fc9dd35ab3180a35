/*
 * Marker action type for deleting missed call logs; it declares no methods.
 */
package com.lorrero.ics_frk.internal.action;

public interface IDeleteMissedCallLogs extends Action {

}
