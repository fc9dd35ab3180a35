/*
 * Marker action type for deleting the current message; it declares no methods.
 */
package com.lorrero.ics_frk.internal.action;

public interface IDeleteCurrentMessage extends Action {

}
