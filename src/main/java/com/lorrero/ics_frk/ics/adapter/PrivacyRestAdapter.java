/*
 * Implements GroupService as REST calls to the privacy service, whose base URL is looked up under
 * ICS_PRIVACY_REST. Each operation builds a URL from that base and creates a new RestAsyncRequest
 * from the same session, HTTP client factory and device identity. It sends one request, then logs
 * the outcome in the response callback and forwards it. Member updates go to /blacklist (a DELETE
 * of one entry, a POST of an id list) and to /followers (a PUT with acknowledge=TRUE), and reads
 * are GETs of /blacklist and /followers. Reads reach the caller as a JsonParser inside a
 * ServiceResult, while updates report through notifyError, where a null exception means success.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.GroupService;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.services.JsonParser;

import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.RestAsyncRequest;
import com.lorrero.ics_frk.http.RestResponse;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.util.List;

public class PrivacyRestAdapter implements GroupService {

    /**
     * Log tag passed with every message this adapter writes.
     */
    private static final String TAG = "IcsPrivacyServiceRESTAdapter";

    /**
     * The session, registry, factory and identity are kept only to be handed to each new
     * RestAsyncRequest; the registry is also read for the base URL on every call.
     */
    private final FrameworkSession serviceContext;

    private final ServiceRegistry serviceConfig;

    private final IMyicHttpClientFactory httpClientFactory;
    private final IDeviceIdentity actionExecutor;

    public PrivacyRestAdapter(FrameworkSession serviceContext, ServiceRegistry serviceConfig, IMyicHttpClientFactory httpClientFactory, IDeviceIdentity actionExecutor) {
        this.serviceContext = serviceContext;
        this.serviceConfig = serviceConfig;
        this.httpClientFactory = httpClientFactory;
        this.actionExecutor = actionExecutor;
    }

    /**
     * Reads the base URL on each call rather than caching it, so the next request uses whatever
     * the registry returns then; a null URL becomes "", so concatenation yields a path starting
     * "/blacklist" or "/followers" instead of "null/blacklist".
     */
    private String getServiceUrl() {
        String url = serviceConfig.getServiceUrl(IcsServiceTag.ICS_PRIVACY_REST);
        return (url == null ? "" : url);
    }

    /**
     * Wraps the exception and the parser in one ServiceResult; callers pass the exception with a
     * null parser on failure, and a null exception with the parser on success.
     */
    private void notifyResult(final ResultCallback<JsonParser> callback, final IcsServiceException icsException, final JsonParser result) {
        callback.onResult(new ServiceResult<JsonParser>(icsException, result));
    }

    /**
     * Used for both outcomes. A null exception means success, so CompletionCallback receivers must
     * inspect the wrapped exception and not treat onError itself as a failure.
     */
    private void notifyError(final CompletionCallback callback, final IcsServiceException icsException) {
        callback.onResult(new ServiceError(icsException));
    }

    @Override
    public IcsServiceTag getTag() {
        return IcsServiceTag.ICS_PRIVACY_REST;
    }

    @Override
    public void addGroupMember(String groupMemberUri, String privateContactId, final CompletionCallback callback) {
        // Target is <base>/blacklist/<groupMemberUri>, with the URI appended exactly as given.
        StringBuilder sb = new StringBuilder(getServiceUrl());
        sb.append("/blacklist/").append(groupMemberUri);

        // A fresh request object is built for every call; none is shared between operations.
        RestAsyncRequest request = new RestAsyncRequest(serviceContext, httpClientFactory, actionExecutor);
        request.delete(sb.toString(), new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                // Each branch ends in exactly one callback invocation, so the caller hears back
                // once per request.
                if (result.hasException()) {
                    LoggerHolder.getLogger().error(TAG, "Impossible to remove REST blacklist");
                    notifyError(callback, result.getException());
                } else {
                    LoggerHolder.getLogger().info(TAG, "Remove blacklist SUCCESS");
                    notifyError(callback, null);
                }
            }
        });
    }

    @Override
    public void getGroup(String ownerContactId, final ResultCallback<JsonParser> listener) {
        RestAsyncRequest request = new RestAsyncRequest(serviceContext, httpClientFactory, actionExecutor);

        request.get(getServiceUrl() + "/blacklist", new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                if (result.hasException()) {
                    LoggerHolder.getLogger().error(TAG, "Impossible to get REST blacklist");
                    notifyResult(listener, result.getException(), null);
                } else {
                    LoggerHolder.getLogger().info(TAG, "Get blacklist SUCCESS");
                    // The response body is read only on success; on failure getData is never
                    // touched and the listener gets a null parser.
                    JsonParser parser = result.getData().getParser();
                    notifyResult(listener, null, parser);
                }
            }
        });
    }

    @Override
    public void removeGroupMembers(List<String> groupMembers, String privateContactId, final CompletionCallback callback) {
        // Request body: {"ids":["id1","id2",...]}
        StringBuilder sb = new StringBuilder("{\"ids\":[");

        // Without this guard, an empty list would make deleteCharAt remove the '[' and produce a
        // malformed body; with the guard, the body is {"ids":[]}.
        if (!groupMembers.isEmpty()) {
            for (String contactUri : groupMembers) {
                sb.append("\"");
                sb.append(contactUri);
                sb.append("\"");
                sb.append(",");
            }
            // Drops the comma after the last id: for ["a","b"] the builder holds {"ids":["a","b",
            // and becomes {"ids":["a","b" before "]}" is appended.
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]}");

        RestAsyncRequest request = new RestAsyncRequest(serviceContext, httpClientFactory, actionExecutor);
        // The body is set before post so that it goes out with the request.
        request.setJsonBody(sb.toString());

        // POSTs the id list to /blacklist; the log messages describe this as adding to the
        // blacklist.
        request.post(getServiceUrl() + "/blacklist", new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                if (result.hasException()) {
                    LoggerHolder.getLogger().error(TAG, "Impossible to add REST blacklist");
                    notifyError(callback, result.getException());
                } else {
                    LoggerHolder.getLogger().info(TAG, "Add blacklist SUCCESS");
                    notifyError(callback, null);
                }
            }
        });
    }

    @Override
    public void listGroups(String ownerContactId, final ResultCallback<JsonParser> listener) {
        RestAsyncRequest request = new RestAsyncRequest(serviceContext, httpClientFactory, actionExecutor);
        request.get(getServiceUrl() + "/followers", new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                if (result.hasException()) {
                    LoggerHolder.getLogger().error(TAG, "Impossible to get REST followers");
                    notifyResult(listener, result.getException(), null);
                } else {
                    LoggerHolder.getLogger().info(TAG, "Get followers SUCCESS");
                    JsonParser parser = result.getData().getParser();
                    notifyResult(listener, null, parser);
                }
            }
        });
    }

    @Override
    public void addGroupMembers(List<String> groupMembers, String privateContactId, final CompletionCallback callback) {
        // Same endpoint family as listGroups, but the acknowledge=TRUE query is added and the verb
        // is PUT.
        String url = getServiceUrl() + "/followers?acknowledge=TRUE";

        // Body format matches removeGroupMembers: ["x"] gives {"ids":["x"]}, and an empty list
        // gives {"ids":[]}.
        StringBuilder sb = new StringBuilder("{\"ids\":[");
        if (!groupMembers.isEmpty()) {
            for (String contactUri : groupMembers) {
                sb.append("\"");
                sb.append(contactUri);
                sb.append("\"");
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]}");

        RestAsyncRequest request = new RestAsyncRequest(serviceContext, httpClientFactory, actionExecutor);
        request.setJsonBody(sb.toString());

        request.put(url, new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                if (result.hasException()) {
                    LoggerHolder.getLogger().error(TAG, "Impossible to acknowledge REST follower");
                    notifyError(callback, result.getException());
                } else {
                    LoggerHolder.getLogger().info(TAG, "Acknowledge follower SUCCESS");
                    notifyError(callback, null);
                }
            }
        });
    }
}
