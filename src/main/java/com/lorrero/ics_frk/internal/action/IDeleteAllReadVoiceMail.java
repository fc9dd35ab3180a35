/*
 * Marker action type for deleting all read voice mail; it declares no methods.
 */
package com.lorrero.ics_frk.internal.action;

public interface IDeleteAllReadVoiceMail extends Action {

}
