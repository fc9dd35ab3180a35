/*
 * Passes the URL list from an IcsMessagingService get-message-url reply to a MessagingAdapter
 * caller through deliverRecipients. When the call fails or checkResponse rejects the response, an
 * IcsServiceException is passed instead.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsmessaging.GetMessageUrlResponse;
import com.lorrero.ice_ws.services.icsmessaging.IcsMessagingService;
import java.util.Vector;

class RecipientListCallback extends IcsMessagingService.GetMessageUrlCallback {
    final MessagingAdapter adapter;
    final ResultCallback callback;

    RecipientListCallback(MessagingAdapter adapter, IcsMessagingService service, ResultCallback resultCallback) {
        // the superclass is an inner class of the service
        service.super();
        this.adapter = adapter;
        this.callback = resultCallback;
    }

    @Override
    protected void onFailure(Exception failure) {
        super.onFailure(failure);
        MessagingAdapter.deliverRecipients(this.adapter, this.callback, new IcsServiceException(failure), null);
    }

    @Override
    protected void onResponse(GetMessageUrlResponse response) {
        super.onResponse(response);
        IcsServiceException miss = null;
        // Stays null on the error path, so the caller never receives a list together with an
        // error.
        Vector<String> urls = null;
        try {
            this.adapter.checkResponse(response);
            // Read only after the check has passed, and handed over as the response returns it.
            urls = response.getUrls();
        } catch (IcsServiceException problem) {
            miss = problem;
        }
        MessagingAdapter.deliverRecipients(this.adapter, this.callback, miss, urls);
    }
}
