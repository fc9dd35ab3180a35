package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icscallbackrequest.CallBackRequestService;
import com.lorrero.ice_ws.services.icscallbackrequest.GetCallBackRequestsResponse;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

/**
 * Validates the reply to a callback request query and hands the requests,
 * or the failure, to the consumer.
 */
class CallbackResultForwarder extends CallBackRequestService.GetCallBackRequestsCallback {

    private final CallbackAdapter adapter;
    private final ResultCallback callback;

    CallbackResultForwarder(CallbackAdapter adapter, CallBackRequestService callBackRequestService,
                            ResultCallback callback) {
        // the base callback is an inner class of the service
        callBackRequestService.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    /**
     * Transport failures skip the adapter and reach the consumer directly, as a result with the
     * wrapped exception and no requests.
     */
    @Override
    protected void onFailure(Exception ex) {
        super.onFailure(ex);
        callback.onResult(new ServiceResult<>(new IcsServiceException(ex), null));
    }

    @Override
    protected void onResponse(GetCallBackRequestsResponse response) {
        super.onResponse(response);
        // checkResponse runs before the requests are read, so a reply that fails the check yields
        // only the exception, with null requests.
        try {
            adapter.checkResponse(response);
            // The error slot is null only on this path.
            callback.onResult(new ServiceResult<>(null, response.getCallBackRequests()));
        } catch (IcsServiceException ex) {
            callback.onResult(new ServiceResult<>(ex, null));
        }
    }
}
