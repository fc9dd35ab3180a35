/*
 * Bridges the supervision service's group-list callback to a ResultCallback. Transport errors are
 * wrapped in IcsServiceException. Received responses are checked with the adapter's checkResponse,
 * and each SupGroup becomes a SupervisionGroup. Both paths end in
 * SupervisionAdapter.deliverListResult.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icssupervision.GetMyGroupsResponse;
import com.lorrero.ice_ws.services.icssupervision.SupGroup;
import com.lorrero.ice_ws.services.icssupervision.SupervisionService;
import com.lorrero.ics_frk.proxy.supervision.SupervisionGroup;

import java.util.ArrayList;

class SupervisionListCallback extends SupervisionService.GetMyGroupsCallback {
    final SupervisionAdapter adapter;
    final ResultCallback callback;

    SupervisionListCallback(SupervisionAdapter adapter, SupervisionService service, ResultCallback callback) {
        // service.super() makes the given SupervisionService the enclosing instance that the inner
        // callback class requires.
        service.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected void onError(Exception error) {
        super.onError(error);
        SupervisionAdapter.deliverListResult(adapter, callback, new IcsServiceException(error), null);
    }

    @Override
    protected void onResult(GetMyGroupsResponse response) {
        super.onResult(response);
        ArrayList groups = new ArrayList();
        IcsServiceException exception = null;

        try {
            adapter.checkResponse(response);
            for (SupGroup group : response.getGroups()) {
                groups.add(new SupervisionGroup(group));
            }
        } catch (IcsServiceException responseException) {
            exception = responseException;
        }

        // When checkResponse rejects the response, an empty list is delivered together with the
        // exception; onError passes null instead.
        SupervisionAdapter.deliverListResult(adapter, callback, exception, groups);
    }
}
