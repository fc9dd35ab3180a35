/*
 * Single-method source of a session id string, used by sessions and holders.
 */
package com.lorrero.ics_frk.proxy.framework;

public interface SessionIdProvider {
	String getSessionId();
}
