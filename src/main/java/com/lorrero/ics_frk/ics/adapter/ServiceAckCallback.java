/*
 * Reports whether a ManagerAssistantService set-filtering-level call succeeded, as a completion
 * through FilteringAdapter.deliverAck. A transport failure or a response rejected by checkResponse
 * becomes an IcsServiceException. An accepted response becomes a null error.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;
import com.lorrero.ice_ws.services.icsmanagerassistanticm.ManagerAssistantService;
import com.lorrero.ice_ws.services.icsmanagerassistanticm.SetFilteringLevelResponse;

class ServiceAckCallback extends ManagerAssistantService.SetFilteringLevelCallback {
    final FilteringAdapter adapter;
    final CompletionCallback callback;

    ServiceAckCallback(FilteringAdapter adapter, ManagerAssistantService service, CompletionCallback resultCallback) {
        // the superclass is an inner class of the service
        service.super();
        this.adapter = adapter;
        this.callback = resultCallback;
    }

    @Override
    protected void onFailure(Exception failure) {
        super.onFailure(failure);
        this.adapter.deliverAck(this.callback, new IcsServiceException(failure));
    }

    @Override
    protected void onResponse(SetFilteringLevelResponse response) {
        super.onResponse(response);
        try {
            this.adapter.checkResponse(response);
            // Delivered inside the try, right after the check passes. When checkResponse throws,
            // control skips this line and only the catch delivers.
            this.adapter.deliverAck(this.callback, null);
        } catch (IcsServiceException miss) {
            this.adapter.deliverAck(this.callback, miss);
        }
    }
}
