/*
 * Turns the asynchronous outcome of an add-participants request into one call on a
 * CompletionCallback, routed through the owning ImServiceAdapter's deliverError. A transport
 * failure arrives in onFailure and a server reply in onResponse. On both paths a null error means
 * success and a non-null IcsServiceException means failure.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.AddParticipantsResponse;
import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import app.service.result.CompletionCallback;

class AddParticipantsHandler extends IcsInstantMessagingClient.AddParticipantsCallback {
    final ImServiceAdapter conferenceRequest;
    final CompletionCallback callback;

    AddParticipantsHandler(ImServiceAdapter request, IcsInstantMessagingClient client,
                         CompletionCallback callback) {
        // The superclass is an inner class of IcsInstantMessagingClient, so client is given as its
        // enclosing instance.
        client.super();
        this.conferenceRequest = request;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        conferenceRequest.deliverError(callback, new IcsServiceException(e));
    }

    @Override
    protected void onResponse(final AddParticipantsResponse response) {
        try {
            conferenceRequest.checkResponse(response);
            conferenceRequest.deliverError(callback, null);
        } catch (IcsServiceException e) {
            conferenceRequest.deliverError(callback, e);
        }
    }
}
