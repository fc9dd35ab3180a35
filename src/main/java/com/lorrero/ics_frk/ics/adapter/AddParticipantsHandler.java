package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.AddParticipantsResponse;
import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import app.service.result.CompletionCallback;

/**
 * Completion handler for adding participants. Every outcome, including transport failure, reaches
 * the callback as null or an IcsServiceException.
 */
class AddParticipantsHandler extends IcsInstantMessagingClient.AddParticipantsCallback {
    final ConferenceRequest conferenceRequest;
    final CompletionCallback callback;

    AddParticipantsHandler(ConferenceRequest request, IcsInstantMessagingClient client,
                         CompletionCallback callback) {
        client.super();
        this.conferenceRequest = request;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        conferenceRequest.deliverResult(callback, new IcsServiceException(e));
    }

    @Override
    protected void onResponse(final AddParticipantsResponse response) {
        try {
            // This check must precede the success delivery; a rejected reply is delivered as its
            // exception.
            conferenceRequest.processResponse(response);
            conferenceRequest.deliverResult(callback, null);
        } catch (IcsServiceException e) {
            conferenceRequest.deliverResult(callback, e);
        }
    }
}
