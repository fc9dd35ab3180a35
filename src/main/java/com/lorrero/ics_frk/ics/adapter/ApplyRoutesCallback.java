/*
 * Completion callback for the applyProfileRoutes SOAP call: it reports a transport failure or a
 * rejected response as an IcsRoutingManagementServiceException, and a successful response as a
 * null error to the caller's CompletionCallback.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;

import com.lorrero.ice_ws.services.icsroutingmanagement.ApplyProfileRoutesResponse;
import com.lorrero.ice_ws.services.icsroutingmanagement.IcsRoutingManagementService;

class ApplyRoutesCallback extends IcsRoutingManagementService.ApplyProfileRoutesCallback {
    final RoutingManagementAdapter owner;
    final CompletionCallback callback;

    ApplyRoutesCallback(final RoutingManagementAdapter owner,
                        final IcsRoutingManagementService icsRoutingManagementService, final CompletionCallback callback) {
        // The base callback is an inner class of the service, so it is constructed against that
        // service instance.
        icsRoutingManagementService.super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception t) {
        super.onFailure(t);
        // The transport exception is not kept, so the error carries only this message, with no
        // result code and no destination type.
        final IcsRoutingManagementServiceException icsException = new IcsRoutingManagementServiceException(null, null,
                "Unable to execute applyProfileRoutes");
        owner.deliverError(callback, icsException);
    }

    @Override
    protected void onApplyProfileRoutesResponse(final ApplyProfileRoutesResponse applyRoutesResponse) {
        super.onApplyProfileRoutesResponse(applyRoutesResponse);
        IcsRoutingManagementServiceException icsException = null;

        try {
            // When checkResponse passes, deliverError with null is the success signal; a rejected
            // code instead produces an error built from the response and the check's exception.
            owner.checkResponse(applyRoutesResponse);
            owner.deliverError(callback, null);
        } catch (final IcsServiceException icse) {
            icsException = RoutingManagementAdapter.buildRoutingError(owner, applyRoutesResponse, icse);
            owner.deliverError(callback, icsException);
        }
    }
}
