/*
 * Each request hands the SOAP client a reply handler built from this adapter, the client and the
 * caller's callback. The two deliver helpers then turn an IcsServiceException, or its absence,
 * into the app's result types.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.UserProfileListService;
import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.icsuserprofile.Attribute;
import com.lorrero.ice_ws.services.icsuserprofile.IcsUserProfileService;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.util.Vector;

/**
 * User-profile attributes over SOAP (IcsUserProfile): read the named attributes of the session's
 * user, update those of a login.
 */
public class UserProfileListAdapter extends AbstractIcsService implements UserProfileListService {

    /**
     * Stays null until createClient runs, and both request methods dereference it, so a request
     * made before then fails.
     */
    private IcsUserProfileService service;

    public UserProfileListAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_USER_PROFILE, deviceIdentity);
    }

    @Override
    protected IcsUserProfileService createClient() {
        return this.service = new IcsUserProfileService();
    }

    @Override
    public void listUserProfiles(String id, Vector<String> names, ResultCallback<Vector<Attribute>> callback) {
        // The read passes null where the update passes a login, so the profile is looked up
        // through the session id alone.
        service.getProfile(id, null, names, new UserProfileGetCallback(this, service, callback));
    }

    @Override
    public void setUserProfiles(String id, String login, Vector<Attribute> attributes, CompletionCallback callback) {
        service.updateProfile(id, login, attributes, new UserProfileUpdateCallback(this, service, callback));
    }

    void deliverUpdateResult(CompletionCallback callback, IcsServiceException error) {
        // The error is wrapped as given, so a null error yields a ServiceError holding null.
        callback.onResult(new ServiceError(error));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverProfileResult(UserProfileListAdapter adapter, ResultCallback callback,
            IcsServiceException error, Vector<Attribute> attributes) {
        // Attributes go out only when error is null: a failed read yields null data even if
        // attributes arrived.
        callback.onResult(new ServiceResult<>(error, error == null ? attributes : null));
    }
}
