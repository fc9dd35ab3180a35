package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.GetParticipantsResponse;
import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import com.lorrero.ice_ws.services.icsinstantmessaging.Participant;
import app.service.result.ResultCallback;

import java.util.Vector;

/**
 * Turns a participants reply into a deliverParticipants call. The call carries either the Vector
 * of participants or an IcsServiceException, never both.
 */
class GetParticipantsHandler extends IcsInstantMessagingClient.GetParticipantsCallback {
    final ConferenceRequest conferenceRequest;
    final ResultCallback callback;

    GetParticipantsHandler(ConferenceRequest request, IcsInstantMessagingClient client,
                         ResultCallback callback) {
        client.super();
        this.conferenceRequest = request;
        this.callback = callback;
    }


    @Override
    protected void onResponse(final GetParticipantsResponse response) {
        try {
            conferenceRequest.processResponse(response);
            // This is read after processResponse, so a rejected reply never produces a participant
            // list.
            Vector<Participant> participants = response.getParticipants();
            ConferenceRequest.deliverParticipants(conferenceRequest, callback, null, participants);
        } catch (IcsServiceException e) {
            ConferenceRequest.deliverParticipants(conferenceRequest, callback, e, null);
        }
    }
}
