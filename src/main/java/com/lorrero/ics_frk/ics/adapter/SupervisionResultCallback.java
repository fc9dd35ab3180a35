/*
 * Reports the outcome of a group login through a single call to the adapter's deliverVoidResult,
 * where a null exception means success.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;
import com.lorrero.ice_ws.services.icssupervision.LoginGroupResponse;
import com.lorrero.ice_ws.services.icssupervision.SupervisionService;

/**
 * Adapts the login-group callback to a CompletionCallback. Transport errors and responses rejected by
 * checkResponse both reach the caller as an IcsServiceException.
 */
class SupervisionResultCallback extends SupervisionService.LoginGroupCallback {
    final SupervisionAdapter adapter;
    final CompletionCallback callback;

    SupervisionResultCallback(SupervisionAdapter adapter, SupervisionService service, CompletionCallback callback) {
        // Binds this callback to the SupervisionService instance that encloses the inner callback
        // class.
        service.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected void onError(Exception error) {
        super.onError(error);
        adapter.deliverVoidResult(callback, new IcsServiceException(error));
    }

    @Override
    protected void onResult(LoginGroupResponse response) {
        // The base handler runs first. The response carries no data to return, so only the outcome
        // of checkResponse is delivered.
        super.onResult(response);
        IcsServiceException exception = null;

        try {
            adapter.checkResponse(response);
        } catch (IcsServiceException responseException) {
            exception = responseException;
        }

        adapter.deliverVoidResult(callback, exception);
    }
}
