package com.lorrero.ics_frk.proxy.collaboration.buddy;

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

/**
 * Posts action=delete_buddy with only the buddy id. As with adding, any fully read reply counts as
 * success.
 */
public class RemoveBuddyRequest extends HttpCollaborationRequest<Boolean> {
	
	public RemoveBuddyRequest(IMyicHttpClientFactory httpClientFactory,
			ServiceRegistry framework) {
		super(httpClientFactory, framework, "ACSRemoveBuddyRequest");
	}

	@Override
	protected void processStream(InputStream is, final ResultCallback<Boolean> resultCallback) {
		try {
			// Drains the reply body unread. A read error gives a null result, meaning failure to
			// callers.
			consumeInputStream(is,false);
			resultCallback.onResult(new ServiceResult<Boolean>(null, true));
		} catch (Exception e) {
			LoggerHolder.getLogger().error(logTag,"Error while reading XML result : ",e);
			resultCallback.onResult(null);
		}		
	}

	public void sendRemoveBuddy(final ResultCallback<Boolean> resultCallback, String buddyCollaborationId) {
		LoggerHolder.getLogger().info(logTag,">sendRemoveBuddy; " + buddyCollaborationId);

		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("buddyid", buddyCollaborationId));

		    // Encoding or send exceptions become a null result for the callback rather than
		    // propagating.
		    sendPostRequest("/ics?", "action=delete_buddy", encodeForm(parameters), resultCallback);

		} catch (Exception e) {
			LoggerHolder.getLogger().error(logTag,"Error while sendRemoveBuddy : ",e);
			resultCallback.onResult(null);
		}
	}
}
