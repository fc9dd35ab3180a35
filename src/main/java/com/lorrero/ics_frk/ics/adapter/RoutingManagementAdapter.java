/*
 * Manages the user's routing profiles and current routes through the IcsRoutingManagement client,
 * with one asynchronous request per operation and a callback object holding this adapter, the
 * client and the caller's callback. Operations that only report completion take a
 * CompletionCallback. Reading the routing state or the profile list, and creating a profile,
 * return a value through a ResultCallback, which the matching deliver method wraps together with
 * any error. The client stored by createClient must exist before any operation.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.RoutingManagementService;
import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.icsroutingmanagement.ForwardRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.IcsRoutingManagementService;
import com.lorrero.ice_ws.services.icsroutingmanagement.PresentationRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.Profile;
import com.lorrero.ice_ws.services.icsroutingmanagement.RoutingResult;
import com.lorrero.ice_ws.services.icsroutingmanagement.RoutingState;
import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.ForwardType;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.util.Vector;

/**
 * Routing profiles over SOAP (IcsRoutingManagement), for the session's user. The operations carry
 * the same meaning as in RoutingManagementRestAdapter; a rejected reply becomes an
 * IcsRoutingManagementServiceException that tells which destination failed.
 */
public class RoutingManagementAdapter extends AbstractIcsService implements RoutingManagementService {

    private IcsRoutingManagementService service;

    public RoutingManagementAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_ROUTING_MANAGEMENT, deviceIdentity);
    }

    @Override
    protected IcsRoutingManagementService createClient() {
        return this.service = new IcsRoutingManagementService();
    }

    /**
     * Deletes the given profiles.
     */
    @Override
    public void setRoutingRules(String id, String requestId, Vector<String> profileIds, CompletionCallback callback) {
        // profileIds is handed to the client as the caller's own Vector; this method does not copy
        // it.
        service.deleteProfiles(id, null, profileIds, new DeleteProfileCallback(this, service, callback));
    }

    @Override
    public void getRoutingState(String id, ResultCallback<RoutingState> callback) {
        service.getRoutingState(id, null, new RoutingStateCallback(this, service, callback));
    }

    @Override
    public void listRoutingRules(String id, ResultCallback<Vector<Profile>> callback) {
        // The profiles come back as a Vector of Profile through RoutingListCallback.
        service.getProfiles(id, null, new RoutingListCallback(this, service, callback));
    }

    /**
     * Sets the current routes; the forward type is carried by the forward routes themselves.
     */
    @Override
    public void createRoutingRule(String id, Vector<PresentationRoute> presentationRoutes,
            Vector<ForwardRoute> forwardRoutes, ForwardType forwardType, String deviceId, String requestId,
            CompletionCallback callback) {
        // The second argument is left null; deviceId and requestId follow the two route vectors,
        // in that order.
        service.setRoutes(id, null, presentationRoutes, forwardRoutes, deviceId, requestId,
                new RemoveRoutesCallback(this, service, callback));
    }

    /**
     * Applies the routes of a profile.
     */
    @Override
    public void updateRoutingRule(String id, String profileId, String otherNumber, String requestId,
            CompletionCallback callback) {
        // Besides the id, the request carries only the profile id and requestId.
        service.applyProfileRoutes(id, null, profileId, requestId, new ApplyRoutesCallback(this, service, callback));
    }

    /**
     * Creates a profile from the given routes.
     */
    @Override
    public void testRoutingRule(String id, String profileName, Vector<PresentationRoute> presentationRoutes,
            Vector<ForwardRoute> forwardRoutes, String deviceId, ResultCallback<Profile> callback) {
        // Unlike the other write operations, which report only completion, this one returns the
        // new profile through ProfileCreationCallback.
        service.createProfile(id, null, profileName, presentationRoutes, forwardRoutes, deviceId,
                new ProfileCreationCallback(this, service, callback));
    }

    static IcsRoutingManagementServiceException buildRoutingError(RoutingManagementAdapter adapter,
            RoutingResult response, IcsServiceException error) {
        // Both response and error are dereferenced, so neither may be null. The result code comes
        // from error, the destination type is parsed from the reply's string with
        // DestinationType.parse, and the reply's comment is passed as the third argument.
        return new IcsRoutingManagementServiceException(error.getResultCode(),
                DestinationType.parse(response.getDestinationType()), response.getComment());
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverProfile(RoutingManagementAdapter adapter, ResultCallback callback, IcsServiceException error,
            Profile profile) {
        // Profile and error are wrapped together; the profile is not cleared when an error is
        // present.
        callback.onResult(new ServiceResult<>(error, profile));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverProfiles(RoutingManagementAdapter adapter, ResultCallback callback, IcsServiceException error,
            Vector<Profile> profiles) {
        // The profile list is kept next to any error, in the same way as a single profile.
        callback.onResult(new ServiceResult<>(error, profiles));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverRoutingState(RoutingManagementAdapter adapter, ResultCallback callback,
            IcsServiceException error, RoutingState state) {
        // The routing state is likewise passed even when an error is set.
        callback.onResult(new ServiceResult<>(error, state));
    }
}
