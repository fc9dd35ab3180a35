/*
 * Forwards a get-attributes reply to UdaAdapter.relayAttributes. A transport failure becomes an
 * IcsServiceException with null attributes. A response is checked by checkResponse, and its
 * attributes are passed along with the thrown exception, or with null when the check passes.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsuda.GetAttributesResponse;
import com.lorrero.ice_ws.services.icsuda.IcsUdaClient;

class ListReplyHandler extends IcsUdaClient.GetAttributesCallback {

	final ResultCallback callback;
	final UdaAdapter adapter;
	
	ListReplyHandler(UdaAdapter aAdapter, IcsUdaClient aService, ResultCallback aCallback) {
		// Supplies the service as enclosing instance of the inner base callback.
		aService.super();
		this.adapter = aAdapter;
		this.callback = aCallback;
	}
	
	@Override
	protected void onFailure(Exception e) {
		super.onFailure(e);
		UdaAdapter.relayAttributes(adapter, callback, new IcsServiceException(e), null);
	}

	@Override
	protected void onGetAttributesResponse(GetAttributesResponse aResponse) {
		super.onGetAttributesResponse(aResponse);
		IcsServiceException error = null;
		try {
			adapter.checkResponse(aResponse);
		} catch (IcsServiceException e) {
			error = e;
		}
		UdaAdapter.relayAttributes(adapter, callback, error, aResponse.getAttributes());
	}
}
