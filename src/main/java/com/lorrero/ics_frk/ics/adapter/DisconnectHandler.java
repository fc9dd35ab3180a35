/*
 * Finishes a disconnect request by handing its outcome to a CompletionCallback through
 * ImServiceAdapter.deliverError. A transport failure is wrapped before delivery, and a reply is
 * first checked by the adapter.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.DisconnectResponse;
import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import app.service.result.CompletionCallback;

class DisconnectHandler extends IcsInstantMessagingClient.DisconnectCallback {
    final ImServiceAdapter conferenceRequest;
    final CompletionCallback callback;

    DisconnectHandler(ImServiceAdapter request, IcsInstantMessagingClient client,
                         CompletionCallback callback) {
        // The superclass is an inner class, so the client instance must be supplied as its outer
        // object.
        client.super();
        this.conferenceRequest = request;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        // Any transport exception is wrapped, so on this path the callback receives an
        // IcsServiceException and never a raw exception.
        conferenceRequest.deliverError(callback, new IcsServiceException(e));
    }

    @Override
    protected void onResponse(final DisconnectResponse response) {
        try {
            // The callback is reached with null only if checkResponse did not throw.
            conferenceRequest.checkResponse(response);
            conferenceRequest.deliverError(callback, null);
        } catch (IcsServiceException e) {
            conferenceRequest.deliverError(callback, e);
        }
    }
}
