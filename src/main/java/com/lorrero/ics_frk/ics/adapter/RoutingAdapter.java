/*
 * Reads and writes the user's basic routing state with one asynchronous IcsBasicRouting request
 * per operation. fetchRoutes returns the state through a ResultCallback, while routeCall sends a
 * whole BasicRoutingState and reports only completion. Each request gets its own callback object
 * holding this adapter, the client and the caller's callback. notifyCompletion and
 * deliverRoutingState wrap an outcome for those two kinds of callback.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.RoutingService;
import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.icsbasicrouting.BasicRoutingService;
import com.lorrero.ice_ws.services.icsbasicrouting.BasicRoutingState;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

/**
 * Basic routing (forward and overflow state) over SOAP (IcsBasicRouting), for the session's user.
 */
public class RoutingAdapter extends AbstractIcsService implements RoutingService {

    private BasicRoutingService service;

    public RoutingAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_BASIC_ROUTING, deviceIdentity);
    }

    @Override
    protected BasicRoutingService createClient() {
        return this.service = new BasicRoutingService();
    }

    @Override
    public void fetchRoutes(String id, ResultCallback<BasicRoutingState> resultCallback) {
        service.getBasicRoutingState(id, null, new RoutingLookupCallback(this, service, resultCallback));
    }

    @Override
    public void routeCall(String id, BasicRoutingState basicRoutingState, CompletionCallback completionCallback) {
        // The state object is sent as given; this method neither copies nor checks it.
        service.setBasicRoutingState(id, null, basicRoutingState,
                new RoutingUpdateCallback(this, service, completionCallback));
    }

    void notifyCompletion(CompletionCallback callback, IcsServiceException error) {
        // The error is wrapped as given, so a null error still yields a ServiceError object.
        callback.onResult(new ServiceError(error));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverRoutingState(RoutingAdapter adapter, ResultCallback callback, IcsServiceException error,
            BasicRoutingState state) {
        // The state is passed along even when an error is set.
        callback.onResult(new ServiceResult<>(error, state));
    }
}
