/*
 * Relays the outcome of a drop-participants request to a CompletionCallback via
 * ImServiceAdapter.deliverError. Transport failures are wrapped in IcsServiceException, and
 * replies pass through checkResponse before being reported.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.DropParticipantsResponse;
import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import app.service.result.CompletionCallback;

class DropParticipantsHandler extends IcsInstantMessagingClient.DropParticipantsCallback {
    final ImServiceAdapter conferenceRequest;
    final CompletionCallback callback;

    DropParticipantsHandler(ImServiceAdapter request, IcsInstantMessagingClient client,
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
    protected void onResponse(final DropParticipantsResponse response) {
        try {
            conferenceRequest.checkResponse(response);
            // A null error tells the callback that the request succeeded.
            conferenceRequest.deliverError(callback, null);
        } catch (IcsServiceException e) {
            conferenceRequest.deliverError(callback, e);
        }
    }
}
