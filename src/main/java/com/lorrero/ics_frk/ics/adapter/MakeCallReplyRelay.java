package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icstelephony.MakeCallResponse;
import com.lorrero.ice_ws.services.icstelephony.TelephonyService;
import app.service.result.CompletionCallback;

/*
 * Transport failures are passed to the adapter unwrapped.
 */
class MakeCallReplyRelay extends TelephonyService.MakeCallCallback {

	/**
	 * Every outcome goes through the adapter; this relay never calls the consumer callback itself.
	 */
	private final MobileAdapter adapter;
	private final CompletionCallback callback;

	MakeCallReplyRelay(MobileAdapter adapter, TelephonyService telephonyService, CompletionCallback callback) {
		// the base callback is an inner class of the service
		telephonyService.super();
		this.adapter = adapter;
		this.callback = callback;
	}

	/**
	 * Unlike most relays here, this one uses failVoid, which receives the plain exception.
	 */
	@Override
	protected void onFailure(Exception ex) {
		super.onFailure(ex);
		adapter.failVoid(callback, ex);
	}

	/**
	 * Success takes the make-call specific path, dispatchVoid, instead of the generic
	 * deliverResult.
	 */
	@Override
	protected void onResponse(MakeCallResponse response) {
		super.onResponse(response);
		adapter.dispatchVoid(callback, response);
	}
}
