/*
 * Delivers the participant list of an IM session request to a ResultCallback through the static
 * ImServiceAdapter.deliverParticipants. A transport failure or a reply rejected by checkResponse
 * yields an IcsServiceException with a null list. An accepted reply yields a null error with the
 * Vector from the response.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.GetParticipantsResponse;
import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import com.lorrero.ice_ws.services.icsinstantmessaging.Participant;
import app.service.result.ResultCallback;

import java.util.Vector;

class GetParticipantsHandler extends IcsInstantMessagingClient.GetParticipantsCallback {
    final ImServiceAdapter conferenceRequest;
    final ResultCallback callback;

    GetParticipantsHandler(ImServiceAdapter request, IcsInstantMessagingClient client,
                         ResultCallback callback) {
        // The inner callback superclass requires client as its enclosing instance.
        client.super();
        this.conferenceRequest = request;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        ImServiceAdapter.deliverParticipants(conferenceRequest, callback, new IcsServiceException(e), null);
    }

    @Override
    protected void onResponse(final GetParticipantsResponse response) {
        try {
            conferenceRequest.checkResponse(response);
            // This is read after checkResponse, so a rejected reply never produces a participant
            // list.
            Vector<Participant> participants = response.getParticipants();
            // The Vector is passed on as returned, and no copy is made here.
            ImServiceAdapter.deliverParticipants(conferenceRequest, callback, null, participants);
        } catch (IcsServiceException e) {
            // On this path participants is null and only the error carries information.
            ImServiceAdapter.deliverParticipants(conferenceRequest, callback, e, null);
        }
    }
}
