/*
 * Sends group login, group logoff and group-listing requests over the IcsSupervision client, one
 * asynchronous request per call, each with a callback object holding this adapter, the client and
 * the caller's callback. Login and logoff pass the login and group id straight through, while
 * listing sends null in the login's place. The deliver methods wrap the outcome for the caller,
 * and createClient must have run before any request.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.SupervisionService;
import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;

import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.supervision.SupervisionGroup;

import java.util.List;

/**
 * Supervision service over SOAP (IcsSupervision): group login with a role, group logoff and the
 * user's groups.
 */
public class SupervisionAdapter extends AbstractIcsService implements SupervisionService {

    private com.lorrero.ice_ws.services.icssupervision.SupervisionService service;

    public SupervisionAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_SUPERVISION, deviceIdentity);
    }

    @Override
    protected com.lorrero.ice_ws.services.icssupervision.SupervisionService createClient() {
        return this.service = new com.lorrero.ice_ws.services.icssupervision.SupervisionService();
    }

    /**
     * Logs the user off the group.
     */
    @Override
    public void startSupervision(String id, String login, String groupId, CompletionCallback callback) {
        service.logoffGroup(id, login, groupId, new SupervisionVoidCallback(this, service, callback));
    }

    /**
     * Logs the user into the group; the request carries one role, the first of the list.
     */
    @Override
    public void addSupervisedUsers(String id, String login, String groupId, List<String> roles,
            CompletionCallback callback) {
        // Only the first role is sent, so ["r1","r2"] gives "r1"; a null or empty list sends a
        // null role.
        String role = (roles == null || roles.isEmpty()) ? null : roles.get(0);
        service.loginGroup(id, login, groupId, role, new SupervisionResultCallback(this, service, callback));
    }

    @Override
    public void listSupervisions(String id, ResultCallback<List<SupervisionGroup>> callback) {
        service.getMyGroups(id, null, new SupervisionListCallback(this, service, callback));
    }

    void deliverVoidResult(CompletionCallback callback, IcsServiceException error) {
        // The error is wrapped as given, so a null error still yields a ServiceError object.
        callback.onResult(new ServiceError(error));
    }

    void deliverLogoffResult(CompletionCallback callback, IcsServiceException error) {
        callback.onResult(new ServiceError(error));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverListResult(SupervisionAdapter adapter, ResultCallback callback, IcsServiceException error,
            List<SupervisionGroup> groups) {
        // The groups are dropped when an error is set, so a result never holds both a group list
        // and an error.
        callback.onResult(new ServiceResult<>(error, error == null ? groups : null));
    }
}
