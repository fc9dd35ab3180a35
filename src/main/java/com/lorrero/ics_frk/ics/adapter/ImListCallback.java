/*
 * Bridges the get-IM-summary request to a ResultCallback. A transport error, or a response that
 * fails checkResponse, reaches OxoInstantMessagingAdapter.deliverImList with an exception and no
 * data. A passing response is handed over whole with a null exception.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;

import com.lorrero.ice_ws.services.oxoinstantmessaging.GetImSummaryResponse;
import com.lorrero.ice_ws.services.oxoinstantmessaging.InstantMessagingService;

class ImListCallback extends InstantMessagingService.GetImSummaryCallback {

    final OxoInstantMessagingAdapter adapter;
    final ResultCallback callback;

    ImListCallback(
            OxoInstantMessagingAdapter adapter,
            InstantMessagingService icsService,
            ResultCallback callback) {

        // The qualified super call supplies the service as the enclosing instance that the inner
        // superclass requires.
        icsService.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected void onError(Exception exception) {
        OxoInstantMessagingAdapter.deliverImList(adapter, callback, new IcsServiceException(exception), null);
    }

    @Override
    protected void onResponse(GetImSummaryResponse response) {
        try {
            adapter.checkResponse(response);
            // Only reached when checkResponse did not throw; the raw response object is passed
            // rather than an extracted list.
            OxoInstantMessagingAdapter.deliverImList(adapter, callback, null, response);
        } catch (IcsServiceException ex) {
            OxoInstantMessagingAdapter.deliverImList(adapter, callback, ex, null);
        }
    }
}
