package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icscallbackrequest.CallBackRequestService;
import com.lorrero.ice_ws.services.icscallbackrequest.DeleteCallBackRequestResponse;
import app.service.result.CompletionCallback;

/**
 * Handles the reply to deleting one callback request, validating the ICS
 * response and reporting the outcome to the consumer.
 */
class ValidatedReplyRelay extends CallBackRequestService.DeleteCallBackRequestCallback {

    private final CallbackAdapter adapter;
    private final CompletionCallback callback;

    ValidatedReplyRelay(CallbackAdapter adapter, CallBackRequestService callBackRequestService,
                        CompletionCallback callback) {
        // the base callback is an inner class of the service
        callBackRequestService.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    /**
     * Wrapping keeps the failure type the same as the one checkResponse throws for a rejected
     * reply.
     */
    @Override
    protected void onFailure(Exception ex) {
        super.onFailure(ex);
        adapter.deliverError(callback, new IcsServiceException(ex));
    }

    @Override
    protected void onResponse(DeleteCallBackRequestResponse response) {
        super.onResponse(response);
        // Null unless checkResponse throws, so reportFailure gets null on success and the
        // exception otherwise.
        IcsServiceException outcome = null;
        try {
            adapter.checkResponse(response);
        } catch (IcsServiceException ex) {
            outcome = ex;
        }
        // Reached on both paths; this single call is the only report made for the reply.
        adapter.deliverError(callback, outcome);
    }
}
