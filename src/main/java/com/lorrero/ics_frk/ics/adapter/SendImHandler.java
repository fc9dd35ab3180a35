/*
 * Reports whether sending an instant message succeeded to a CompletionCallback via
 * ImServiceAdapter.deliverError. Transport failures are wrapped, replies are checked by the
 * adapter, and null signals success.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import com.lorrero.ice_ws.services.icsinstantmessaging.SendImResponse;
import app.service.result.CompletionCallback;

class SendImHandler extends IcsInstantMessagingClient.SendImCallback {
    final ImServiceAdapter conferenceRequest;
    final CompletionCallback callback;

    SendImHandler(ImServiceAdapter request, IcsInstantMessagingClient client,
                         CompletionCallback callback) {
        // The inner callback superclass needs an enclosing client instance, which is supplied
        // here.
        client.super();
        this.conferenceRequest = request;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        // Wrapping the transport exception keeps a single error type on every failure path.
        conferenceRequest.deliverError(callback, new IcsServiceException(e));
    }

    @Override
    protected void onResponse(final SendImResponse response) {
        try {
            // Success is reported only after checkResponse returns. An IcsServiceException it
            // throws is delivered as the error instead.
            conferenceRequest.checkResponse(response);
            conferenceRequest.deliverError(callback, null);
        } catch (IcsServiceException e) {
            conferenceRequest.deliverError(callback, e);
        }
    }
}
