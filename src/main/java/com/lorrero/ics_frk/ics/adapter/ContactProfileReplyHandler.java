/*
 * Passes the outcome of a get-contact-profile request to ContactProfileAdapter.relayProfiles
 * together with the profiles. On transport failure the profiles are null. On a response, its
 * profiles are passed whether or not checkResponse accepted it, alongside any exception it threw.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icscontactprofile.GetContactProfileResponse;
import com.lorrero.ice_ws.services.icscontactprofile.IcsContactProfileClient;

class ContactProfileReplyHandler extends IcsContactProfileClient.ProfileResponseHandler {

	final ResultCallback callback;
	final ContactProfileAdapter adapter;
	
	ContactProfileReplyHandler(ContactProfileAdapter aAdapter, IcsContactProfileClient aService, ResultCallback aCallback) {
		// The service must be the enclosing instance of the inner base callback.
		aService.super();
		this.adapter = aAdapter;
		this.callback = aCallback;
	}

	@Override
	protected void onFailure(Exception e) {
		super.onFailure(e);
		ContactProfileAdapter.relayProfiles(adapter, callback, new IcsServiceException(e), null);
	}

	@Override
	protected void onResponse(GetContactProfileResponse aResponse)  {
		super.onResponse(aResponse);
		IcsServiceException error = null;
		try {
			adapter.checkResponse(aResponse);
		} catch (IcsServiceException e) {
			error = e;
		}
		ContactProfileAdapter.relayProfiles(adapter, callback, error, aResponse.getProfiles());
	}
}
