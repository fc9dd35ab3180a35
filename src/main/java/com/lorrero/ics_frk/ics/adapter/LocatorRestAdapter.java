/*
 * Implements the session service over REST against the ICS_API_FRAMEWORK_REST and ICS_LOCATOR_REST
 * endpoints. Each method creates a new RestAsyncRequest and sends one request. The RestResponse is
 * adapted by wrapJsonCallback for calls that return JSON, or by wrapVoidCallback for calls that
 * only report completion. The session id provider is the only mutable state. It comes from the
 * four-argument constructor or from setConnectionInfo, and with the three-argument constructor it
 * stays null until setConnectionInfo is called. Every request except authenticate passes this
 * provider to RestAsyncRequest.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.SessionService;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.services.JsonParser;

import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.RestAsyncRequest;
import com.lorrero.ics_frk.http.RestResponse;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.framework.SessionIdProvider;

public class LocatorRestAdapter implements SessionService
{
	private final static String LOG_TAG = "IcsLocatorServiceRESTAdapter";

	private final ServiceRegistry endpointResolver;
	private final IMyicHttpClientFactory httpClientFactory;
	/**
	 * Not final, because setConnectionInfo can replace it at any time. Requests made after that
	 * use the new provider.
	 */
	private SessionIdProvider proxyFramework;
	private final IDeviceIdentity actionDispatcher;

	public LocatorRestAdapter(ServiceRegistry endpointResolver,
			IMyicHttpClientFactory httpClientFactory, IDeviceIdentity actionDispatcher)
	{
		this.endpointResolver = endpointResolver;
		this.httpClientFactory = httpClientFactory;
		this.actionDispatcher = actionDispatcher;
	}

	public LocatorRestAdapter(SessionIdProvider proxyFramework, ServiceRegistry endpointResolver,
			IMyicHttpClientFactory httpClientFactory, IDeviceIdentity actionDispatcher)
	{
		this.proxyFramework = proxyFramework;
		this.endpointResolver = endpointResolver;
		this.httpClientFactory = httpClientFactory;
		this.actionDispatcher = actionDispatcher;
	}

	/**
	 * The exception is passed through unchanged. The body parser is read only when there is no
	 * exception, so a failed request delivers null data.
	 */
	private ResultCallback<RestResponse> wrapJsonCallback(
			final ResultCallback<JsonParser> callback)
	{
		return new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result)
			{
				ServiceResult<JsonParser> converted = new ServiceResult<JsonParser>(
						result.getException(), (result.hasException() ? null : result.getData()
								.getParser()));
				callback.onResult(converted);
			}
		};
	}

	private ResultCallback<RestResponse> wrapVoidCallback(final CompletionCallback callback)
	{
		return new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result)
			{
				// Always completes through onResult. A null exception signals success, matching the
				// CompletionCallback convention.
				ServiceError converted = new ServiceError(result.getException());
				callback.onResult(converted);
			}
		};
	}

	/**
	 * Both URLs share the ICS_API_FRAMEWORK_REST base and differ only in the suffix, /sessions or
	 * /subscriptions.
	 */
	private String getSessionsUrl()
	{
		return endpointResolver.getServiceUrl(IcsServiceTag.ICS_API_FRAMEWORK_REST) + "/sessions";
	}

	private String getSubscriptionsUrl()
	{
		return endpointResolver.getServiceUrl(IcsServiceTag.ICS_API_FRAMEWORK_REST)
				+ "/subscriptions";
	}

	// Escapes backslashes and quotes so the value can be embedded in a JSON string literal
	private static String escapeJson(String value)
	{
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again. For example, a"b\c becomes a\"b\\c.
		return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	@Override
	public void logout(final CompletionCallback callback)
	{
		// DELETEs {api}/sessions and marks the request to ignore forbidden responses.
		String url = getSessionsUrl();
		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.setIgnoreForbidden(true);
		request.delete(url, wrapVoidCallback(callback));
	}

	@Override
	public void login(ResultCallback<JsonParser> callback)
	{
		// POSTs to {api}/sessions/keepalive with no body.
		String url = getSessionsUrl() + "/keepalive";
		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.setIgnoreForbidden(true);
		request.post(url, wrapJsonCallback(callback));
	}

	@Override
	public void refreshSession(ResultCallback<JsonParser> callback)
	{
		// This call and restoreSession use the locator endpoint rather than the API framework one.
		// They fetch /services and /servers respectively.
		String url = endpointResolver.getServiceUrl(IcsServiceTag.ICS_LOCATOR_REST) + "/services";
		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.get(url, wrapJsonCallback(callback));
	}

	@Override
	public void restoreSession(ResultCallback<JsonParser> callback)
	{
		String url = endpointResolver.getServiceUrl(IcsServiceTag.ICS_LOCATOR_REST) + "/servers";
		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.get(url, wrapJsonCallback(callback));
	}

	@Override
	public void setAutoReconnect(boolean autoReconnect, CompletionCallback callback)
	{
		// The body is the bare word true or false, not JSON, so the content type is changed to
		// text/plain.
		String data = autoReconnect ? "true" : "false";
		String url = getSessionsUrl() + "/release";
		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.setJsonBody(data);
		request.setContentType("text/plain");
		request.post(url, wrapVoidCallback(callback));
	}

	@Override
	public void suspendSession(ResultCallback<JsonParser> callback)
	{
		String url = getSessionsUrl();
		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.get(url, wrapJsonCallback(callback));
	}

	@Override
	public SessionIdProvider getConnectionInfo()
	{
		return proxyFramework;
	}

	@Override
	public void resumeSession(ResultCallback<JsonParser> callback)
	{
		// The application name goes in the query string of a GET on the sessions URL, with
		// forbidden responses ignored.
		String url = getSessionsUrl() + "/?applicationName=OTC_PHONE_ANDROID";
		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.setIgnoreForbidden(true);
		request.get(url, wrapJsonCallback(callback));
	}

	@Override
	public void setConnectionInfo(SessionIdProvider info)
	{
		proxyFramework = info;
	}

	@Override
	public void authenticate(String username, String password, ResultCallback<JsonParser> callback)
	{
		// A null provider is passed here, unlike every other request in this class.
		RestAsyncRequest request = new RestAsyncRequest(null, httpClientFactory, actionDispatcher);

		String url = endpointResolver.getServiceUrl(IcsServiceTag.ICS_API_FRAMEWORK_REST)
				+ "/authenticate";

		// Both values are escaped before they are embedded. A null value becomes the text null
		// inside the quotes, because string concatenation turns the null returned by escapeJson
		// into that text.
		String data = "{\"login\":" + "\"" + escapeJson(username) + "\"" + ", \"password\":" + "\""
				+ escapeJson(password) + "\"" + "}";

		request.setJsonBody(data);
		request.post(url, wrapJsonCallback(callback));
	}

	@Override
	public void selectServer(String sessionId, ResultCallback<JsonParser> callback)
	{
		// The sessionId fills the single ids entry of a selector for onSessionReleaseRequest
		// events. The body also fixes version 1.0, mode CHUNK, format JSON and a timeout given as
		// the string "10".
		String data = String
				.format("{ \"filter\" : {\"selectors\" : [{\"ids\": [\"%s\"],\"names\":[\"onSessionReleaseRequest\"],\"families\": [], \"origins\": []"
						+ "}]}, "
						+ "\"version\": \"1.0\","
						+ "\"mode\": \"CHUNK\","
						+ "\"format\":\"JSON\", \"timeout\": \"10\" }", sessionId);

		String url = getSubscriptionsUrl();

		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);

		LoggerHolder.getLogger().debug(LOG_TAG,
				"subscribeToOnSessionReleaseRequest POST " + url + " parameters " + data);

		request.setJsonBody(data);
		request.post(url, wrapJsonCallback(callback));
	}

	@Override
	public void ping(ResultCallback<JsonParser> callback)
	{
		String url = getSessionsUrl();
		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.setIgnoreForbidden(true);
		// POSTs the application name as a JSON body to the sessions URL, with forbidden responses
		// ignored.
		String data = "{\"applicationName\":\"OTC_PHONE_ANDROID\"}";
		request.setJsonBody(data);
		request.post(url, wrapJsonCallback(callback));
	}
}
