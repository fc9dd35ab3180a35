/*
 * Handles the GetRoutingState reply, delivering the RoutingState on success or an error with a
 * null state through RoutingManagementAdapter.deliverRoutingState.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;

import com.lorrero.ice_ws.services.icsroutingmanagement.GetRoutingStateResponse;
import com.lorrero.ice_ws.services.icsroutingmanagement.IcsRoutingManagementService;
import com.lorrero.ice_ws.services.icsroutingmanagement.RoutingState;

class RoutingStateCallback extends IcsRoutingManagementService.GetRoutingStateCallback {

	final RoutingManagementAdapter owner;

	final ResultCallback callback;

	RoutingStateCallback(final RoutingManagementAdapter owner,
			final IcsRoutingManagementService icsRoutingManagementService,
			final ResultCallback callback) {
		icsRoutingManagementService.super();
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	protected void onFailure(final Exception t) {
		super.onFailure(t);

		// The transport exception is dropped, and the error has a message only, with null code and
		// destination.
		final IcsRoutingManagementServiceException ice = new IcsRoutingManagementServiceException(null, null,
				"Unable to execute getRoutingState");

		RoutingManagementAdapter.deliverRoutingState(owner, callback, ice, null);
	}

	@Override
	protected void onGetRoutingStateResponse(final GetRoutingStateResponse getRoutingStateResponse) {
		super.onGetRoutingStateResponse(getRoutingStateResponse);

		final RoutingState routingState = getRoutingStateResponse.getRoutingState();

		try {
			owner.checkResponse(getRoutingStateResponse);
			RoutingManagementAdapter.deliverRoutingState(owner, callback, null, routingState);
		} catch (final IcsServiceException icse) {
			// The exception raised by checkResponse is passed through unwrapped, so it is a plain
			// IcsServiceException rather than a routing-specific one.
			RoutingManagementAdapter.deliverRoutingState(owner, callback, icse, null);
		}
	}
}
