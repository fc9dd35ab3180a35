/*
 * Hold action configured only by the session passed to setSession.
 */
package com.lorrero.ics_frk.internal.action;

public interface HoldCallAction extends ISessionSetter {
}
