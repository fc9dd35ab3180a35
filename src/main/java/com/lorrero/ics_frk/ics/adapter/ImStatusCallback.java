/*
 * Routes get-IM-messages replies into the adapter's deliverImMessages. It receives either the
 * checked response with a null error, or a null response with an IcsServiceException. That
 * exception is built from a transport error or thrown by checkResponse. The base class handlers
 * are not invoked here.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;

import com.lorrero.ice_ws.services.oxoinstantmessaging.GetImMessagesResponse;
import com.lorrero.ice_ws.services.oxoinstantmessaging.InstantMessagingService;

class ImStatusCallback extends InstantMessagingService.GetImMessagesCallback {

    final OxoInstantMessagingAdapter adapter;
    final ResultCallback callback;

    ImStatusCallback(OxoInstantMessagingAdapter adapter,
                     InstantMessagingService icsService,
                     ResultCallback callback) {

        // The qualified super call gives the inner superclass its enclosing
        // InstantMessagingService instance.
        icsService.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected void onError(Exception exception) {
        adapter.deliverImMessages(callback, new IcsServiceException(exception), null);
    }

    @Override
    protected void onResponse(GetImMessagesResponse response) {
        try {
            adapter.checkResponse(response);
            adapter.deliverImMessages(callback, null, response);
        } catch (IcsServiceException ex) {
            adapter.deliverImMessages(callback, ex, null);
        }
    }
}
