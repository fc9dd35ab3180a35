package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icstelephony.TelephonyService;
import com.lorrero.ice_ws.services.icstelephony.TerminateResponse;
import app.service.result.CompletionCallback;

/**
 * Relays the outcome of a terminate request to the adapter.
 */
class TerminateReplyRelay extends TelephonyService.TerminateCallback {

	/**
	 * Every outcome goes through the adapter; this relay never calls the consumer callback itself.
	 */
	private final MobileAdapter adapter;
	private final CompletionCallback callback;

	TerminateReplyRelay(MobileAdapter adapter, TelephonyService telephonyService, CompletionCallback callback) {
		// the base callback is an inner class of the service
		telephonyService.super();
		this.adapter = adapter;
		this.callback = callback;
	}

	/**
	 * The base handler runs first, then the exception is wrapped in IcsServiceException before
	 * reaching the adapter.
	 */
	@Override
	protected void onFailure(Exception ex) {
		super.onFailure(ex);
		adapter.deliverError(callback, new IcsServiceException(ex));
	}

	/**
	 * The response reaches the adapter without any check in this relay.
	 */
	@Override
	protected void onResponse(TerminateResponse response) {
		super.onResponse(response);
		adapter.deliverResult(callback, response);
	}
}
