/*
 * Passes the outcome of a mark-as-read request for deferred messages to a CompletionCallback
 * through ImServiceAdapter.deliverError. Each handled path ends in exactly one deliverError call,
 * carrying either null for success or an IcsServiceException.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import com.lorrero.ice_ws.services.icsinstantmessaging.MarkAsReadDeferredMessagesResponse;
import app.service.result.CompletionCallback;

class MarkAsReadDeferredMessagesHandler extends IcsInstantMessagingClient.MarkAsReadDeferredMessagesCallback {
    final ImServiceAdapter conferenceRequest;
    final CompletionCallback callback;

    MarkAsReadDeferredMessagesHandler(ImServiceAdapter request, IcsInstantMessagingClient client,
                         CompletionCallback callback) {
        // This binds the inner callback superclass to client as its outer instance.
        client.super();
        this.conferenceRequest = request;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        // The transport exception is wrapped before delivery, so callers handle a single error
        // type.
        conferenceRequest.deliverError(callback, new IcsServiceException(e));
    }

    @Override
    protected void onResponse(final MarkAsReadDeferredMessagesResponse response) {
        try {
            // checkResponse must run before null is delivered, because it is what turns a
            // rejected reply into an error.
            conferenceRequest.checkResponse(response);
            conferenceRequest.deliverError(callback, null);
        } catch (IcsServiceException e) {
            // Only IcsServiceException is turned into a delivered error here, and other exception
            // types propagate.
            conferenceRequest.deliverError(callback, e);
        }
    }
}
