/*
 * Turns the outcome of an InstantMessagingService update-IM request into a single
 * CompletionCallback report through the adapter's deliverImDeleteResult. It passes null on
 * success, and an IcsServiceException on a transport error or a failed response check.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;

import com.lorrero.ice_ws.services.oxoinstantmessaging.InstantMessagingService;
import com.lorrero.ice_ws.services.oxoinstantmessaging.UpdateImResponse;

class ImDeleteCallback extends InstantMessagingService.UpdateImCallback {

    final OxoInstantMessagingAdapter adapter;
    final CompletionCallback callback;


    ImDeleteCallback(OxoInstantMessagingAdapter adapter, InstantMessagingService ims, CompletionCallback callback) {
        // The callback is an inner class of InstantMessagingService and needs the service as its
        // enclosing instance.
        ims.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected void onError(Exception exception) {
        adapter.deliverImDeleteResult(callback, new IcsServiceException(exception));
    }

    @Override
    protected void onResponse(UpdateImResponse response) {
        try {
            adapter.checkResponse(response);
            // Reached only when checkResponse returned normally; the catch below makes sure a
            // rejected response is still reported once.
            adapter.deliverImDeleteResult(callback, null);
        } catch (IcsServiceException ex) {
            adapter.deliverImDeleteResult(callback, ex);
        }
    }
}
