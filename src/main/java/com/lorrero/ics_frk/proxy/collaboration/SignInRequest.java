/*
 * Signs in to the collaboration server with a GET to the signin action, run on a shared executor
 * thread. The framework session id goes out as the OTUCSSO cookie. ProxyCallback reports success
 * when the response has an entity, and an error otherwise or on any exception.
 */
package com.lorrero.ics_frk.proxy.collaboration;

import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;

import app.logging.LoggerHolder;

public class SignInRequest {

	private static final String TAG = "ACSSignInRequest";
	private final IMyicHttpClientFactory httpClientFactory;
	private final FrameworkSession proxy;
	private final ServiceRegistry frameworkProxy;

	public SignInRequest(FrameworkSession proxy, IMyicHttpClientFactory httpClientFactory,
			ServiceRegistry frameworkProxy) {
		this.proxy = proxy;
		this.httpClientFactory = httpClientFactory;
		this.frameworkProxy = frameworkProxy;
	}

	private void executeRequest(org.apache.hc.core5.http.ClassicHttpRequest request, ProxyCallback callback) {
		// The session id is read when the background task runs, not when signIn is called.
		request.setHeader("Cookie", "OTUCSSO=" + proxy.getSessionId() + ";");
		try {
			CloseableHttpResponse httpResponse = httpClientFactory.getMyICHttpClient().execute(request);
			try {
				int responseCode = httpResponse.getCode();
				LoggerHolder.getLogger().verbose(TAG,"response Code is : " + responseCode);
				// The status code is only logged: any response with a body counts as success,
				// whatever its code.
				if (httpResponse.getEntity() != null) {
					LoggerHolder.getLogger().verbose(TAG,"ENTITY OK");
					notifySuccess(callback);
				} else {
					// Passes a null exception, so onError receives null in this case.
					this.notifyError(callback, null);
				}
			}finally{
				// Closes the response after either notification.
				if (httpResponse != null){
					httpResponse.close();
				}
			}
		} catch (Exception e) {
			notifyError(callback, e);
		}
	}

	private void runRequest(org.apache.hc.core5.http.ClassicHttpRequest request, ProxyCallback callback) {
		executeRequest(request, callback);

	}

	private void notifyError(ProxyCallback callback, Exception e) {
		LoggerHolder.getLogger().error(TAG,"Error while executing ACS SignIn request : ", e);
		callback.onError(e);
	}

	private void notifySuccess(ProxyCallback callback) {
		callback.onSuccess();
	}

	private void executeInBackground(org.apache.hc.core5.http.ClassicHttpRequest request, ProxyCallback callback) {

		try {
			// Only failures to submit the task are caught here; errors during the request are
			// reported from the executor thread.
			com.neurospeech.wsclient.SharedExecutor.get().execute(() -> runRequest(request, callback));
		} catch (Exception e) {
			LoggerHolder.getLogger().error(TAG,"Error while initializing REST request : ", e);
			notifyError(callback, e);
		}
	}

	public void signIn(ProxyCallback callback) {
		String url = frameworkProxy.getServiceUrl(IcsServiceTag.ACS_TEAMWORK) + "/ics?action=signin";
		HttpGet httpget = new HttpGet(url);

		executeInBackground(httpget, callback);
	}

}
