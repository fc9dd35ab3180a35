/*
 * Listens for a delete-IM reply from InstantMessagingService and reports it to a
 * CompletionCallback through deliverImUpdateResult. The error is null when checkResponse accepts
 * the DeleteImResponse, and an IcsServiceException otherwise.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;

import com.lorrero.ice_ws.services.oxoinstantmessaging.DeleteImResponse;
import com.lorrero.ice_ws.services.oxoinstantmessaging.InstantMessagingService;

class ImUpdateCallback extends InstantMessagingService.DeleteImCallback {

    final OxoInstantMessagingAdapter adapter;
    final CompletionCallback callback;


    ImUpdateCallback(OxoInstantMessagingAdapter adapter,
                     InstantMessagingService ims,
                     CompletionCallback callback) {

        // The superclass is an inner class, so the service must be given as its enclosing
        // instance.
        ims.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected void onError(Exception exception) {
        // Transport failures are wrapped so that deliverImUpdateResult receives the same exception
        // type as it does for a rejected response.
        adapter.deliverImUpdateResult(callback, new IcsServiceException(exception));
    }

    @Override
    protected void onResponse(DeleteImResponse response) {
        try {
            adapter.checkResponse(response);
            adapter.deliverImUpdateResult(callback, null);
        } catch (IcsServiceException ex) {
            adapter.deliverImUpdateResult(callback, ex);
        }
    }
}
