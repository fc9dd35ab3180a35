/*
 * Completes a delete-deferred-messages request by passing its outcome to a CompletionCallback via
 * ImServiceAdapter.deliverError. The adapter's checkResponse decides whether a received reply
 * counts as success, and null is delivered only then.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.DeleteDeferredMessagesResponse;
import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import app.service.result.CompletionCallback;

class DeleteDeferredMessagesHandler extends IcsInstantMessagingClient.DeleteDeferredMessagesCallback {
    final ImServiceAdapter conferenceRequest;
    final CompletionCallback callback;

    DeleteDeferredMessagesHandler(ImServiceAdapter request, IcsInstantMessagingClient client,
                         CompletionCallback callback) {
        // This binds the inherited inner callback class to this client, which its constructor
        // requires.
        client.super();
        this.conferenceRequest = request;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        // Wrapping keeps the error type the same as the one checkResponse throws.
        conferenceRequest.deliverError(callback, new IcsServiceException(e));
    }

    @Override
    protected void onResponse(final DeleteDeferredMessagesResponse response) {
        try {
            conferenceRequest.checkResponse(response);
            conferenceRequest.deliverError(callback, null);
        } catch (IcsServiceException e) {
            // Exceptions other than IcsServiceException are not caught here and leave onResponse
            // without reaching the callback.
            conferenceRequest.deliverError(callback, e);
        }
    }
}
