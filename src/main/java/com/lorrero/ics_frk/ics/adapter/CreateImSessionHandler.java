package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.CreateImSessionResponse;
import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import app.service.result.ResultCallback;

/**
 * Delivers the id of the created IM session through deliverSessionId. On failure it delivers a
 * null id together with the IcsServiceException raised by checkResponse or wrapping the transport
 * failure.
 */
class CreateImSessionHandler extends IcsInstantMessagingClient.CreateImSessionCallback {
    final ImServiceAdapter conferenceRequest;
    final ResultCallback callback;

    CreateImSessionHandler(ImServiceAdapter request, IcsInstantMessagingClient client,
                           ResultCallback callback) {
        client.super();
        this.conferenceRequest  = request;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        ImServiceAdapter.deliverSessionId(conferenceRequest, callback, new IcsServiceException(e), null);
    }

    @Override
    protected void onResponse(final CreateImSessionResponse response) {
        try {
            conferenceRequest.checkResponse(response);
            // The id is read only after checkResponse has accepted the reply.
            String sessionId = response.getImSessionId();
            ImServiceAdapter.deliverSessionId(conferenceRequest, callback, null, sessionId);
        } catch (IcsServiceException e) {
            ImServiceAdapter.deliverSessionId(conferenceRequest, callback, e, null);
        }
    }
}
