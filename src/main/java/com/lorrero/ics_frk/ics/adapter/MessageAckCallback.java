/*
 * Reports the outcome of an IcsMessagingService call answered by a StopResponse as a plain
 * completion through MessagingAdapter.deliverAck. No data is taken from the response.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;
import com.lorrero.ice_ws.services.icsmessaging.IcsMessagingService;
import com.lorrero.ice_ws.services.icsmessaging.StopResponse;

class MessageAckCallback extends IcsMessagingService.StopCallback {
    final MessagingAdapter adapter;
    final CompletionCallback callback;

    MessageAckCallback(MessagingAdapter adapter, IcsMessagingService service, CompletionCallback resultCallback) {
        // the superclass is an inner class of the service
        service.super();
        this.adapter = adapter;
        this.callback = resultCallback;
    }

    @Override
    protected void onFailure(Exception failure) {
        super.onFailure(failure);
        // Transport failures are wrapped in IcsServiceException after the superclass handler has
        // run.
        this.adapter.deliverAck(this.callback, new IcsServiceException(failure));
    }

    @Override
    protected void onResponse(StopResponse response) {
        super.onResponse(response);
        IcsServiceException miss = null;
        try {
            this.adapter.checkResponse(response);
        } catch (IcsServiceException problem) {
            miss = problem;
        }
        // miss stays null only when checkResponse accepted the response, and the caller sees that
        // as success.
        this.adapter.deliverAck(this.callback, miss);
    }
}
