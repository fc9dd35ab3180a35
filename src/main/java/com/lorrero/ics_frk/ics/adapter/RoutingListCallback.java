/*
 * Handles the GetProfiles reply, delivering the profile vector on success or a routing error with
 * null profiles on failure through RoutingManagementAdapter.deliverProfiles.
 */
package com.lorrero.ics_frk.ics.adapter;

import java.util.Vector;

import app.service.result.ResultCallback;

import com.lorrero.ice_ws.services.icsroutingmanagement.GetProfilesResponse;
import com.lorrero.ice_ws.services.icsroutingmanagement.IcsRoutingManagementService;
import com.lorrero.ice_ws.services.icsroutingmanagement.Profile;

class RoutingListCallback extends IcsRoutingManagementService.GetProfilesCallback {

	final RoutingManagementAdapter owner;

	final ResultCallback callback;

	RoutingListCallback(final RoutingManagementAdapter owner,
			final IcsRoutingManagementService icsRoutingManagementService, final ResultCallback callback) {
		icsRoutingManagementService.super();
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	protected void onFailure(final Exception t) {
		super.onFailure(t);
		// The cause is kept, and the code defaults to ERROR_UNEXPECTED when the cause has none.
		final IcsRoutingManagementServiceException icsException = new IcsRoutingManagementServiceException(t);
		RoutingManagementAdapter.deliverProfiles(owner, callback, icsException, null);
	}

	@Override
	protected void onGetProfilesResponse(final GetProfilesResponse getProfilesResponse) {
		super.onGetProfilesResponse(getProfilesResponse);

		final Vector<Profile> profileInfos = getProfilesResponse.getProfiles();
		IcsRoutingManagementServiceException icsException = null;
		try {
			owner.checkResponse(getProfilesResponse);
			RoutingManagementAdapter.deliverProfiles(owner, callback, null, profileInfos);
		} catch (final IcsServiceException icse) {
			// The check's exception is wrapped directly, so the result code is copied and the
			// destination type stays null.
			icsException = new IcsRoutingManagementServiceException(icse);
			RoutingManagementAdapter.deliverProfiles(owner, callback, icsException, null);
		}
	}
}
