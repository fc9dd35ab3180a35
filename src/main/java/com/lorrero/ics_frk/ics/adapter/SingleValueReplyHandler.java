/*
 * Forwards a get-attribute-properties reply to UdaAdapter.relayProperties. A transport failure is
 * passed as a wrapped IcsServiceException with null properties. A received response always passes
 * its properties, together with the exception from checkResponse or with null when the check
 * succeeds.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsuda.GetAttributePropertiesResponse;
import com.lorrero.ice_ws.services.icsuda.IcsUdaClient;

class SingleValueReplyHandler extends IcsUdaClient.GetAttributePropertiesCallback {

	final ResultCallback callback;
	final UdaAdapter adapter;
	
	SingleValueReplyHandler(UdaAdapter aAdapter, IcsUdaClient aService, ResultCallback aCallback) {
		// The inner base callback needs the service as enclosing instance.
		aService.super();
		this.adapter = aAdapter;
		this.callback = aCallback;
	}
	
	@Override
	protected void onFailure(Exception e) {
		super.onFailure(e);
		UdaAdapter.relayProperties(adapter, callback, new IcsServiceException(e), null);
	}

	@Override
	protected void onGetAttributePropertiesResponse(GetAttributePropertiesResponse aResponse) {
		super.onGetAttributePropertiesResponse(aResponse);
		IcsServiceException error = null;
		try {
			adapter.checkResponse(aResponse);
		} catch (IcsServiceException e) {
			error = e;
		}
		UdaAdapter.relayProperties(adapter, callback, error, aResponse.getProperties());
	}
}
