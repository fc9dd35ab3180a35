/*
 * Completion callback for deleting profiles: a transport failure becomes a fixed-message routing
 * error, a rejected response becomes an error built from the response, and success is delivered as
 * a null error.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;

import com.lorrero.ice_ws.services.icsroutingmanagement.DeleteProfilesResponse;
import com.lorrero.ice_ws.services.icsroutingmanagement.IcsRoutingManagementService;

class DeleteProfileCallback extends IcsRoutingManagementService.DeleteProfilesCallback {

	final RoutingManagementAdapter owner;

	final CompletionCallback callback;

	DeleteProfileCallback(final RoutingManagementAdapter owner,
			final IcsRoutingManagementService icsRoutingManagementService, final CompletionCallback callback) {
		icsRoutingManagementService.super();
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	protected void onFailure(final Exception t) {
		super.onFailure(t);

		// Result code and destination type are null, and the original exception is not attached.
		final IcsRoutingManagementServiceException icsException = new IcsRoutingManagementServiceException(null, null,
				"Unable to execute DeleteProfile()");
		owner.deliverError(callback, icsException);
	}

	@Override
	protected void onDeleteProfilesResponse(final DeleteProfilesResponse deleteProfilesResponse) {
		super.onDeleteProfilesResponse(deleteProfilesResponse);

		IcsRoutingManagementServiceException icsException = null;
		try {
			// A bad session code also triggers the owner's device-identity action inside
			// checkResponse before the error is built.
			owner.checkResponse(deleteProfilesResponse);
			// A null error tells the CompletionCallback that the deletion succeeded.
			owner.deliverError(callback, null);
		} catch (final IcsServiceException icse) {
			icsException = RoutingManagementAdapter.buildRoutingError(owner, deleteProfilesResponse, icse);
			owner.deliverError(callback, icsException);
		}

	}
}
