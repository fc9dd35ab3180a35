/*
 * Implements TelephonyService over REST. Each call builds a fresh RestAsyncRequest from the shared
 * session, HTTP client factory and device identity, and targets a path under the ICS_DEVICES_REST
 * service URL. On completion the reply goes to a private handler. The handlers log the outcome,
 * convert the JSON into DeviceState objects or a bare completion, and wrap request failures or
 * parse errors into the result given to the caller's callback. Listing reads a "deviceStates"
 * array, fetching reads a single object, and muting posts without setting a JSON body.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.TelephonyService;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.services.JsonParser;

import com.lorrero.ice_ws.services.icstelephony.DeviceState;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.RestAsyncRequest;
import com.lorrero.ics_frk.http.RestResponse;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.util.ArrayList;
import java.util.List;

public class RestMessageServiceAdapter implements TelephonyService {

    private static final String LOG_TAG = "IcsMessageServiceRESTAdapter";
    private final FrameworkSession proxyContext;
    private final ServiceRegistry serviceUrlResolver;
    private final IMyicHttpClientFactory httpClientFactory;
    private final IDeviceIdentity actionContext;

    public RestMessageServiceAdapter(FrameworkSession proxyContext, ServiceRegistry serviceUrlResolver, IMyicHttpClientFactory httpClientFactory, IDeviceIdentity actionContext) {
        this.proxyContext = proxyContext;
        this.serviceUrlResolver = serviceUrlResolver;
        this.httpClientFactory = httpClientFactory;
        this.actionContext = actionContext;
    }

    /**
     * Runs when the list request completes. Any exception in the parse block becomes an
     * IcsRoutingManagementServiceException, so the callback still receives exactly one result.
     * This includes a response payload that is not a RestResponse.
     */
    private void deliverDeviceStates(ResultCallback callback, ServiceResult response) {
        if (response.hasException()) {
            LoggerHolder.getLogger().error(LOG_TAG, "Impossible to get REST devices state");
            deliverDeviceList(callback, response.getException(), null);
        } else {
            try {
                LoggerHolder.getLogger().info(LOG_TAG, "Get devices state SUCCESS");
                JsonParser data = ((RestResponse) response.getData()).getParser();
                List<DeviceState> deviceStates = new ArrayList<>();
                // Each array element is copied field by field. For two elements the loop reads
                // indexes 0 and 1 and delivers a two-item list; an empty array delivers an empty
                // list.
                int size = data.getArraySize("deviceStates");
                for (int i = 0; i < size; i++) {
                    JsonParser deviceStateParser = data.getObjectAtIndex("deviceStates", i);
                    DeviceState deviceState = new DeviceState();
                    deviceState.setDeviceId(deviceStateParser.getString("deviceId"));
                    deviceState.setState(deviceStateParser.getString("state"));
                    // The JSON "mutable" flag fills the active property and "muted" fills the
                    // locked property. A missing or null boolean defaults to false instead of
                    // failing the parse.
                    Boolean temp = deviceStateParser.getBoolean("mutable");
                    deviceState.setActive(temp != null ? temp : false);
                    temp = deviceStateParser.getBoolean("muted");
                    deviceState.setLocked(temp != null ? temp : false);
                    deviceStates.add(deviceState);
                }
                deliverDeviceList(callback, null, deviceStates);
            } catch (Exception e) {
                // The caught exception itself is not passed on; only this fixed message reaches
                // the caller.
                deliverDeviceList(callback, new IcsRoutingManagementServiceException(null, null, "Unable to parse deviceStates"), null);
            }
        }
    }

    /**
     * With no URL registered the base becomes empty, so request paths start with the slash, e.g.
     * "/d1/mute/true".
     */
    private String getBaseUrl() {
        String url = serviceUrlResolver.getServiceUrl(IcsServiceTag.ICS_DEVICES_REST);
        return url == null ? "" : url;
    }

    /**
     * Success is also delivered through reportError, where a null error means the mute succeeded.
     */
    private void reportMuteResult(CompletionCallback callback, ServiceResult response) {
        if (response.hasException()) {
            LoggerHolder.getLogger().error(LOG_TAG, "Impossible to mute REST device");
            reportError(callback, response.getException());
        } else {
            LoggerHolder.getLogger().info(LOG_TAG, "Mute device SUCCESS");
            reportError(callback, null);
        }
    }

    /**
     * Every completion, success or failure, reaches the callback as a ServiceError; the error is
     * null on success.
     */
    private void reportError(CompletionCallback callback, IcsServiceException error) {
        callback.onResult(new ServiceError(error));
    }

    private void deliverDeviceState(ResultCallback<DeviceState> callback, IcsServiceException error, DeviceState deviceState) {
        callback.onResult(new ServiceResult<>(error, deviceState));
    }

    private void deliverDeviceList(ResultCallback<List<DeviceState>> callback, IcsServiceException error, List<DeviceState> deviceState) {
        callback.onResult(new ServiceResult<>(error, deviceState));
    }

    /**
     * Single-device counterpart of deliverDeviceStates. It reads the fields from the top-level
     * object instead of an array element, and passes the two booleans straight through without a
     * false default.
     */
    private void parseDeviceState(ResultCallback callback, ServiceResult response) {
        if (response.hasException()) {
            LoggerHolder.getLogger().error(LOG_TAG, "Impossible to get REST device state");
            deliverDeviceState(callback, response.getException(), null);
        } else {
            try {
                LoggerHolder.getLogger().info(LOG_TAG, "Get device state SUCCESS");
                JsonParser data = ((RestResponse) response.getData()).getParser();
                DeviceState deviceState = new DeviceState();
                deviceState.setDeviceId(data.getString("deviceId"));
                deviceState.setState(data.getString("state"));
                deviceState.setActive(data.getBoolean("mutable"));
                deviceState.setLocked(data.getBoolean("muted"));
                deliverDeviceState(callback, null, deviceState);
            } catch (Exception e) {
                deliverDeviceState(callback, new IcsRoutingManagementServiceException(null, null, "Unable to parse getDeviceState"), null);
            }
        }
    }

    @Override
    public IcsServiceTag getTag() {
        return IcsServiceTag.ICS_DEVICES_REST;
    }

    @Override
    public void listTelephonyEntries(ResultCallback<List<DeviceState>> callback) {
        RestMessageServiceAdapter self = this;
        // Lists all devices with a GET on the base URL itself.
        new RestAsyncRequest(proxyContext, httpClientFactory, actionContext).get(getBaseUrl(), (response) -> {
            self.deliverDeviceStates(callback, response);
        });
    }

    @Override
    public void fetchTelephonyEntry(String containerId, ResultCallback<DeviceState> callback) {
        RestMessageServiceAdapter self = this;
        // Fetches one device at the base URL plus "/" plus the given id.
        new RestAsyncRequest(proxyContext, httpClientFactory, actionContext).get(getBaseUrl() + "/" + containerId, (response) -> {
            self.parseDeviceState(callback, response);
        });
    }

    @Override
    public void setTelephonyEnabled(String deviceId, boolean muting, CompletionCallback callback) {
        RestMessageServiceAdapter self = this;
        // The boolean becomes the last path segment, so muting device d1 posts to base +
        // "/d1/mute/true" and unmuting posts to ".../mute/false".
        new RestAsyncRequest(proxyContext, httpClientFactory, actionContext).post(getBaseUrl() + "/" + deviceId + "/mute/" + muting, (response) -> {
            self.reportMuteResult(callback, response);
        });
    }
}
