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
 * Posts action=add_buddy. The reply body is not read for data, so any fully read reply counts as
 * success.
 */
public class AddBuddyRequest extends HttpCollaborationRequest<Boolean> {
	
	@Override
	protected void processStream(InputStream is,
			final ResultCallback<Boolean> resultCallback) {
		try {
			// Drains the body unread. A read error gives a null result, which callers treat as
			// failure.
			consumeInputStream(is,false);
			resultCallback.onResult(new ServiceResult<Boolean>(null, true));
		} catch (Exception e) {
			LoggerHolder.getLogger().error(logTag,"Error while reading XML result : ",e);
			resultCallback.onResult(null);
		}
	}

	public void sendAddBuddy(final ResultCallback<Boolean> resultCallback, String buddyCollaborationId, String buddyAlias) {
		LoggerHolder.getLogger().info(logTag,">sendAddBuddy; " + buddyCollaborationId);

		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("buddyid", buddyCollaborationId));
			// "~" is sent as the group for every buddy.
			parameters.add(new BasicNameValuePair("group", "~"));
		    if(buddyAlias == null) { //Regular ACS contact
		    	parameters.add(new BasicNameValuePair("type", "user"));
		    } else { //Regular phone contact
		    	parameters.add(new BasicNameValuePair("type", "phone"));
		    	parameters.add(new BasicNameValuePair("alias",buddyAlias));
		    }

		    // Exceptions while encoding or sending reach the callback as a null result instead of
		    // propagating.
		    sendPostRequest("/ics?", "action=add_buddy", encodeForm(parameters), resultCallback);

		} catch (Exception e) {
			LoggerHolder.getLogger().error(logTag,"Error while sendAddBuddy : ",e);
			resultCallback.onResult(null);
		}
	}
	
	public AddBuddyRequest(IMyicHttpClientFactory httpClientFactory,
			ServiceRegistry framework) {
		super(httpClientFactory, framework, "ACSAddBuddyRequest");
	}

}
