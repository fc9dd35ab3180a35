/*
 * Asks the server to open a conference window with a form-encoded POST. It reports TRUE once the
 * response body has been drained. The form carries the call id, subject, owner email and a vanity
 * with leader or participant rights, but no call type or phone. Exceptions thrown while building
 * or sending reach the callback as a null result.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.collaboration.HttpCollaborationRequest;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.myic.util.StringUtils;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.message.BasicNameValuePair;

public class OpenConferenceWindowRequest extends HttpCollaborationRequest<Boolean> {

    public OpenConferenceWindowRequest(IMyicHttpClientFactory httpFactory, ServiceRegistry serviceRegistry) {
        super(httpFactory, serviceRegistry, "ACSOpenConferenceWindowRequest");
    }

    @Override
    protected void processStream(InputStream in, ResultCallback<Boolean> callback) {

        try {
            // The response content is ignored; a failure while reading it turns the result into
            // null.
            consumeInputStream(in, false);
            var result = new ServiceResult<>(null, Boolean.TRUE);
            callback.onResult(result);
        } catch (Exception e) {
            LoggerHolder.getLogger().error(logTag, "Error while reading XML result : ", e);
            callback.onResult(null);
        }

    }

    public void openConferenceWindow(final Conference conference, final ResultCallback<Boolean> callback) {

        String url = null;
        String body = null;

        LoggerHolder.getLogger().debug(logTag, ">sendOpenConferenceWindowRequest " + conference.getCallId());

        try {
            final var postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("callid", conference.getCallId()));
            postParams.add(new BasicNameValuePair("subject", conference.getSubject()));
            postParams.add(new BasicNameValuePair("display", "none"));

            // A conference with no owner throws here, and the catch below reports it as a null
            // result.
            postParams.add(new BasicNameValuePair("owner", conference.getOwner().getEmail()));

            // Uses the same rule as joining: a non-blank leader vanity wins and sends leader
            // rights, and a blank one falls back to the participant vanity.
            if (StringUtils.isBlank(conference.getLeaderVanity())) {
                postParams.add(new BasicNameValuePair("vanity", conference.getParticipantVanity()));
                postParams.add(new BasicNameValuePair("privs", "participant"));
            } else {
                postParams.add(new BasicNameValuePair("vanity", conference.getLeaderVanity()));
                postParams.add(new BasicNameValuePair("privs", "leader"));
            }


            body = encodeForm(postParams);

            LoggerHolder.getLogger().debug(logTag, "sendPostRequest with params ;" + body);

            url = "/ics?";

            var action = "action=open_conference_window";

            sendPostRequest(url, action, body, callback);
        } catch (Exception e) {
            LoggerHolder.getLogger().error(logTag, "Error while sendOpenConferenceWindowRequest : ", e);
            callback.onResult(null);
        }
    }
}
