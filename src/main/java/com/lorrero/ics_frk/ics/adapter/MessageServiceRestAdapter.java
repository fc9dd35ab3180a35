/*
 * Sends one JSON message per grantAccess call as a REST POST to the message service. Its base URL
 * comes from the ServiceRegistry under the same tag that getTag reports. Each call creates a new
 * RestAsyncRequest from the four stored collaborators. The outcome is handed to the
 * CompletionCallback as a ServiceError through the static deliverFailure bridge on both the
 * success and the failure branch.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.ics.client.AccessService;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.RestAsyncRequest;
import com.lorrero.ics_frk.http.RestResponse;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

/**
 * AccessService over the messaging REST service. grantAccess posts one JSON message to
 * "<base>/publish" and reports back through the callback's onResult, with a null error on success.
 */
public class MessageServiceRestAdapter implements AccessService {
    private static final String LOG_TAG = "IcsMessageServiceRESTAdapter";
    private final FrameworkSession proxyFramework;
    private final ServiceRegistry tagRegistry;
    private final IMyicHttpClientFactory httpClientFactory;
    private final IDeviceIdentity actionHandler;

    public MessageServiceRestAdapter(FrameworkSession framework, ServiceRegistry registry, IMyicHttpClientFactory factory, IDeviceIdentity handler) {
        this.proxyFramework = framework;
        this.tagRegistry = registry;
        this.httpClientFactory = factory;
        this.actionHandler = handler;
    }

    /**
     * Wraps the error, which may be null, in a ServiceError and calls the callback directly on the
     * current thread.
     */
    private void deliverError(CompletionCallback callback, IcsServiceException error) {
        callback.onResult(new ServiceError(error));
    }

    static void deliverFailure(MessageServiceRestAdapter adapter, CompletionCallback callback, IcsServiceException error) {
        adapter.deliverError(callback, error);
    }

    private String getBaseUrl() {
        // A missing registry entry becomes the empty string, which leaves the bare path "/publish"
        // as the request URL.
        String path = this.tagRegistry.getServiceUrl(IcsServiceTag.ICS_MESSAGE_REST);
        if (path == null) {
            path = "";
        }
        return path;
    }

    @Override
    public void grantAccess(String id, String origin, String family, String service, final CompletionCallback callback) {
        RestAsyncRequest rest = new RestAsyncRequest(this.proxyFramework, this.httpClientFactory, this.actionHandler);
        StringBuilder body = new StringBuilder();
        // Example: id "7", origin "o" and family "f" give {"id":"7","origin":"o","family":"f"}. A
        // null argument appears as the text null between the quotes.
        body.append("{\"id\":\"").append(id).append("\",\"origin\":\"").append(origin).append("\",\"family\":\"").append(family).append("\"}");
        rest.setJsonBody(body.toString());
        rest.post(getBaseUrl() + "/publish", new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                if (result.hasException()) {
                    LoggerHolder.getLogger().error(MessageServiceRestAdapter.LOG_TAG, "Impossible to send REST message");
                    // The request's exception is forwarded unchanged. The return stops the success
                    // branch from reporting a second time.
                    MessageServiceRestAdapter.deliverFailure(MessageServiceRestAdapter.this, callback, result.getException());
                    return;
                }
                LoggerHolder.getLogger().info(MessageServiceRestAdapter.LOG_TAG, "Send message SUCCESS");
                MessageServiceRestAdapter.deliverFailure(MessageServiceRestAdapter.this, callback, null);
            }
        });
    }

    @Override
    public IcsServiceTag getTag() {
        return IcsServiceTag.ICS_MESSAGE_REST;
    }
}
