/*
 * Forwards the outcome of a RedirectToVoiceMail request to the mobile adapter; the consumer
 * callback given at construction travels unchanged into deliverError or deliverResult.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icstelephony.RedirectToVoiceMailResponse;
import com.lorrero.ice_ws.services.icstelephony.TelephonyService;
import app.service.result.CompletionCallback;

class RedirectToVoiceMailReplyRelay extends TelephonyService.RedirectToVoiceMailCallback {

	private final MobileAdapter adapter;
	private final CompletionCallback callback;

	RedirectToVoiceMailReplyRelay(MobileAdapter adapter, TelephonyService telephonyService, CompletionCallback callback) {
		// the base callback is an inner class of the service
		telephonyService.super();
		this.adapter = adapter;
		this.callback = callback;
	}

	@Override
	protected void onFailure(Exception ex) {
		// A transport exception is wrapped in IcsServiceException after the base handler runs; if
		// that handler throws, the adapter is never called.
		super.onFailure(ex);
		adapter.deliverError(callback, new IcsServiceException(ex));
	}

	@Override
	protected void onResponse(RedirectToVoiceMailResponse response) {
		super.onResponse(response);
		adapter.deliverResult(callback, response);
	}
}
