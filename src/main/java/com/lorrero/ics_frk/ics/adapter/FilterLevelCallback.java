/*
 * Converts the reply to a ManagerAssistantService filtering-level query into a FilteringLevel for
 * a FilteringAdapter caller. A transport failure, or a response that checkResponse rejects, is
 * delivered as an error with a null level.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsmanagerassistanticm.GetFilteringLevelResponse;
import com.lorrero.ice_ws.services.icsmanagerassistanticm.ManagerAssistantService;
import com.lorrero.ice_ws.types.FilteringLevel;

class FilterLevelCallback extends ManagerAssistantService.GetFilteringLevelCallback {
    final FilteringAdapter adapter;
    final ResultCallback callback;

    FilterLevelCallback(FilteringAdapter adapter, ManagerAssistantService service, ResultCallback resultCallback) {
        // the superclass is an inner class of the service
        service.super();
        this.adapter = adapter;
        this.callback = resultCallback;
    }

    @Override
    protected void onFailure(Exception failure) {
        super.onFailure(failure);
        // On the failure path the error is set and the level is null, in the same argument order
        // as the success path.
        FilteringAdapter.deliverFilterLevel(this.adapter, this.callback, new IcsServiceException(failure), null);
    }

    @Override
    protected void onResponse(GetFilteringLevelResponse response) {
        super.onResponse(response);
        // Only IcsServiceException is caught here. Anything else thrown by checkResponse, the
        // conversion or the delivery leaves onResponse without reaching the catch.
        try {
            this.adapter.checkResponse(response);
            // Runs only after checkResponse has accepted the response.
            FilteringLevel level = FilteringLevel.valueOf(response.getFilteringLevel());
            FilteringAdapter.deliverFilterLevel(this.adapter, this.callback, null, level);
        } catch (IcsServiceException miss) {
            FilteringAdapter.deliverFilterLevel(this.adapter, this.callback, miss, null);
        }
    }
}
