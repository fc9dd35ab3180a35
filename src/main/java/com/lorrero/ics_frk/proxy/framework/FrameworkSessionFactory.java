/*
 * Contract for setting up a framework session against a service registry and the platform, logging
 * in with SIP credentials, reacting to session-change events, and resetting or shutting down. Its
 * login also takes an event sender, an HTTP client factory and a Runnable restart callback.
 */
package com.lorrero.ics_frk.proxy.framework;

import events.EventMessage;
import app.services.AppServices;

import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.internal.event.EventSender;

public interface FrameworkSessionFactory {
	void shutdown();
	void onSessionChanged(EventMessage eventInfo, boolean reloginEnabled);
	void reset();
	void login(String sipName, String sipPassword, IMyicHttpClientFactory httpClientManager, EventSender eventSender,
			ServiceRegistry serviceRegistry, Runnable restartCallback);
	void initializeSession(ServiceRegistry serviceRegistry, AppServices platform,
			IMyicHttpClientFactory httpClientManager, EventSender eventSender, String dataProxyHost);
}
