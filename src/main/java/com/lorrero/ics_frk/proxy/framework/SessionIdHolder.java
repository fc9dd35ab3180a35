/*
 * Immutable SessionIdProvider that returns the id given at construction, which may be null.
 */
package com.lorrero.ics_frk.proxy.framework;

public class SessionIdHolder implements SessionIdProvider {
	private final String sessionId;

	public SessionIdHolder(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String getSessionId() {
		return sessionId;
	}
}
