/*
 * Base for telephony adapters; it registers under the ICS_TELEPHONY tag and supplies paired
 * helpers for three result shapes: completion only, a list of calls, and a user state string. Each
 * fail helper wraps a transport exception. Each dispatch helper checks a response with
 * checkResponse and extracts its data. Both kinds deliver through one private helper per shape, so
 * a service callback only needs to forward onError and onResult to the matching pair.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.MobileService;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import com.lorrero.ice_ws.services.icstelephony.Call;
import com.lorrero.ice_ws.services.icstelephony.GetTelephonicStateResponse;
import com.lorrero.ice_ws.services.icstelephony.GetUserStateResponse;
import com.lorrero.ice_ws.services.icstelephony.MakeCallResponse;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.util.Vector;

public abstract class TelephonyAdapterBase extends AbstractIcsService implements MobileService {
    public TelephonyAdapterBase(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_TELEPHONY, deviceIdentity);
    }

    /**
     * The list helper takes data before the exception, unlike the string helper, so the argument
     * order differs between them.
     */
    private void deliverListResult(ResultCallback<Vector<Call>> callback, Vector<Call> calls, IcsServiceException exception) {
        callback.onResult(new ServiceResult<>(exception, calls));
    }

    private void deliverStringResult(ResultCallback<String> callback, IcsServiceException exception, String value) {
        callback.onResult(new ServiceResult<>(exception, value));
    }

    private void deliverVoidResult(CompletionCallback callback, IcsServiceException exception) {
        callback.onResult(new ServiceError(exception));
    }

    protected void failVoid(CompletionCallback callback, Exception cause) {
        this.deliverVoidResult(callback, new IcsServiceException(cause));
    }

    /**
     * A MakeCallResponse yields nothing to return here, so the callback gets null on success or
     * the exception from checkResponse.
     */
    protected void dispatchVoid(CompletionCallback callback, MakeCallResponse response) {
        IcsServiceException exception = null;

        try {
            this.checkResponse(response);
        } catch (IcsServiceException responseException) {
            exception = responseException;
        }

        this.deliverVoidResult(callback, exception);
    }

    protected void failList(ResultCallback<Vector<Call>> callback, Exception cause) {
        this.deliverListResult(callback, null, new IcsServiceException(cause));
    }

    /**
     * calls stays null when checkResponse rejects the response, so the callback never receives
     * both the calls and an exception.
     */
    protected void dispatchList(ResultCallback<Vector<Call>> callback, GetTelephonicStateResponse response) {
        Vector<Call> calls = null;
        IcsServiceException exception = null;

        try {
            this.checkResponse(response);
            calls = response.getCalls();
        } catch (IcsServiceException responseException) {
            exception = responseException;
        }

        this.deliverListResult(callback, calls, exception);
    }

    protected void failString(ResultCallback<String> callback, Exception cause) {
        this.deliverStringResult(callback, new IcsServiceException(cause), null);
    }

    /**
     * The state string is read only after checkResponse accepts the response; on rejection the
     * callback gets a null state with the exception.
     */
    protected void dispatchString(ResultCallback<String> callback, GetUserStateResponse response) {
        IcsServiceException exception = null;
        String state = null;

        try {
            this.checkResponse(response);
            state = response.getState();
        } catch (IcsServiceException responseException) {
            exception = responseException;
        }

        this.deliverStringResult(callback, exception, state);
    }
}
