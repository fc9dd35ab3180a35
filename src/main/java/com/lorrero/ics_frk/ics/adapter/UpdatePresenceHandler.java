/*
 * Bridges the client's asynchronous presence-update callback to a CompletionCallback.
 * ImServiceAdapter supplies both the reply check and the delivery. onFailure handles transport
 * errors and onResponse handles replies, and both hand their result to deliverError.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import com.lorrero.ice_ws.services.icsinstantmessaging.UpdatePresenceResponse;
import app.service.result.CompletionCallback;

/**
 * Completes a presence update. The callback receives null on success, or an IcsServiceException
 * from either the transport or checkResponse.
 */
class UpdatePresenceHandler extends IcsInstantMessagingClient.UpdatePresenceCallback {
    /**
     * This adapter validates each reply and forwards the result to callback.
     */
    final ImServiceAdapter conferenceRequest;
    final CompletionCallback callback;

    UpdatePresenceHandler(ImServiceAdapter request, IcsInstantMessagingClient client,
                         CompletionCallback callback) {
        // This supplies client as the enclosing instance of the inner callback superclass.
        client.super();
        this.conferenceRequest = request;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        conferenceRequest.deliverError(callback, new IcsServiceException(e));
    }

    @Override
    protected void onResponse(final UpdatePresenceResponse response) {
        try {
            // The call must come before deliverError with null, because a rejected reply throws
            // here and skips the success delivery.
            conferenceRequest.checkResponse(response);
            conferenceRequest.deliverError(callback, null);
        } catch (IcsServiceException e) {
            conferenceRequest.deliverError(callback, e);
        }
    }
}
