/*
 * Reports a presence lookup to a ResultCallback through the static
 * ImServiceAdapter.deliverPresence. On success the reply's presence string is turned into a
 * PresenceState. On failure the state is null and an IcsServiceException explains why.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.GetPresenceResponse;
import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import com.lorrero.ice_ws.types.PresenceState;
import app.service.result.ResultCallback;

class GetPresenceHandler extends IcsInstantMessagingClient.GetPresenceCallback {
    final ImServiceAdapter conferenceRequest;
    final ResultCallback callback;

    GetPresenceHandler(ImServiceAdapter conferenceRequest, IcsInstantMessagingClient icsClient,
                             ResultCallback callback) {
        // This supplies icsClient as the enclosing instance required by the inner callback
        // superclass.
        icsClient.super();
        this.conferenceRequest = conferenceRequest;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        // A transport exception is wrapped, and the null state marks the result as absent.
        ImServiceAdapter.deliverPresence(conferenceRequest, callback, new IcsServiceException(e), null);
    }

    @Override
    protected void onResponse(final GetPresenceResponse response) {
        // If PresenceState.valueOf throws, that exception is not an IcsServiceException, so it
        // propagates out of onResponse and nothing is delivered for this reply.
        try {
            conferenceRequest.checkResponse(response);
            // The presence string is converted to PresenceState only after checkResponse accepts
            // the reply; only IcsServiceException is caught here.
            ImServiceAdapter.deliverPresence(conferenceRequest, callback, null, PresenceState.valueOf(response.getPresence()));
        } catch (IcsServiceException e) {
            ImServiceAdapter.deliverPresence(conferenceRequest, callback, e, null);
        }
    }
}
