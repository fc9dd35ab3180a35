/*
 * Handles the CreateProfile SOAP reply by passing either the created Profile or an
 * IcsRoutingManagementServiceException to the caller's ResultCallback through
 * RoutingManagementAdapter.deliverProfile. Exactly one of error and profile is non-null in each
 * delivery.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;

import com.lorrero.ice_ws.services.icsroutingmanagement.CreateProfileResponse;
import com.lorrero.ice_ws.services.icsroutingmanagement.IcsRoutingManagementService;
import com.lorrero.ice_ws.services.icsroutingmanagement.Profile;

class ProfileCreationCallback extends IcsRoutingManagementService.CreateProfileCallback {

	final RoutingManagementAdapter owner;

	final ResultCallback callback;

	ProfileCreationCallback(final RoutingManagementAdapter owner,
			final IcsRoutingManagementService icsRoutingManagementService,
			final ResultCallback callback) {
		icsRoutingManagementService.super();
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	protected void onFailure(final Exception t) {

		super.onFailure(t);
		// A transport failure keeps only this message, with no result code and no destination
		// type.
		final IcsRoutingManagementServiceException ice = new IcsRoutingManagementServiceException(null, null,
				"Unable to execute CreateProfile()");
		RoutingManagementAdapter.deliverProfile(owner, callback, ice, null);

	}

	@Override
	protected void onCreateProfileResponse(final CreateProfileResponse createProfileResponse) {
		super.onCreateProfileResponse(createProfileResponse);

		// Read before the check, but passed on only when the response code is success.
		final Profile profileInfo = createProfileResponse.getProfile();

		IcsRoutingManagementServiceException icsException = null;
		try {
			owner.checkResponse(createProfileResponse);
			RoutingManagementAdapter.deliverProfile(owner, callback, null, profileInfo);
		} catch (final IcsServiceException icse) {
			icsException = RoutingManagementAdapter.buildRoutingError(owner, createProfileResponse,
					icse);
			// A rejected response delivers a null profile, even if the response contained one.
			RoutingManagementAdapter.deliverProfile(owner, callback, icsException, null);
		}

	}
}
