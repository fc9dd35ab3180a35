/*
 * Implements HttpService as a thin client for the user-preferences REST service. Every operation
 * builds a URL from the registry's base URL, a URL-encoded user segment and a fixed suffix, then
 * sends either a GET or a PUT with a small JSON body. Each call creates its own RestAsyncRequest
 * from the four collaborators held in the fields, so calls share no request state. sendGet and
 * sendPost log each reply and hand it to the caller's ResultCallback through deliverResponse and
 * deliver, as a ServiceResult carrying either the error or the response data.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.HttpService;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.RestAsyncRequest;
import com.lorrero.ics_frk.http.RestResponse;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.myic.util.StringUtils;

public class AssistantServiceRestAdapter implements HttpService {
    private static final String LOG_TAG = "IcsManagerAssistantServiceRESTAdapter";
    /**
     * These four collaborators are only stored here and are handed unchanged to every
     * RestAsyncRequest that sendGet and sendPost create.
     */
    private final FrameworkSession proxyFramework;
    private final ServiceRegistry tagRegistry;
    private final IMyicHttpClientFactory httpClientFactory;
    private final IDeviceIdentity actionHandler;

    public AssistantServiceRestAdapter(FrameworkSession framework, ServiceRegistry registry, IMyicHttpClientFactory factory, IDeviceIdentity handler) {
        this.proxyFramework = framework;
        this.tagRegistry = registry;
        this.httpClientFactory = factory;
        this.actionHandler = handler;
    }

    /**
     * Static bridge that lets the anonymous callbacks in sendGet and sendPost reach the private
     * deliver method. Those callers pass either an error with null data or data with a null error.
     */
    static void deliverResponse(AssistantServiceRestAdapter adapter, ResultCallback<RestResponse> callback, RestResponse result, IcsServiceException error) {
        adapter.deliver(callback, result, error);
    }

    private String getBaseUrl() {
        // An unregistered URL becomes the empty string, so every path built below then starts with
        // "/" and the user segment, with nothing in front.
        String path = this.tagRegistry.getServiceUrl(IcsServiceTag.ICS_USER_PREFERENCES_REST);
        if (path == null) {
            path = "";
        }
        return path;
    }

    /**
     * call is only a label used in the log lines, and path is the complete URL built by the
     * caller. The outcome reaches resultCallback from inside the request's callback.
     */
    private void sendGet(final String call, String path, final ResultCallback<RestResponse> resultCallback) {
        RestAsyncRequest rest = new RestAsyncRequest(this.proxyFramework, this.httpClientFactory, this.actionHandler);
        rest.setIgnoreForbidden(true);
        rest.get(path, new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                // On failure the caller gets the request's exception with null data. The early
                // return keeps the success branch from also delivering.
                if (result.hasException()) {
                    LoggerHolder.getLogger().error(AssistantServiceRestAdapter.LOG_TAG, call + " in REST FAILED");
                    AssistantServiceRestAdapter.deliverResponse(AssistantServiceRestAdapter.this, resultCallback, null, result.getException());
                    return;
                }
                LoggerHolder.getLogger().info(AssistantServiceRestAdapter.LOG_TAG, call + " in REST SUCCEED");
                AssistantServiceRestAdapter.deliverResponse(AssistantServiceRestAdapter.this, resultCallback, result.getData(), null);
            }
        });
    }

    /**
     * The request is sent as a PUT, with body set as its JSON payload before sending. Logging and
     * delivery match sendGet.
     */
    private void sendPost(final String call, String path, String body, final ResultCallback<RestResponse> resultCallback) {
        RestAsyncRequest rest = new RestAsyncRequest(this.proxyFramework, this.httpClientFactory, this.actionHandler);
        rest.setIgnoreForbidden(true);
        rest.setJsonBody(body);
        rest.put(path, new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                if (result.hasException()) {
                    LoggerHolder.getLogger().error(AssistantServiceRestAdapter.LOG_TAG, call + " in REST FAILED");
                    AssistantServiceRestAdapter.deliverResponse(AssistantServiceRestAdapter.this, resultCallback, null, result.getException());
                    return;
                }
                LoggerHolder.getLogger().info(AssistantServiceRestAdapter.LOG_TAG, call + " in REST SUCCEED");
                AssistantServiceRestAdapter.deliverResponse(AssistantServiceRestAdapter.this, resultCallback, result.getData(), null);
            }
        });
    }

    /**
     * Wraps the pair in one ServiceResult, with the error first and the data second, and calls the
     * callback directly on the current thread.
     */
    private void deliver(ResultCallback<RestResponse> callback, RestResponse data, IcsServiceException ex) {
        callback.onResult(new ServiceResult<>(ex, data));
    }

    @Override
    public void requestHttp(Integer status, String type, ResultCallback<RestResponse> stringCallback) {
        // Example: base B and login L give B/<encoded L>/assistant/filterState. The login is read
        // from the user context on every call.
        StringBuilder builder = new StringBuilder(getBaseUrl()).append("/").append(StringUtils.encode(MyIcContext.getInfrastructure().getUser().getIcsLogin())).append("/assistant/filterState");
        String statusString = String.valueOf(status);
        StringBuilder body = new StringBuilder();
        // Example: status 2 and type "all" give the body {"key":2,"assigned":"all"}, with the key
        // as an unquoted number. A null status becomes the bare word null, because String.valueOf
        // receives an Integer object.
        body.append("{\"key\":").append(statusString).append(",\"assigned\":\"").append(type).append("\"}");
        sendPost("setAssistantFilterState", builder.toString(), body.toString(), stringCallback);
    }

    @Override
    public void getHttpSession(ResultCallback<RestResponse> restResponseServiceResultCallback) {
        StringBuilder urlBuilder = new StringBuilder(getBaseUrl());
        urlBuilder.append("/").append(StringUtils.encode(MyIcContext.getInfrastructure().getUser().getIcsLogin())).append("/manager/filterState");
        sendGet("getManagerFilterState", urlBuilder.toString(), restResponseServiceResultCallback);
    }

    @Override
    public void cancelRequests(ResultCallback<RestResponse> responseResultCallback) {
        StringBuilder urlBuilder = new StringBuilder(getBaseUrl());
        urlBuilder.append("/").append(StringUtils.encode(MyIcContext.getInfrastructure().getUser().getIcsLogin())).append("/assistant/filterState");
        sendGet("getAssistantFilterState", urlBuilder.toString(), responseResultCallback);
    }

    @Override
    public void getHttpStatus(String key, ResultCallback<RestResponse> callback) {
        StringBuilder urlBuilder = new StringBuilder(getBaseUrl());
        // Unlike the other methods, the user segment here is the caller's key, URL-encoded, rather
        // than the logged-in user's login.
        urlBuilder.append("/").append(StringUtils.encode(key)).append("/assistant/absence");
        sendGet("getAssistantAbsence", urlBuilder.toString(), callback);
    }

    @Override
    public void postHttp(Integer presence, String callback, ResultCallback<RestResponse> stringCallback) {
        // Writes the manager filter state with the same body layout as requestHttp. For example,
        // presence 1 and callback "x" give {"key":1,"assigned":"x"}.
        StringBuilder builder = new StringBuilder(getBaseUrl()).append("/").append(StringUtils.encode(MyIcContext.getInfrastructure().getUser().getIcsLogin())).append("/manager/filterState");
        String presenceString = String.valueOf(presence);
        StringBuilder body = new StringBuilder();
        body.append("{\"key\":").append(presenceString).append(",\"assigned\":\"").append(callback).append("\"}");
        sendPost("setManagerFilterState", builder.toString(), body.toString(), stringCallback);
    }

    @Override
    public void setHttpEnabled(Boolean value, ResultCallback<RestResponse> restResponseServiceResultCallback) {
        StringBuilder urlBuilder = new StringBuilder(getBaseUrl());
        urlBuilder.append("/").append(StringUtils.encode(MyIcContext.getInfrastructure().getUser().getIcsLogin())).append("/assistant/absence");
        String bodyValue = String.valueOf(value);
        StringBuilder body = new StringBuilder();
        // true gives {"absence":true}. A null Boolean gives {"absence":null}, since String.valueOf
        // turns a null object into "null".
        body.append("{\"absence\":").append(bodyValue).append("}");
        sendPost("setAssistantAbsence", urlBuilder.toString(), body.toString(), restResponseServiceResultCallback);
    }
}
