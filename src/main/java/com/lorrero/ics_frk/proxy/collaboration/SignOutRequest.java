/*
 * Signs out of the collaboration server through the base class's GET helper and treats any
 * response stream as success.
 */
package com.lorrero.ics_frk.proxy.collaboration;

import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.io.InputStream;

import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

public class SignOutRequest extends HttpCollaborationRequest<Boolean> {

	public SignOutRequest(IMyicHttpClientFactory httpClientFactory, ServiceRegistry frameworkProxy) {
		super(httpClientFactory, frameworkProxy, "ACSSignOutRequest");
	}

	@Override
	protected void processStream(InputStream data, ResultCallback<Boolean> callback) {
		// Quietly ignore
		consumeInputStream(data, false);
		callback.onResult(new ServiceResult<Boolean>(null, true));
	}

	public void signOut(ResultCallback<Boolean> callback) {
		sendGetRequest("/ics?action=signout", callback);

	}

}
