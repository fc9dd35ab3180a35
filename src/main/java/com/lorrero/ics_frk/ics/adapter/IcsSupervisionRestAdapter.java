/*
 * Talks to the supervision REST endpoint asynchronously: each call builds a fresh RestAsyncRequest
 * from the shared session, HTTP client factory and device identity, sends it to a URL derived from
 * the base URL that the ServiceRegistry resolves for ICS_SUPERVISION_REST, and reports through the
 * caller's callback from inside the request's own callback. Role changes are POSTed as a
 * hand-built JSON body and answered with a ServiceError; group listing is a GET whose "groups"
 * array is parsed into SupervisionGroup objects and answered with a ServiceResult.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.SupervisionService;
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
import com.lorrero.ics_frk.proxy.supervision.SupervisionGroup;

import java.util.ArrayList;
import java.util.List;

public class IcsSupervisionRestAdapter implements SupervisionService {
	private final static String TAG = "IcsSupervisionServiceRESTAdapter";

	/**
	 * These four collaborators are stored unchanged and passed together to every RestAsyncRequest
	 * this class creates.
	 */
	private final FrameworkSession frameworkProxy;
	private final ServiceRegistry endpointResolver; 
	private final IDeviceIdentity actionHandler;
	private final IMyicHttpClientFactory httpClientFactory;

	public IcsSupervisionRestAdapter(FrameworkSession frameworkProxy, ServiceRegistry endpointResolver, IMyicHttpClientFactory httpClientFactory, IDeviceIdentity actionHandler) {
		this.frameworkProxy = frameworkProxy;
		this.endpointResolver = endpointResolver;
		this.httpClientFactory = httpClientFactory;
		this.actionHandler = actionHandler;
	}
	
	private String getServiceBaseUrl() {
		final String baseUrl = this.endpointResolver.getServiceUrl(IcsServiceTag.ICS_SUPERVISION_REST);
		// A missing endpoint gives an empty base, so URLs become relative: for role "r" the
		// role-change URL is "/r/changeRole".
		return baseUrl != null? baseUrl: "";
	}

	// Escapes backslashes and quotes so the value stays a single JSON string
	private static String escapeJson(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	@Override
	public IcsServiceTag getTag() {
		return IcsServiceTag.ICS_SUPERVISION_REST;
	}

	private void deliverGroupsResult( ResultCallback<List<SupervisionGroup>> callback, IcsServiceException ise, List<SupervisionGroup> resultDatas){
		ServiceResult<List<SupervisionGroup>> serviceResult = new ServiceResult<List<SupervisionGroup>>( ise, resultDatas);
		callback.onResult(serviceResult);
	}

	private void deliverRoleError( CompletionCallback callback, IcsServiceException ise) {
		callback.onResult(new ServiceError(ise));
	}

	@Override
	public void addSupervisedUsers(String supervisionGroupId, String userId, String supervisionRole, List<String> supervisedUser, CompletionCallback callback) {
        // With base "B" and supervisionRole "r" the URL is "B/r/changeRole"; supervisionGroupId is
        // not used in the URL or the body.
        StringBuilder url = new StringBuilder(getServiceBaseUrl()).append("/").append(supervisionRole).append("/changeRole");

        // For userId "u1" and supervisedUser ["a","b"] the body is {"newMemberRoles":[{"memberId":
        // {"loginName": "u1"},"roles": ["a","b"]}]}.
        StringBuilder json = new StringBuilder("{\"newMemberRoles\":[{");
            json.append("\"memberId\": {");
            json.append("\"loginName\": ");
            json.append("\"");
            // escapeJson returns null for a null userId, and StringBuilder appends that as the
            // text null, giving "loginName": "null".
            json.append( escapeJson(userId));
            json.append("\"");
            json.append("},");
            json.append("\"roles\": [");
            // A null list leaves the roles array empty, producing "roles": [].
            if (supervisedUser != null){
                for (String supervisedUser1 : supervisedUser) {
                    // A comma goes before every element except the first one written.
                    if (json.charAt(json.length() - 1) != '[') {
                        json.append(",");
                    }
                    json.append("\"");
                    json.append(escapeJson(supervisedUser1));
                    json.append("\"");
                }
            }
            json.append("]}]}");
			
		RestAsyncRequest request = new RestAsyncRequest(this.frameworkProxy, this.httpClientFactory, this.actionHandler);
		// A new request object is built per call, so concurrent calls do not share request state.
		request.setJsonBody(json.toString());
		request.post(url.toString(), new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result) {			
				if (result.hasException()) {
					LoggerHolder.getLogger().error(TAG, "Impossible to change Supervision role REST");
					IcsSupervisionRestAdapter.this.deliverRoleError(callback, result.getException());
				} else {
					LoggerHolder.getLogger().info(TAG, "Change Supervision role REST SUCCESS");
					// Success also goes through deliverRoleError, with a null exception, so the
					// callback always receives a ServiceError instance.
					IcsSupervisionRestAdapter.this.deliverRoleError(callback, null);
				}
			}
		});
	}

	@Override
	public void startSupervision(String supervisionGroupId, String userId, String supervisionRole, CompletionCallback callback) {
		// Delegates with a null list, so the request carries the user with an empty roles array to
		// the same changeRole URL.
		addSupervisedUsers(supervisionGroupId, userId, supervisionRole, null, callback);
	}

	@Override
	public void listSupervisions(String userId, ResultCallback<List<SupervisionGroup>> callback) {
		RestAsyncRequest request = new RestAsyncRequest(this.frameworkProxy, this.httpClientFactory, this.actionHandler);
		// The GET targets the base URL itself, with no path appended.
		request.get(getServiceBaseUrl(),
				new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result) {			
				if (result.hasException()) {
					LoggerHolder.getLogger().error(TAG, "Impossible to get REST Groups");
					// On a transport failure the callback gets the exception and a null list.
					IcsSupervisionRestAdapter.this.deliverGroupsResult(callback, result.getException(), null);
				} else {
					try {
						LoggerHolder.getLogger().info(TAG, "Get REST Groups SUCCESS");

						List<SupervisionGroup> res = new ArrayList<SupervisionGroup>();

						JsonParser parser = result.getData().getParser();
						// Each element of the "groups" array becomes one SupervisionGroup, in
						// array order; an empty array yields an empty list, not null.
						for (int idx = 0; idx < parser.getArraySize("groups"); idx++) {
							JsonParser object = parser.getObjectAtIndex("groups", idx);				
							SupervisionGroup group = new SupervisionGroup(object);
							res.add(group);
						}
						deliverGroupsResult(callback, null, res);
					} catch (Exception e) {
						LoggerHolder.getLogger().error(TAG, "Impossible to parse REST Groups");
						deliverGroupsResult(callback, new IcsServiceException(e), null);
					}
				}
			}
		});
	}
}
