/*
 * Marker type with no setters; createSession returns GetCallbackRequestsAction typed as this.
 */
package com.lorrero.ics_frk.internal.action;

public interface SessionAction extends Action {
}
