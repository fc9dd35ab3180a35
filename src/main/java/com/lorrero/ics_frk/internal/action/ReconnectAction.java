/*
 * Reconnect action configured through ISessionControl's two session calls.
 */
package com.lorrero.ics_frk.internal.action;

public interface ReconnectAction extends ISessionControl {
}
