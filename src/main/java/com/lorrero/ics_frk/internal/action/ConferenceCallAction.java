/*
 * Conference action, configured through ISessionControl's start and end session calls.
 */
package com.lorrero.ics_frk.internal.action;

public interface ConferenceCallAction extends ISessionControl {
}
