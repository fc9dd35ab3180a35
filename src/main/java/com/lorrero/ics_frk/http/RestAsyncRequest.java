/*
 * Builds one HTTP request (DELETE, GET, POST or PUT) from the body and flag settings held on the
 * instance, then executes it on the shared executor and reports the outcome through a
 * ResultCallback. The public verb methods create the request object and hand it to prepareAndSend,
 * which attaches the body, content headers and session cookie on the caller's thread before
 * queuing executeRequest. executeRequest reads the response body into a JsonParser and wraps it
 * with the response headers in a RestResponse, or turns any exception into an IcsServiceException
 * failure. The body fields and the forbidden flag are instance state, so set them before calling a
 * verb method.
 */
package com.lorrero.ics_frk.http;

import app.services.JsonParser;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.ics.adapter.IcsServiceException;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.SessionIdProvider;
import com.lorrero.myic.util.StringUtils;
import com.neurospeech.wsclient.SharedExecutor;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.hc.client5.http.HttpResponseException;
import org.apache.hc.client5.http.classic.methods.HttpDelete;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.classic.methods.HttpPut;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.core5.http.ClassicHttpRequest;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.io.entity.ByteArrayEntity;
import org.apache.hc.core5.http.io.entity.StringEntity;

public class RestAsyncRequest {

	private static final String LOG_TAG = "RESTAsyncRequest";
	public static final String LOCATION_HEADER = "Location";
	/**
	 * Consumed by a single send: prepareAndSend clears it after attaching it, so a later request
	 * on the same instance goes out without it unless it is set again.
	 */
	private byte[] binaryBody;
	/**
	 * Used only when a JSON body is attached; a binary body always gets application/octet-stream.
	 */
	private String contentType = "application/json";
	/**
	 * When true, a 403 neither runs the session handler nor is logged as an error, though the
	 * callback still receives a failure.
	 */
	private boolean ignoreForbidden = false;
	private String jsonBody;
	/**
	 * The three collaborators may be null where checked below: no cookie without a session
	 * provider, and no 403 handling without the session handler.
	 */
	private final SessionIdProvider sessionIdProvider;
	private final IMyicHttpClientFactory clientFactory;
	private final IDeviceIdentity sessionHandler;

	public RestAsyncRequest(SessionIdProvider sessionIdProvider, IMyicHttpClientFactory clientFactory,
			IDeviceIdentity sessionHandler) {
		this.sessionIdProvider = sessionIdProvider;
		this.clientFactory = clientFactory;
		this.sessionHandler = sessionHandler;
	}

	/**
	 * Runs on an executor thread; the callback receives either a RestResponse or a wrapped
	 * exception.
	 */
	private void executeRequest(ClassicHttpRequest request, ResultCallback<RestResponse> callback) {

		// The try-with-resources closes the response whether the body is read or an exception is
		// raised.
		try (final CloseableHttpResponse response = this.clientFactory.getMyICHttpClient().execute(request)) {
			JsonParser jsonParser = null;

			if (response.getEntity() != null) {
				try (InputStream inputStream = response.getEntity().getContent();) {
					// A missing entity or an empty body leaves the parser null, so callers must
					// expect RestResponse.getParser() to return null.
					final String content = HttpRequests.readBody(inputStream);
					if (!StringUtils.isEmpty(content)) {
						jsonParser = MyIcContext.getConfiguration().createJSONParser(content);
					}
				}
			}

			succeed(jsonParser, response.getHeaders(), callback);

		} catch (HttpResponseException hre) {
			// A 403 invalidates the session unless forbidden responses are expected
			if ((hre.getStatusCode() == 403) && !ignoreForbidden && sessionHandler != null) {
				sessionHandler.execute();
			}
			// The error is treated as ignorable only for a 403 while ignoreForbidden is set; for
			// example, with the flag false a 403 first runs the session handler, then is logged as
			// an error and delivered as a failure.
			handleError(callback, hre, (hre.getStatusCode() == 403) && ignoreForbidden);

		} catch (Exception e) {

			// Any other failure, including I/O or parsing errors, is logged as an error and
			// delivered as a failure.
			handleError(callback, e, false);
		}
	}

