/*
 * Fetches the IM history of one call with a form-encoded POST and stores the parsed session in the
 * shared conversation registry under that call id. requestImHistory records the call id on the
 * instance and sends the request. The base class then passes the response stream to processStream,
 * which reads that stored id, so an instance handles one request at a time.
 */
package com.lorrero.ics_frk.proxy.collaboration;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.instantmessaging.ImHistoryParser;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.hc.core5.http.message.BasicNameValuePair;

import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

public class GetImHistoryRequest extends HttpCollaborationRequest<Boolean> {

	private String callId;

	public GetImHistoryRequest(IMyicHttpClientFactory httpClientFactory, ServiceRegistry frameworkProxy) {
		super(httpClientFactory, frameworkProxy, "ACSGetImHistoryRequest");
	}

	@Override
	protected void processStream(InputStream in, ResultCallback<Boolean> callback) {
		LoggerHolder.getLogger().verbose(logTag, ">parseXmlDataAndNotifyResult");
		ImHistoryParser parser = new ImHistoryParser();
		ImSessionImpl session = parser.parse(in);
		// An empty history gives the callback null instead of a ServiceResult.
		if (session.getMessages().length == 0) {
			LoggerHolder.getLogger().warn(logTag, "Any message retrieved while asking IMSESSION");
			callback.onResult(null);
		} else {
			/* we have correct elements and values stored in session object */
			session.setName(this.callId);
			// The session is named and stored under the call id before success is reported, so
			// callers can look it up straight away.
			MyIcContext.getInfrastructure().getImConversations().putSession(this.callId, session);
			callback.onResult(new ServiceResult<Boolean>(null , true));
		}

	}

	public void requestImHistory(String callId, ResultCallback<Boolean> callback) {
		LoggerHolder.getLogger().info(logTag, ">sendGetImHistoryRequest; " + callId);
		this.callId = callId;
		try {

			// The form fields carry display=history, output=text and the call id; action=display
			// is sent separately as the query part.
			List params = new ArrayList<>();
			params.add(new BasicNameValuePair("display", "history"));
			params.add(new BasicNameValuePair("output", "text"));
			params.add(new BasicNameValuePair("callid", callId));

			LoggerHolder.getLogger().verbose(logTag, "sendPostRequest with params ;" + encodeForm(params));
			sendPostRequest("/ics?", "action=display", encodeForm(params), callback);

		} catch (Exception e) {
			LoggerHolder.getLogger().error(logTag, "Error while sendGetImHistoryRequest : ", e);
			// Any failure while building or sending is reported the same way as an empty history.
			callback.onResult(null);
		}

	}

}
