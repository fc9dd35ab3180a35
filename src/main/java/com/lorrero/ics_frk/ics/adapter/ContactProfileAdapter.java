/*
 * Fetches contact profiles for a list of contact ids through the SOAP client built in
 * createClient. The reply comes back through ContactProfileReplyHandler, which is given this
 * adapter, the client and the callback. relayProfiles packs an error and the profiles together
 * into the one ServiceResult that reaches a ResultCallback.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.ContactProfileService;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.icscontactprofile.ContactId;
import com.lorrero.ice_ws.services.icscontactprofile.ContactProfile;
import com.lorrero.ice_ws.services.icscontactprofile.IcsContactProfileClient;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.util.Vector;

/**
 * Contact-profile service over SOAP (IcsContactProfile); no mask is sent, so every field comes back.
 */
public class ContactProfileAdapter extends AbstractIcsService implements ContactProfileService {

    /**
     * Assigned only in createClient and used without a null check, so createClient must run first.
     */
    private IcsContactProfileClient service;

    public ContactProfileAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_CONTACT_PROFILE, deviceIdentity);
    }

    @Override
    protected IcsContactProfileClient createClient() {
        return this.service = new IcsContactProfileClient();
    }

    @Override
    public void syncContactProfiles(String id, Vector<ContactId> contactIds,
            ResultCallback<Vector<ContactProfile>> callback) {
        service.getContactProfile(id, contactIds, null, new ContactProfileReplyHandler(this, service, callback));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void relayProfiles(ContactProfileAdapter adapter, ResultCallback callback, IcsServiceException error,
            Vector<ContactProfile> profiles) {
        // Profiles are passed only when error is null. With any error the value is null, so a
        // caller never sees profiles beside a failure.
        callback.onResult(new ServiceResult<>(error, error == null ? profiles : null));
    }
}
