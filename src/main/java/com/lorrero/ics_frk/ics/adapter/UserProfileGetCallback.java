/*
 * Each handler first runs the IcsUserProfileService base implementation, then calls
 * deliverProfileResult exactly once. A transport error is wrapped and sent with no attributes. A
 * received profile sends its attributes together with whatever checkResponse produced.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;

import com.lorrero.ice_ws.services.icsuserprofile.GetProfileResponse;
import com.lorrero.ice_ws.services.icsuserprofile.IcsUserProfileService;

/**
 * Passes IcsUserProfileService get-profile events on to a ResultCallback through
 * UserProfileListAdapter.
 */
class UserProfileGetCallback extends IcsUserProfileService.GetProfileCallback {

    final UserProfileListAdapter adapter;
    final ResultCallback callback;


    UserProfileGetCallback(UserProfileListAdapter adapter, IcsUserProfileService userProfileService, ResultCallback callback) {
        // The qualified super call passes the IcsUserProfileService instance as the enclosing
        // instance of the inner superclass.
        userProfileService.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);

        IcsServiceException ex = new IcsServiceException(exception);
        UserProfileListAdapter.deliverProfileResult(adapter, callback, ex, null);
    }

    @Override
    protected void onProfileReceived(GetProfileResponse response) {
        super.onProfileReceived(response);

        IcsServiceException ex = null;

        try {
            adapter.checkResponse(response);
        } catch (IcsServiceException icsException) {
            ex = icsException;
        }

        // The attributes are read after the check whatever its outcome, so deliverProfileResult
        // can receive an exception and data together.
        UserProfileListAdapter.deliverProfileResult(adapter, callback, ex, response.getAttributes());
    }
}
