/*
 * Turns the reply to an IcsMessagingService capability request into a Boolean result for a
 * MessagingAdapter caller. A transport failure is wrapped in IcsServiceException and sent with a
 * null value. A received response is first validated by the adapter's checkResponse and only then
 * read with getGet.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsmessaging.GetCapabilitiesResponse;
import com.lorrero.ice_ws.services.icsmessaging.IcsMessagingService;

class BooleanCallback extends IcsMessagingService.GetCapabilitiesCallback {
    final MessagingAdapter adapter;
    final ResultCallback callback;

    BooleanCallback(MessagingAdapter adapter, IcsMessagingService service, ResultCallback resultCallback) {
        // the superclass is an inner class of the service
        service.super();
        this.adapter = adapter;
        this.callback = resultCallback;
    }

    @Override
    protected void onFailure(Exception failure) {
        super.onFailure(failure);
        MessagingAdapter.deliverBoolean(this.adapter, this.callback, new IcsServiceException(failure), null);
    }

    @Override
    protected void onResponse(GetCapabilitiesResponse response) {
        super.onResponse(response);
        IcsServiceException miss = null;
        Boolean capability = null;
        try {
            this.adapter.checkResponse(response);
            capability = response.getGet();
        } catch (IcsServiceException problem) {
            miss = problem;
        }
        // On a rejected response the error goes out with a null value. On an accepted one the
        // error is null and the value is whatever getGet returned.
        MessagingAdapter.deliverBoolean(this.adapter, this.callback, miss, capability);
    }
}
