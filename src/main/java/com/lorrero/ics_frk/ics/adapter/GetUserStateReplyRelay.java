package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icstelephony.GetUserStateResponse;
import com.lorrero.ice_ws.services.icstelephony.TelephonyService;
import app.service.result.ResultCallback;

/*
 * Transport failures are passed to the adapter unwrapped.
 */
class GetUserStateReplyRelay extends TelephonyService.GetUserStateCallback {

	private final MobileAdapter adapter;
	/**
	 * A ResultCallback, not a CompletionCallback, because this query delivers a value to the
	 * consumer.
	 */
	private final ResultCallback callback;

	GetUserStateReplyRelay(MobileAdapter adapter, TelephonyService telephonyService, ResultCallback callback) {
		// the base callback is an inner class of the service
		telephonyService.super();
		this.adapter = adapter;
		this.callback = callback;
	}

	/**
	 * Failures go to failString, not the generic deliverError, after the base handler
	 * runs.
	 */
	@Override
	protected void onFailure(Exception ex) {
		super.onFailure(ex);
		adapter.failString(callback, ex);
	}

	/**
	 * Success goes to dispatchString with the response as received.
	 */
	@Override
	protected void onResponse(GetUserStateResponse response) {
		super.onResponse(response);
		adapter.dispatchString(callback, response);
	}
}
