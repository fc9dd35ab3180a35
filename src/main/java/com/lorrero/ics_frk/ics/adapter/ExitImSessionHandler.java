package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.ExitImSessionResponse;
import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import app.service.result.CompletionCallback;

/**
 * Reports the outcome of leaving an IM session. deliverResult gets either null for success or an
 * IcsServiceException.
 */
class ExitImSessionHandler extends IcsInstantMessagingClient.ExitImSessionCallback {
    final ConferenceRequest conferenceRequest;
    final CompletionCallback callback;

    ExitImSessionHandler(ConferenceRequest request, IcsInstantMessagingClient client,
                         CompletionCallback callback) {
        client.super();
        this.conferenceRequest = request;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        // Transport failures are wrapped so that this callback only ever receives
        // IcsServiceException.
        conferenceRequest.deliverResult(callback, new IcsServiceException(e));
    }

    @Override
    protected void onResponse(final ExitImSessionResponse response) {
        try {
            // A reply rejected by processResponse is never reported as success.
            conferenceRequest.processResponse(response);
            conferenceRequest.deliverResult(callback, null);
        } catch (IcsServiceException e) {
            conferenceRequest.deliverResult(callback, e);
        }
    }
}
