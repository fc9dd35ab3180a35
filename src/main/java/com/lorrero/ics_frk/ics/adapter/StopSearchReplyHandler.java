/*
 * Turns the reply to a stop-search request into one relayOutcome call on the adapter. A transport
 * failure is wrapped in IcsServiceException. A response yields the exception from checkResponse,
 * or null when the check passes.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;
import com.lorrero.ice_ws.services.icsuda.IcsUdaClient;
import com.lorrero.ice_ws.services.icsuda.StopSearchResponse;

class StopSearchReplyHandler extends IcsUdaClient.StopSearchCallback {

	final CompletionCallback callback;
	final UdaAdapter adapter;
	
	StopSearchReplyHandler(UdaAdapter aAdapter, IcsUdaClient aService, CompletionCallback aCallback) {
		aService.super();
		this.adapter = aAdapter;
		this.callback = aCallback;
	}
	
	@Override
	protected void onFailure(Exception e) {
		super.onFailure(e);
		adapter.relayOutcome(callback, new IcsServiceException(e));
	}

	@Override
	protected void onStopSearchResponse(StopSearchResponse aResponse) {
		super.onStopSearchResponse(aResponse);
		// Stays null if the response passes checkResponse.
		IcsServiceException error = null;
		try {
			adapter.checkResponse(aResponse);
		} catch (IcsServiceException e) {
			error = e;
		}
		adapter.relayOutcome(callback, error);
	}
}
