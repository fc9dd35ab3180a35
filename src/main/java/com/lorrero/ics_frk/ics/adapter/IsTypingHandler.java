/*
 * Completes an is-typing notification by reporting to a CompletionCallback through
 * ImServiceAdapter.deliverError. A transport failure and a rejected reply each arrive as an
 * IcsServiceException, and an accepted reply arrives as null.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import com.lorrero.ice_ws.services.icsinstantmessaging.IsTypingResponse;
import app.service.result.CompletionCallback;

class IsTypingHandler extends IcsInstantMessagingClient.IsTypingCallback {
    final ImServiceAdapter conferenceRequest;
    final CompletionCallback callback;

    IsTypingHandler(ImServiceAdapter request, IcsInstantMessagingClient client,
                         CompletionCallback callback) {
        // The superclass is an inner class of the client, so client becomes its enclosing
        // instance.
        client.super();
        this.conferenceRequest = request;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        // Wrapping gives the callback the same exception type that checkResponse throws.
        conferenceRequest.deliverError(callback, new IcsServiceException(e));
    }

    @Override
    protected void onResponse(final IsTypingResponse response) {
        try {
            // A reply that checkResponse rejects is delivered as its exception, never as
            // success.
            conferenceRequest.checkResponse(response);
            conferenceRequest.deliverError(callback, null);
        } catch (IcsServiceException e) {
            conferenceRequest.deliverError(callback, e);
        }
    }
}
