package com.lorrero.ics_frk.proxy.framework;

import app.services.AppServices;

import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.ics.adapter.IcsServiceException;

/**
 * Maps service tags to URLs. FrameworkSessionImpl treats an empty or null URL as an unavailable
 * service.
 */
public interface ServiceRegistry {

	/**
	 * Reports the outcome of startService or initialize: success, or the failure exception.
	 */
	interface ResultCallback {
		void onSuccess();

		void onFailure(IcsServiceException e);
	}

	public interface ConnectListener {
		void onConnected();
	}

	/**
	 * Getting the URL from a service identifier (IcsServiceTag)
	 *
	 * @param tag The identifier
	 * @return The URL
	 */
	String getServiceUrl(IcsServiceTag tag);

	void startService(final String realm, boolean forceResolve, ResultCallback resultCallback);

	/**
	 * Sets the url of a service tag
	 */
	void setServiceUrl(IcsServiceTag tag, String url, String service);

	/**
	 * Return the realm
	 */
	String getRealm();

	void initialize(FrameworkSession session, IMyicHttpClientFactory cliFactory, final AppServices platform,
			ResultCallback resultCallback);

	void reconnect(FrameworkSession session, IMyicHttpClientFactory cliFactory, final AppServices platform);

	boolean isAvailable();

	void addListener(ConnectListener listener);

	String getServiceName(IcsServiceTag tag);
}
