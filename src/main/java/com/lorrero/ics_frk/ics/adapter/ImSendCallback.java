/*
 * Reports the send-IM outcome through the adapter's deliverImSend. Exactly one of the exception
 * and the response is non-null: the exception comes from a wrapped transport error or from
 * checkResponse rejecting the response.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;

import com.lorrero.ice_ws.services.oxoinstantmessaging.InstantMessagingService;
import com.lorrero.ice_ws.services.oxoinstantmessaging.SendImResponse;

class ImSendCallback extends InstantMessagingService.SendImCallback {

    final OxoInstantMessagingAdapter adapter;
    final ResultCallback callback;

    ImSendCallback(
            OxoInstantMessagingAdapter adapter,
            InstantMessagingService icsService,
            ResultCallback callback) {

        // The qualified super call supplies the InstantMessagingService instance that the inner
        // superclass requires.
        icsService.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected void onError(Exception exception) {
        adapter.deliverImSend(callback, new IcsServiceException(exception), null);
    }

    @Override
    protected void onResponse(SendImResponse response) {
        try {
            // If checkResponse throws, the success delivery is skipped, so the callback is
            // reported once either way.
            adapter.checkResponse(response);
            adapter.deliverImSend(callback, null, response);
        } catch (IcsServiceException ex) {
            adapter.deliverImSend(callback, ex, null);
        }
    }
}
