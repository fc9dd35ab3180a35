/*
 * Contract for a server session that supplies its id and supports login, relogin, logout and
 * capability checks.
 */
package com.lorrero.ics_frk.proxy.framework;

public interface FrameworkSession extends SessionIdProvider {
	void logout();

	String getClientType();

	boolean isPresenceEnabled();

	void setSessionId(String sessionId);

	boolean isSuspended();

	boolean isRoutingManagementEnabled();

	void relogin();

	void login(String sipName, String sipPassword);
}
