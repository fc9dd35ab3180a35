/*
 * Requests roster invites with a GET and reports only completion. processStream drains the
 * response body without reading it and passes TRUE to the callback.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.collaboration.HttpCollaborationRequest;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import java.io.InputStream;

public class GetInvitedConfRequest extends HttpCollaborationRequest<Boolean> {

    public GetInvitedConfRequest(IMyicHttpClientFactory httpFactory, ServiceRegistry serviceRegistry) {
        super(httpFactory, serviceRegistry, "ACSGetInvitedConfRequest");
    }

    @Override
    protected void processStream(InputStream in, ResultCallback<Boolean> callback) {
        // The content is discarded. Unlike the join and open-window requests, there is no catch
        // here, so an exception from consumeInputStream propagates instead of becoming a null
        // result.
        consumeInputStream(in, false);
        var result = new ServiceResult<>(null, Boolean.TRUE);
        callback.onResult(result);
    }

    public void fetchInvites(final ResultCallback<Boolean> callback) {

        final String url = "/ics?action=get_roster_invites";

        sendGetRequest(url, callback);
    }


}
