/*
 * Handles the reply to a SetRoutes call, reporting a transport failure or a rejected result code
 * as a routing error and success as a null error to the CompletionCallback.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;

import com.lorrero.ice_ws.services.icsroutingmanagement.IcsRoutingManagementService;
import com.lorrero.ice_ws.services.icsroutingmanagement.SetRoutesResponse;

class RemoveRoutesCallback extends IcsRoutingManagementService.SetRoutesCallback {

	final RoutingManagementAdapter owner;

	final CompletionCallback callback;

	RemoveRoutesCallback(final RoutingManagementAdapter owner,
			final IcsRoutingManagementService icsRoutingManagementService, final CompletionCallback callback) {
		icsRoutingManagementService.super();
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	protected void onFailure(final Exception t) {
		super.onFailure(t);
		// Unlike the fixed-message failures in the other callbacks, this wraps the transport
		// exception, so the error code is ERROR_UNEXPECTED unless the cause already carried one.
		final IcsRoutingManagementServiceException icsException = new IcsRoutingManagementServiceException(t);
		owner.deliverError(callback, icsException);
	}

	@Override
	protected void onSetRoutesResponse(final SetRoutesResponse setRoutesResponse) {
		super.onSetRoutesResponse(setRoutesResponse);

		IcsRoutingManagementServiceException icsException = null;
		try {
			owner.checkResponse(setRoutesResponse);
			// A null error means the routes were set.
			owner.deliverError(callback, null);
		} catch (final IcsServiceException icse) {
			icsException = RoutingManagementAdapter.buildRoutingError(owner, setRoutesResponse, icse);
			owner.deliverError(callback, icsException);
		}

	}
}
