/*
 * Asks the collaboration server to delete a conference, identified by its leader vanity, and
 * reports whether the deletion succeeded. sendDeleteConference sends a GET request to
 * vcs_conf_delete. processStream, an override from the base request, passes a response stream to
 * ConferenceXmlParser.parseSettingResult, which yields true only for a message with code 20001.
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

import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.message.BasicNameValuePair;

public class DeleteConferenceRequest extends HttpCollaborationRequest<Boolean> {

    public DeleteConferenceRequest(IMyicHttpClientFactory httpClientFactory,
                                   ServiceRegistry serviceRegistry) {
        super(httpClientFactory, serviceRegistry, "ACSDeleteConferenceRequest");
    }

    @Override
    protected void processStream(InputStream inputStream, ResultCallback<Boolean> resultCallback) {
        LoggerHolder.getLogger().verbose(logTag, ">parseXmlDataAndNotifyResult");

        ConferenceXmlParser confParser = new ConferenceXmlParser();
        Boolean conferenceDeleted = confParser.parseSettingResult(inputStream);
        resultCallback.onResult(new ServiceResult<>(null, conferenceDeleted));
    }

    /**
     * Any exception while building or sending the request is logged, and the callback receives
     * null instead of a ServiceResult.
     */
    public void sendDeleteConference(Conference conference, ResultCallback<Boolean> callback) {
        LoggerHolder.getLogger().info(logTag, ">sendDeleteConferenceRequest");

        try {
            List<NameValuePair> pairs = new ArrayList<>();

            // The leader vanity is the only value sent to name the conference, and it is used
            // without an empty check.
            pairs.add(new BasicNameValuePair("delete_vanity", conference.getLeaderVanity()));
            pairs.add(new BasicNameValuePair("send_roster_email", "true"));

            LoggerHolder.getLogger().verbose(logTag, "sendGetRequest with params ;" + HttpCollaborationRequest.encodeForm(pairs));

            sendGetRequest("/cgi-bin/vcs_conf_delete?settings=none&" + HttpCollaborationRequest.encodeForm(pairs), callback);

        } catch (Exception e) {
            LoggerHolder.getLogger().error(logTag, "Error while sendGetImHistoryRequest : ", e);
            callback.onResult(null);
        }
    }
}