	private void handleError(ResultCallback<RestResponse> callback, Exception e, boolean ignoreError) {
		if (!ignoreError) {
			LoggerHolder.getLogger().error(LOG_TAG, "Error while executing REST request : ", e);
		} else {
			LoggerHolder.getLogger().info(LOG_TAG, "Ignored exception " + e);
		}
		this.fail(e, callback);
	}

	private void runRequest(ClassicHttpRequest request, ResultCallback<RestResponse> callback) {
		this.executeRequest(request, callback);
	}

	private void fail(final Exception e, ResultCallback<RestResponse> callback) {
		// IcsServiceException copies the result code only when e is itself an IcsServiceException;
		// for other exceptions the code is null.
		callback.onResult(new ServiceResult<RestResponse>(new IcsServiceException(e), null));
	}

	private void succeed(final JsonParser parser, final Header[] headers,
			ResultCallback<RestResponse> callback) {

		RestResponse response = new RestResponse(parser, headers);
		callback.onResult(new ServiceResult<RestResponse>(null, response));
	}

	/**
	 * Header and entity setup happens on the calling thread, and only the network call is handed
	 * to the executor.
	 */
	private void prepareAndSend(ClassicHttpRequest request, ResultCallback<RestResponse> callback) {

		try {
			// A null or empty JSON body adds no entity and no Accept or Content-type header, which
			// suits GET and DELETE.
			if (!StringUtils.isEmpty(this.jsonBody)) {
				request.setHeader("Accept", "application/json");
				request.setHeader("Content-type", this.contentType);
				request.setEntity(new StringEntity(this.jsonBody, StandardCharsets.UTF_8));
			}

			// This runs after the JSON step, so when both bodies are set the binary entity and
			// octet-stream type replace the JSON ones, while the JSON Accept header remains.
			if (this.binaryBody != null) {
				request.setHeader("Content-type", "application/octet-stream");
				request.setEntity(
						new ByteArrayEntity(this.binaryBody, ContentType.APPLICATION_OCTET_STREAM));
				this.binaryBody = null;
			}

			if (this.sessionIdProvider != null) {
				request.setHeader("Cookie", "AlcUserId=" + this.sessionIdProvider.getSessionId() + ";");
			}
			// From here on the callback fires on the executor thread rather than the caller's.
			SharedExecutor.get().execute(() -> this.runRequest(request, callback));

		} catch (Exception e) {
			LoggerHolder.getLogger().error(LOG_TAG, "Error while initializing REST request : ",
					e);
			this.fail(e, callback);
		}
	}

	public void delete(final String url, ResultCallback<RestResponse> callback) {
		try {
			ClassicHttpRequest request = new HttpDelete(url);
			this.prepareAndSend(request, callback);
		} catch (IllegalArgumentException e) {
			LoggerHolder.getLogger().error(LOG_TAG, "URL is wrong : ", e);
			this.fail(e, callback);
		}
	}

	public void get(final String url, ResultCallback<RestResponse> callback) {

		try {
			ClassicHttpRequest request = new HttpGet(url);
			this.prepareAndSend(request, callback);
		} catch (IllegalArgumentException e) {
			LoggerHolder.getLogger().error(LOG_TAG, "URL is wrong : ", e);
			this.fail(e, callback);
		}
	}

	public void post(final String url, ResultCallback<RestResponse> callback) {

		try {
			ClassicHttpRequest request = new HttpPost(url);
			this.prepareAndSend(request, callback);
		} catch (IllegalArgumentException e) {
			LoggerHolder.getLogger().error(LOG_TAG, "URL is wrong : ", e);
			this.fail(e, callback);
		}
	}

	public void put(final String url, ResultCallback<RestResponse> callback) {

		try {
			ClassicHttpRequest request = new HttpPut(url);
			this.prepareAndSend(request, callback);

		} catch (IllegalArgumentException e) {
			LoggerHolder.getLogger().error(LOG_TAG, "URL is wrong : ", e);
			this.fail(e, callback);
		}
	}

	public void setBinaryBody(byte[] body) {
		this.binaryBody = body;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setIgnoreForbidden(boolean ignoreForbidden) {
		this.ignoreForbidden = ignoreForbidden;
	}

	public void setJsonBody(String jsonBody) {
		this.jsonBody = jsonBody;
	}
}
