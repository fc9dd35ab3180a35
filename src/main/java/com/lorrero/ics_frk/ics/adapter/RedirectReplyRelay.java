/*
 * Relays the reply to a redirect request into the mobile adapter, wrapping a failure in
 * IcsServiceException for deliverError and passing a response unchanged to deliverResult.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icstelephony.RedirectResponse;
import com.lorrero.ice_ws.services.icstelephony.TelephonyService;
import app.service.result.CompletionCallback;

class RedirectReplyRelay extends TelephonyService.RedirectCallback {

	private final MobileAdapter adapter;
	private final CompletionCallback callback;

	RedirectReplyRelay(MobileAdapter adapter, TelephonyService telephonyService, CompletionCallback callback) {
		// the base callback is an inner class of the service
		telephonyService.super();
		this.adapter = adapter;
		this.callback = callback;
	}

	@Override
	protected void onFailure(Exception ex) {
		super.onFailure(ex);
		adapter.deliverError(callback, new IcsServiceException(ex));
	}

	@Override
	protected void onResponse(RedirectResponse response) {
		// The base handler runs first, so the consumer is reached only after it returns; an
		// exception thrown there skips delivery.
		super.onResponse(response);
		adapter.deliverResult(callback, response);
	}
}
