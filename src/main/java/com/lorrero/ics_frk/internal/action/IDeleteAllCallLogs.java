/*
 * Marker action type for deleting all call logs; it declares no methods.
 */
package com.lorrero.ics_frk.internal.action;

public interface IDeleteAllCallLogs extends Action {

}
