package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.GetImSessionsResponse;
import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import app.service.result.ResultCallback;

import java.util.ArrayList;

/**
 * Delivers session ids from the reply through deliverStrings. If checkResponse throws, or the
 * request fails in transport, the ids are null and the exception is passed instead.
 */
class GetImSessionsHandler extends IcsInstantMessagingClient.GetImSessionsCallback {
    final ImServiceAdapter conferenceRequest;
    final ResultCallback callback;

    GetImSessionsHandler(ImServiceAdapter request, IcsInstantMessagingClient client,
                         ResultCallback callback) {
        client.super();
        this.conferenceRequest = request;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        ImServiceAdapter.deliverStrings(conferenceRequest, callback, new IcsServiceException(e), null);
    }

    @Override
    protected void onResponse(final GetImSessionsResponse response) {
        try {
            conferenceRequest.checkResponse(response);
            // The ids are read only once checkResponse has accepted the reply, so a rejected
            // reply yields no ids.
            ArrayList<String> imSessionIds = response.getImSessionIds();
            ImServiceAdapter.deliverStrings(conferenceRequest, callback, null, imSessionIds);
        } catch (IcsServiceException e) {
            ImServiceAdapter.deliverStrings(conferenceRequest, callback, e, null);
        }
    }
}
