/*
 * Session action type; createSessionBound returns ClearCallAction as it.
 */
package com.lorrero.ics_frk.internal.action;

public interface SessionBoundAction extends ISessionSetter {
}
