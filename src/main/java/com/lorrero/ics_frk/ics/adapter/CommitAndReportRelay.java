package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icscallbackrequest.CallBackRequestService;
import com.lorrero.ice_ws.services.icscallbackrequest.DeleteAllCallBackRequestsResponse;
import app.service.result.CompletionCallback;

/**
 * Handles the reply to deleting all callback requests, validating the ICS
 * response and reporting the outcome to the consumer.
 */
class CommitAndReportRelay extends CallBackRequestService.DeleteAllCallBackRequestsCallback {

    private final CallbackAdapter adapter;
    private final CompletionCallback callback;

    CommitAndReportRelay(CallbackAdapter adapter, CallBackRequestService callBackRequestService,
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
        adapter.reportFailure(callback, new IcsServiceException(ex));
    }

    @Override
    protected void onResponse(DeleteAllCallBackRequestsResponse response) {
        super.onResponse(response);
        // Stays null when checkResponse passes, so reportFailure gets null on success and the
        // thrown exception otherwise.
        IcsServiceException outcome = null;
        try {
            adapter.checkResponse(response);
        } catch (IcsServiceException ex) {
            outcome = ex;
        }
        // Called on both paths; this one call is the only report the consumer receives for the
        // reply.
        adapter.reportFailure(callback, outcome);
    }
}
