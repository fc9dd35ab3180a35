package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icstelephony.GetTelephonicStateResponse;
import com.lorrero.ice_ws.services.icstelephony.TelephonyService;
import app.service.result.ResultCallback;

/*
 * Transport failures are passed to the adapter unwrapped.
 */
class GetTelephonicStateReplyRelay extends TelephonyService.GetTelephonicStateCallback {

	private final MobileAdapter adapter;
	/**
	 * A ResultCallback, not a CompletionCallback, because this query delivers a value to the
	 * consumer.
	 */
	private final ResultCallback callback;

	GetTelephonicStateReplyRelay(MobileAdapter adapter, TelephonyService telephonyService, ResultCallback callback) {
		// the base callback is an inner class of the service
		telephonyService.super();
		this.adapter = adapter;
		this.callback = callback;
	}

	/**
	 * Failures go to failList, not the generic deliverError, once the base handler has
	 * run.
	 */
	@Override
	protected void onFailure(Exception ex) {
		super.onFailure(ex);
		adapter.failList(callback, ex);
	}

	/**
	 * Success goes to dispatchList with the response as received.
	 */
	@Override
	protected void onResponse(GetTelephonicStateResponse response) {
		super.onResponse(response);
		adapter.dispatchList(callback, response);
	}
}
