/*
 * Asks for the presence of a set of contacts with one asynchronous IcsPresence request. The
 * PresenceCallback made for that request holds this adapter, the client and the caller's callback,
 * and notifyPresenceList wraps a list of entries and any error into one result. The client comes
 * from createClient, which must have run first.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.PresenceService;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.icspresence.ContactId;
import com.lorrero.ice_ws.services.icspresence.IcsPresenceService;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.presence.PresenceEntry;

import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Presence service over SOAP (IcsPresence), asked by the session's own user.
 */
public class PresenceAdapter extends AbstractIcsService implements PresenceService {

    private IcsPresenceService service;

    public PresenceAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_PRESENCE, deviceIdentity);
    }

    @Override
    protected IcsPresenceService createClient() {
        return this.service = new IcsPresenceService();
    }

    @Override
    public void getPresences(String id, Set<ContactId> contactIds, ResultCallback<List<PresenceEntry>> callback) {
        // The set is copied into a Vector in its iteration order; a null set throws
        // NullPointerException from the Vector constructor before any request is sent.
        service.getPresence(id, null, new Vector<>(contactIds), new PresenceCallback(this, service, callback));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    void notifyPresenceList(ResultCallback callback, IcsServiceException error, List<PresenceEntry> presences) {
        // The list is passed on even when an error is set.
        callback.onResult(new ServiceResult<>(error, presences));
    }
}
