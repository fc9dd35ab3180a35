/*
 * Implements the call-log service over REST. Each of the four request operations builds a URL from
 * the communication-log REST address in the service registry, plus a JSON body for
 * acknowledgement, sends it with a fresh RestAsyncRequest and answers through the caller's
 * callback. The session, HTTP client factory and device identity from the constructor go into
 * every request, and the registry is read on every call to resolve the base URL. Request callbacks
 * reach the private result helpers through the static relay methods, using the outer instance.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.ics.client.CallLogService;
import app.logging.LoggerHolder;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.RestAsyncRequest;
import com.lorrero.ics_frk.http.RestResponse;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.communicationlog.CallDirection;
import com.lorrero.ics_frk.proxy.communicationlog.CallLogs;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.util.Vector;

public class RestCallLogServiceAdapter implements CallLogService {

	private static final String LOG_TAG = "IcsUnifiedComLogServiceAdapter";

	/**
	 * Fixed page length, sent as the limit of every fetch and also returned by countCallLogs.
	 */
	private static final int PAGE_SIZE = 100;

	private final FrameworkSession frameworkSession;

	private final ServiceRegistry serviceRegistry;

	private final IMyicHttpClientFactory httpClientFactory;

	private final IDeviceIdentity deviceIdentity;

	public RestCallLogServiceAdapter(FrameworkSession frameworkSession, ServiceRegistry serviceRegistry, IMyicHttpClientFactory httpClientFactory, IDeviceIdentity deviceIdentity) {

		this.frameworkSession = frameworkSession;
		this.serviceRegistry = serviceRegistry;
		this.httpClientFactory = httpClientFactory;
		this.deviceIdentity = deviceIdentity;
	}

	/**
	 * Sends a DELETE whose recordIdList query holds the ids joined by commas, so ids 5 and 7 give
	 * base + "?recordIdList=5,7". With a null or empty list no query is added and the DELETE
	 * targets the base URL itself.
	 */
	@Override
	public void deleteCallLogs(String aSessionToken, Vector<Long> aRecordsList, final CompletionCallback callback) {

		final StringBuilder urlBuilder = new StringBuilder(getBaseUrl());

		if (aRecordsList != null && aRecordsList.size() > 0) {
			urlBuilder.append("?recordIdList=");

			for (Long r : aRecordsList) {
				urlBuilder.append(r);
				urlBuilder.append(",");
			}
			// Drops the trailing comma. It is only reached when at least one id was appended, so
			// the base URL is never cut.
			urlBuilder.deleteCharAt(urlBuilder.length() - 1);
		}

		RestAsyncRequest request = new RestAsyncRequest(frameworkSession, httpClientFactory, deviceIdentity);

		request.delete(urlBuilder.toString(), new ResultCallback<RestResponse>() {

			@Override
			public void onResult(ServiceResult<RestResponse> result) {
				if (result.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG, "Impossible to delete REST callLogs");
					relayFailure(RestCallLogServiceAdapter.this, callback, result.getException());
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "Delete REST callLogs SUCCESS");
					relayFailure(RestCallLogServiceAdapter.this, callback, null);
				}
			}
		});
	}

	/**
	 * Marks logs read by sending a DELETE filtered by remotePartyId=LOGIN, optionally unanswered
	 * and callee role. For example, unanswered true and direction equal to CallDirection.IN give
	 * "?remotePartyId=LOGIN&unanswered=yes&role=CALLEE".
	 */
	@Override
	public void markCallLogsRead(String aSessionToken, Boolean aUnanswered, String aCallDirection, final CompletionCallback callback) {

		final StringBuilder urlBuilder = new StringBuilder(getBaseUrl());
		urlBuilder.append("?remotePartyId=LOGIN");

		// The null test keeps a null Boolean from being unboxed, so null counts as false.
		if (aUnanswered != null && aUnanswered) {
			urlBuilder.append("&unanswered=yes");
		}
		// Comparing from the constant side lets a null direction simply skip the role filter. Any
		// direction other than IN adds nothing.
		if (CallDirection.IN.toString().equals(aCallDirection)) {
			urlBuilder.append("&role=CALLEE");
		}

		RestAsyncRequest request = new RestAsyncRequest(frameworkSession, httpClientFactory, deviceIdentity);

		request.delete(urlBuilder.toString(), new ResultCallback<RestResponse>() {

			@Override
			public void onResult(ServiceResult<RestResponse> result) {
				if (result.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG, "Impossible to find and delete REST callLogs");
					relayFailure(RestCallLogServiceAdapter.this, callback, result.getException());
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "Find and delete REST callLogs SUCCESS");
					relayFailure(RestCallLogServiceAdapter.this, callback, null);
				}
			}
		});
	}

	/**
	 * Acknowledges logs with a PUT to base + "?acknowledge=TRUE" carrying a body such as
	 * {"recordIds":[3,4]} for ids 3 and 4. A null or empty list sends {"recordIds":[]}.
	 */
	@Override
	public void updateCallLogs(String aSessionToken, Vector<Long> aCallLogsIds, final CompletionCallback callback) {

		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		stringBuilder.append("\"recordIds\":[");

		if (aCallLogsIds != null && aCallLogsIds.size() > 0) {

			for (Long cl : aCallLogsIds) {
				stringBuilder.append(cl);
				stringBuilder.append(",");
			}
			// Removes the comma after the last id so the array stays valid JSON.
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}

		stringBuilder.append("]");
		stringBuilder.append("}");

		RestAsyncRequest request = new RestAsyncRequest(frameworkSession, httpClientFactory, deviceIdentity);
		request.setJsonBody(stringBuilder.toString());

		String url = getBaseUrl() + "?acknowledge=TRUE";

		request.put(url, new ResultCallback<RestResponse>() {

			@Override
			public void onResult(ServiceResult<RestResponse> result) {
				if (result.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG, "Impossible to acknowledge REST callLogs");
					relayFailure(RestCallLogServiceAdapter.this, callback, result.getException());
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "Acknowledge REST callLogs SUCCESS");
					relayFailure(RestCallLogServiceAdapter.this, callback, null);
				}
			}
		});
	}

	/**
	 * Returns the page size constant, not a count obtained from the server.
	 */
	@Override
	public int countCallLogs() {
		return PAGE_SIZE;
	}

	/**
	 * Fetches one page of up to PAGE_SIZE logs starting at aOffset, so offset 200 gives base +
	 * "?offset=200&limit=100&optimized=true". Transport errors and any exception thrown while
	 * parsing both reach the callback as an error result.
	 */
	@Override
	public void fetchCallLogs(String aSessionToken, Integer aOffset, final ResultCallback<CallLogs> callback) {


		final StringBuilder urlBuilder = new StringBuilder(getBaseUrl());
		urlBuilder.append("?");
		urlBuilder.append("offset=");
		urlBuilder.append(aOffset);
		urlBuilder.append("&limit=");
		urlBuilder.append(String.valueOf(PAGE_SIZE));
		urlBuilder.append("&optimized=true");

		RestAsyncRequest request = new RestAsyncRequest(frameworkSession, httpClientFactory, deviceIdentity);

		request.get(urlBuilder.toString(), new ResultCallback<RestResponse>() {

			@Override
			public void onResult(ServiceResult<RestResponse> result) {
				if (result.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG, "Impossible to retrieve REST callLogs");
					relayError(RestCallLogServiceAdapter.this, result.getException(), callback);
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "Retrieve REST callLogs SUCCESS");
					// Catching every Exception makes a parse failure still produce one callback
					// result, wrapped as IcsServiceException.
					try {
						CallLogs cll = new CallLogs(result.getData().getParser());
						relayLogs(RestCallLogServiceAdapter.this, cll, callback);
					} catch (Exception e) {
						LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing REST callLogs",e);
						relayError(RestCallLogServiceAdapter.this, new IcsServiceException(e), callback);
					}

				}
			}
		});
	}

	/**
	 * A missing registry entry becomes the empty string, because new StringBuilder(null) would
	 * throw NullPointerException and string concatenation would insert "null".
	 */
	private String getBaseUrl() {
		String url = serviceRegistry.getServiceUrl(IcsServiceTag.ICS_COMMUNICATION_LOG_REST);
		if (url == null) {
			url = "";
		}

		return url;
	}

	private void deliverLogs(CallLogs logs, ResultCallback<CallLogs> callback) {
		callback.onResult(new ServiceResult<CallLogs>(null, logs));
	}

	/**
	 * Used by all three completion operations; the cause goes into a ServiceError as is.
	 */
	private void failCallback(CompletionCallback callback, IcsServiceException cause) {
		callback.onResult(new ServiceError(cause));
	}

	private void failWithCallLogs(IcsServiceException exception, ResultCallback<CallLogs> callback) {
		callback.onResult(new ServiceResult<CallLogs>(exception, null));
	}

	// Bridges used by the anonymous request callbacks; a null cause reports success.
	static void relayFailure(RestCallLogServiceAdapter adapter, CompletionCallback callback, IcsServiceException cause) {
		adapter.failCallback(callback, cause);
	}

	static void relayLogs(RestCallLogServiceAdapter adapter, CallLogs logs, ResultCallback<CallLogs> callback) {
		adapter.deliverLogs(logs, callback);
	}

	static void relayError(RestCallLogServiceAdapter adapter, IcsServiceException exception, ResultCallback<CallLogs> callback) {
		adapter.failWithCallLogs(exception, callback);
	}

	/**
	 * Same tag getBaseUrl uses to look up the address.
	 */
	@Override
	public IcsServiceTag getTag() {
		return IcsServiceTag.ICS_COMMUNICATION_LOG_REST;
	}
}
