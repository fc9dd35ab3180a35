/*
 * Delivers the outcome of an exit-session request to a CompletionCallback through
 * ImServiceAdapter.deliverError. Transport failures and rejected replies both reach the callback
 * as an IcsServiceException, and an accepted reply is signalled with null.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.ExitImSessionResponse;
import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import app.service.result.CompletionCallback;

class ExitImSessionHandler extends IcsInstantMessagingClient.ExitImSessionCallback {
    final ImServiceAdapter conferenceRequest;
    final CompletionCallback callback;

    ExitImSessionHandler(ImServiceAdapter request, IcsInstantMessagingClient client,
                         CompletionCallback callback) {
        // The inner callback superclass needs an enclosing IcsInstantMessagingClient, given here
        // as client.
        client.super();
        this.conferenceRequest = request;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        // The transport exception is wrapped so the callback sees a single error type on every
        // failure path.
        conferenceRequest.deliverError(callback, new IcsServiceException(e));
    }

    @Override
    protected void onResponse(final ExitImSessionResponse response) {
        try {
            // A reply rejected by checkResponse is never reported as success.
            conferenceRequest.checkResponse(response);
            conferenceRequest.deliverError(callback, null);
        } catch (IcsServiceException e) {
            conferenceRequest.deliverError(callback, e);
        }
    }
}
