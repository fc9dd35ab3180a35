/*
 * Asks the server to join a conference as an audio call with a form-encoded POST. It reports TRUE
 * once the response body has been drained. joinConference builds the form from the call id,
 * subject and a vanity, choosing leader or participant rights, and adds the device id as phone for
 * OXE user types. Exceptions thrown while building or sending reach the callback as a null result
 * instead of propagating.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.collaboration.HttpCollaborationRequest;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.util.StringUtils;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.message.BasicNameValuePair;

public class JoinConferenceRequest extends HttpCollaborationRequest<Boolean> {

    public JoinConferenceRequest(IMyicHttpClientFactory httpFactory, ServiceRegistry serviceRegistry) {
        super(httpFactory, serviceRegistry, "ACSJoinConferenceRequest");
    }

    @Override
    protected void processStream(InputStream in, ResultCallback<Boolean> callback) {

        try {
            // The response content is ignored; only a failure to read it changes the outcome, to
            // null.
            consumeInputStream(in, false);
            var result = new ServiceResult<>(null, Boolean.TRUE);
            callback.onResult(result);
        } catch (Exception e) {
            LoggerHolder.getLogger().error(logTag, "Error while reading XML result : ", e);
            callback.onResult(null);
        }

    }

    public void joinConference(final Conference conference, final ResultCallback<Boolean> callback) {

        String url = null;
        String body = null;

        LoggerHolder.getLogger().info(logTag, ">sendJoinConfRequest; " + conference.getCallId());

        try {
            final var postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("callid", conference.getCallId()));
            postParams.add(new BasicNameValuePair("subject", conference.getSubject()));
            postParams.add(new BasicNameValuePair("call_type", "audio"));
            postParams.add(new BasicNameValuePair("display", "none"));

            // A blank leader vanity sends the participant vanity with participant rights.
            // Otherwise the leader vanity and leader rights are sent, so a conference with both
            // vanities set is always joined as leader.
            if (StringUtils.isBlank(conference.getLeaderVanity())) {
                postParams.add(new BasicNameValuePair("vanity", conference.getParticipantVanity()));
                postParams.add(new BasicNameValuePair("privs", "participant"));
            } else {
                postParams.add(new BasicNameValuePair("vanity", conference.getLeaderVanity()));
                postParams.add(new BasicNameValuePair("privs", "leader"));
            }

            // Only OXE and OXE_FLEXOFFICE users send their device id as phone; for other user
            // types the field is left out of the form.
            final IUser user = MyIcContext.getInfrastructure().getUser();
            if (user.getUserType() == UserType.OXE || user.getUserType() == UserType.OXE_FLEXOFFICE) {
                postParams.add(new BasicNameValuePair("phone", user.getDeviceId()));
            }

            body = encodeForm(postParams);

            LoggerHolder.getLogger().verbose(logTag, "sendPostRequest with params ;" + body);

            url = "/ics?";

            // The action goes to sendPostRequest as its own argument, separate from the url and
            // the form body.
            var action = "action=join_vcs_conference";

            sendPostRequest(url, action, body, callback);
        } catch (Exception e) {
            LoggerHolder.getLogger().error(logTag, "Error while sendJoinConfRequest : ", e);
            callback.onResult(null);
        }
    }
}
