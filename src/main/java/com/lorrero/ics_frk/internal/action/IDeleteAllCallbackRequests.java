/*
 * Marker action type for deleting all callback requests; it declares no methods.
 */
package com.lorrero.ics_frk.internal.action;

public interface IDeleteAllCallbackRequests extends Action {

}
