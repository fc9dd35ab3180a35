/*
 * Delivers the assistant names from a ManagerAssistantService get-assistants reply to a
 * FilteringAdapter caller as a Vector of strings. When the call fails or checkResponse rejects the
 * response, the caller gets an IcsServiceException instead.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsmanagerassistanticm.GetAssistantsResponse;
import com.lorrero.ice_ws.services.icsmanagerassistanticm.ManagerAssistantService;
import java.util.Vector;

class StringListCallback extends ManagerAssistantService.GetAssistantsCallback {
    final FilteringAdapter adapter;
    final ResultCallback callback;

    StringListCallback(FilteringAdapter adapter, ManagerAssistantService service, ResultCallback resultCallback) {
        // the superclass is an inner class of the service
        service.super();
        this.adapter = adapter;
        this.callback = resultCallback;
    }

    @Override
    protected void onFailure(Exception failure) {
        super.onFailure(failure);
        // deliverStringList takes the list before the error, the reverse of the other deliver
        // helpers, so a failure passes null first.
        FilteringAdapter.deliverStringList(this.adapter, this.callback, null, new IcsServiceException(failure));
    }

    @Override
    protected void onResponse(GetAssistantsResponse response) {
        super.onResponse(response);
        try {
            this.adapter.checkResponse(response);
            // Read only once checkResponse has passed. The vector is passed on as the response
            // returns it.
            Vector<String> assistants = response.getAssistants();
            FilteringAdapter.deliverStringList(this.adapter, this.callback, assistants, null);
        } catch (IcsServiceException miss) {
            // A rejected response is reported with a null list and the thrown error.
            FilteringAdapter.deliverStringList(this.adapter, this.callback, null, miss);
        }
    }
}
