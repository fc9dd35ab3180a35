/*
 * Marker action type for updating the event summary; it declares no methods.
 */
package com.lorrero.ics_frk.internal.action;

public interface IUpdateEventSummary extends Action {

}
