/*
 * Reports the result of a connect request to a CompletionCallback through the ImServiceAdapter
 * that made it. Both paths, transport failure and server reply, end in deliverError, where a null
 * error stands for success.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.ConnectResponse;
import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import app.service.result.CompletionCallback;

class ConnectHandler extends IcsInstantMessagingClient.ConnectCallback {
    final ImServiceAdapter conferenceRequest;
    final CompletionCallback callback;

    ConnectHandler(ImServiceAdapter request, IcsInstantMessagingClient client,
                         CompletionCallback callback) {
        // This qualified superclass constructor call binds the handler to client, the enclosing
        // instance the inner callback class needs.
        client.super();
        this.conferenceRequest = request;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        conferenceRequest.deliverError(callback, new IcsServiceException(e));
    }

    @Override
    protected void onResponse(final ConnectResponse response) {
        try {
            conferenceRequest.checkResponse(response);
            conferenceRequest.deliverError(callback, null);
        } catch (IcsServiceException e) {
            conferenceRequest.deliverError(callback, e);
        }
    }
}
