/*
 * Converts the reply to an acknowledge-call-records request into one completion report through the
 * adapter's relayOutcome, whether the call failed in transport or returned a response that
 * checkResponse rejects.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;
import com.lorrero.ice_ws.services.icscommunicationlog.AcknowledgeCallRecordsResponse;
import com.lorrero.ice_ws.services.icscommunicationlog.IcsCommunicationLogService;

class AcknowledgeReplyHandler extends IcsCommunicationLogService.AcknowledgeCallRecordsCallback {

	final CompletionCallback callback;
	final CallLogAdapter adapter;
	
	AcknowledgeReplyHandler(CallLogAdapter aAdapter, IcsCommunicationLogService aService, CompletionCallback aCallback) {
		// The base callback is an inner class of the service, so the service is supplied as its
		// enclosing instance.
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
	protected void onResult(AcknowledgeCallRecordsResponse aResponse) {
		super.onResult(aResponse);
		IcsServiceException error = null;
		try {
			adapter.checkResponse(aResponse);
		} catch (IcsServiceException e) {
			error = e;
		}
		adapter.relayOutcome(callback, error);
	}
}
