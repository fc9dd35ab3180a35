/*
 * Turns a get-next-results reply into a SearchResultPage relayed through UdaAdapter.relayResults.
 * The page is built from the response status and results only after checkResponse accepts the
 * response. Otherwise, and on transport failure, the page is null and the error is set.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsuda.GetNextResultsResponse;
import com.lorrero.ice_ws.services.icsuda.IcsUdaClient;
import com.lorrero.ics_frk.proxy.directory.SearchResultPage;

class DirectoryEntryReplyHandler extends IcsUdaClient.GetNextResultsCallback {

	final ResultCallback callback;
	final UdaAdapter adapter;
	
	DirectoryEntryReplyHandler(UdaAdapter aAdapter, IcsUdaClient aService, ResultCallback aCallback) 	{
		aService.super();
		this.adapter = aAdapter;
		this.callback = aCallback;
	}

	@Override
	protected void onFailure(Exception e) {
		super.onFailure(e);
		UdaAdapter.relayResults(adapter, callback, new IcsServiceException(e), null);
	}

	@Override
	protected void onGetNextResultsResponse(GetNextResultsResponse aResponse)  {
		super.onGetNextResultsResponse(aResponse);
		IcsServiceException error = null;
		// Stays null when checkResponse throws, because the page constructor then never runs.
		SearchResultPage result = null;
		try {
			adapter.checkResponse(aResponse);
			result = new SearchResultPage(aResponse.getStatus(), aResponse.getResults());
		} catch (IcsServiceException e) { error = e; }
		UdaAdapter.relayResults(adapter, callback, error, result);
	}
}
