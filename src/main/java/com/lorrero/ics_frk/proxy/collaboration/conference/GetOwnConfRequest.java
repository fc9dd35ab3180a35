/*
 * Fetches the user's own conferences with a GET and returns them as a list. processStream has
 * ConferenceXmlParser fill a fresh list from the response body, then wraps that list in a
 * ServiceResult even when it is empty.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.collaboration.HttpCollaborationRequest;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GetOwnConfRequest extends HttpCollaborationRequest<List<Conference>> {

    public GetOwnConfRequest(IMyicHttpClientFactory httpFactory, ServiceRegistry serviceRegistry) {
        super(httpFactory, serviceRegistry, "ACSGetOwnConfRequest");
    }

    @Override
    protected void processStream(InputStream in, ResultCallback<List<Conference>> callback) {

        LoggerHolder.getLogger().verbose(logTag, ">parseXmlDataAndNotifyResult");

        final ConferenceXmlParser xmlParser = new ConferenceXmlParser();

        final List<Conference> response = new ArrayList<>();

        // The parser adds into the list passed in, and nothing here checks its outcome, so an
        // empty list is delivered the same way as a full one.
        xmlParser.parseOwnConferences(in, response);

        var result = new ServiceResult<>(null, response);
        callback.onResult(result);

    }

    public void fetchOwnConfs(final ResultCallback<List<Conference>> callback) {

        // The query flags ask for current vanities and conference passwords, and leave out
        // temporary conferences.
        final String url = "/cgi-bin/vcs?settings=none&current_vanities=true&show_conf_passwords=true&hide_temp_confs=true";

        sendGetRequest(url, callback);
    }


}
