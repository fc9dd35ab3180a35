/*
 * Reports the outcome of an IcsMessagingService call answered by a DeleteAllMessagesResponse as a
 * plain completion through MessagingAdapter.deliverAck. Nothing from the response is passed on.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;
import com.lorrero.ice_ws.services.icsmessaging.DeleteAllMessagesResponse;
import com.lorrero.ice_ws.services.icsmessaging.IcsMessagingService;

class ReadAckCallback extends IcsMessagingService.DeleteAllMessagesCallback {
    final MessagingAdapter adapter;
    final CompletionCallback callback;

    ReadAckCallback(MessagingAdapter adapter, IcsMessagingService service, CompletionCallback resultCallback) {
        // the superclass is an inner class of the service
        service.super();
        this.adapter = adapter;
        this.callback = resultCallback;
    }

    @Override
    protected void onFailure(Exception failure) {
        super.onFailure(failure);
        // Transport failures are wrapped in IcsServiceException once the superclass handler has
        // run.
        this.adapter.deliverAck(this.callback, new IcsServiceException(failure));
    }

    @Override
    protected void onResponse(DeleteAllMessagesResponse response) {
        super.onResponse(response);
        IcsServiceException miss = null;
        try {
            this.adapter.checkResponse(response);
        } catch (IcsServiceException problem) {
            miss = problem;
        }
        // The caller sees a null miss as success; it means checkResponse accepted the response.
        this.adapter.deliverAck(this.callback, miss);
    }
}
