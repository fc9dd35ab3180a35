/*
 * Each override first runs the IcsUserProfileService base handler and then reports once to the
 * CompletionCallback, so the base class sees every event before the caller does.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;

import com.lorrero.ice_ws.services.icsuserprofile.IcsUserProfileService;
import com.lorrero.ice_ws.services.icsuserprofile.UpdateProfileResponse;

/**
 * Passes update-profile outcomes on to a CompletionCallback. Transport errors and validation failures
 * both end in deliverUpdateResult, and success delivers a null error.
 */
class UserProfileUpdateCallback extends IcsUserProfileService.UpdateProfileCallback {

    final UserProfileListAdapter adapter;
    final CompletionCallback callback;


    UserProfileUpdateCallback(UserProfileListAdapter adapter, IcsUserProfileService userProfileService, CompletionCallback callback) {
        // The superclass is an inner class of IcsUserProfileService, which this qualified call
        // supplies as the enclosing instance.
        userProfileService.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);
        adapter.deliverUpdateResult(callback, new IcsServiceException(exception));
    }

    @Override
    protected void onUpdateProfileReceived(UpdateProfileResponse response) {
        super.onUpdateProfileReceived(response);

        IcsServiceException ex = null;

        try {
            // The catch captures only IcsServiceException, and the single delivery call after the
            // try covers both branches; other runtime exceptions skip delivery and propagate.
            adapter.checkResponse(response);
        } catch (IcsServiceException icsException) {
            ex = icsException;
        }

        adapter.deliverUpdateResult(callback, ex);
    }
}
