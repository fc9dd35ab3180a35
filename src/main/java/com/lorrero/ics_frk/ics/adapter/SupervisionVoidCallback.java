/*
 * Adapts the group logoff callback to a CompletionCallback. Transport errors are wrapped in
 * IcsServiceException, and a received response is checked with checkResponse. The resulting
 * exception, or null on success, goes to the adapter's deliverLogoffResult.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;
import com.lorrero.ice_ws.services.icssupervision.LogoffGroupResponse;
import com.lorrero.ice_ws.services.icssupervision.SupervisionService;

class SupervisionVoidCallback extends SupervisionService.LogoffGroupCallback {
    final SupervisionAdapter adapter;
    final CompletionCallback callback;

    SupervisionVoidCallback(SupervisionAdapter adapter, SupervisionService service, CompletionCallback callback) {
        // Binds this callback to the SupervisionService instance that encloses the inner callback
        // class.
        service.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected void onError(Exception error) {
        super.onError(error);
        adapter.deliverLogoffResult(callback, new IcsServiceException(error));
    }

    @Override
    protected void onResult(LogoffGroupResponse response) {
        super.onResult(response);
        IcsServiceException exception = null;

        try {
            adapter.checkResponse(response);
        } catch (IcsServiceException responseException) {
            exception = responseException;
        }

        adapter.deliverLogoffResult(callback, exception);
    }
}
