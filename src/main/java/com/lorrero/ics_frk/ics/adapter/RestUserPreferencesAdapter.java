/*
 * Implements UserSettingsService with REST calls under the ICS_USER_PREFERENCES_REST URL. Reads of
 * a user or of its preferences return the raw RestResponse, while writes build a JSON body by hand
 * and report only completion. Each request method encodes the user id as a path segment and
 * creates a new RestAsyncRequest from the shared session, client factory and device identity. It
 * then handles the reply in an anonymous callback that logs and forwards it. Only the profile
 * write looks deeper into failures: an HTTP error whose message holds a "userPreferences" object
 * becomes an IcsUserServiceException carrying its parameter and error type.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.UserSettingsService;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.services.JsonParser;

import com.lorrero.ice_ws.services.icsuserprofile.Attribute;
import com.lorrero.ice_ws.types.UserAttributeType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.RestAsyncRequest;
import com.lorrero.ics_frk.http.RestResponse;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.user.ClirMode;
import com.lorrero.myic.util.StringUtils;

import java.util.Iterator;
import java.util.Vector;

import org.apache.hc.client5.http.HttpResponseException;

public class RestUserPreferencesAdapter implements UserSettingsService {

    private static final String LOG_TAG = "IcsInstantMessagingServiceRESTAdapter";
    private final FrameworkSession proxyContext;
    private final ServiceRegistry serviceUrlResolver;
    private final IMyicHttpClientFactory httpClientFactory;
    private final IDeviceIdentity actionContext;

    public RestUserPreferencesAdapter(FrameworkSession proxyContext, ServiceRegistry serviceUrlResolver, IMyicHttpClientFactory httpClientFactory, IDeviceIdentity actionContext) {
        this.proxyContext = proxyContext;
        this.serviceUrlResolver = serviceUrlResolver;
        this.httpClientFactory = httpClientFactory;
        this.actionContext = actionContext;
    }

    /**
     * Wraps the response and the error into one ServiceResult; the callers here pass exactly one
     * of them as non-null.
     */
    private void deliverResponse(ResultCallback<RestResponse> callback, RestResponse response, IcsServiceException error) {
        callback.onResult(new ServiceResult<>(error, response));
    }

    /**
     * Reads the HTTP error's message text as JSON. A message holding
     * {"userPreferences":{"parameter":"p","errorType":"t"}} yields an IcsUserServiceException with
     * "p" and "t". A message with no such object, or one that fails to parse, yields a plain
     * IcsServiceException around the same cause.
     */
    private IcsServiceException parseHttpError(HttpResponseException cause) {
        try {
            JsonParser responseParser = MyIcContext.getConfiguration().createJSONParser(cause.getMessage());
            IcsUserServiceException icsUserServiceException = null;
            JsonParser userPreferencesParser = responseParser.getObject("userPreferences");
            if (userPreferencesParser != null) {
                String parameter = userPreferencesParser.getString("parameter");
                String errorType = userPreferencesParser.getString("errorType");
                icsUserServiceException = new IcsUserServiceException(cause, parameter, errorType);
            } else {
                return new IcsServiceException(cause);
            }
            return icsUserServiceException;
        } catch (Exception ee) {
            return new IcsServiceException(cause);
        }
    }

    /**
     * CompletionCallback receives both outcomes through onError; a null error means the operation
     * succeeded.
     */
    private void reportResult(CompletionCallback callback, IcsServiceException error) {
        callback.onResult(new ServiceError(error));
    }

    /**
     * A missing registration gives an empty base, so paths such as "/u/preferences" are built
     * without a host part.
     */
    private String getBaseUrl() {
        String url = serviceUrlResolver.getServiceUrl(IcsServiceTag.ICS_USER_PREFERENCES_REST);
        return url == null ? "" : url;
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(Object value) {
        // Backslashes are doubled before quotes are escaped; the other order would also double the
        // backslash just added in front of each quote. For example, a"b\c becomes a\"b\\c, and
        // null becomes the text null through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    public IcsServiceTag getTag() {
        return IcsServiceTag.ICS_USER_PREFERENCES_REST;
    }

    @Override
    public void setClirMode(String userId, ClirMode clirMode, CompletionCallback callback) {
        String path = getBaseUrl() + "/" + StringUtils.encodePathSegment(userId) + "/preferences";
        // The body shape is {"telephony":{"clirMode":"<mode>"}}, with the mode inserted directly
        // through toString.
        String body = "{\"telephony\":{\"clirMode\":\"" + clirMode.toString() + "\"}}";
        RestAsyncRequest request = new RestAsyncRequest(proxyContext, httpClientFactory, actionContext);
        request.setJsonBody(body);
        request.post(path, new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                // Only success or failure matters here: the response body is dropped, and the
                // callback gets a null error on success.
                if (result.hasException()) {
                    LoggerHolder.getLogger().error(LOG_TAG, "Impossible to post User Preferences in REST request");
                    reportResult(callback, result.getException());
                } else {
                    LoggerHolder.getLogger().info(LOG_TAG, "Post User Preferences in REST SUCCESS");
                    reportResult(callback, null);
                }
            }
        });
    }

    @Override
    public void getUserSettings(String userId, final ResultCallback<RestResponse> callback) {
        // Uses the same /preferences path as the write methods; on success the RestResponse is
        // forwarded unparsed.
        String path = getBaseUrl() + "/" + StringUtils.encodePathSegment(userId) + "/preferences";
        RestAsyncRequest request = new RestAsyncRequest(proxyContext, httpClientFactory, actionContext);
        request.get(path, new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                if (result.hasException()) {
                    LoggerHolder.getLogger().error(LOG_TAG, "Impossible to get User Preferences in REST request");
                    deliverResponse(callback, null, result.getException());
                } else {
                    LoggerHolder.getLogger().info(LOG_TAG, "Get User Preferences in REST SUCCESS");
                    deliverResponse(callback, result.getData(), null);
                }
            }
        });
    }

    @Override
    public void setUserProfiles(String extraParamInfo, String userId, Vector<Attribute> data, final CompletionCallback callback) {
        String path = getBaseUrl() + "/" + StringUtils.encodePathSegment(userId) + "/preferences";
        // The body starts as "{", and each recognized attribute appends a "key":"value", pair;
        // names matching none of the four attribute types are skipped. For example, attributes
        // named by COLLEAGUE_NUMBER and HOME_NUMBER with values 100 and 200 build
        // {"colleague":"100","personalPhone":"200"} once the trailing comma is removed.
        final StringBuilder body = new StringBuilder("{");
        for (Iterator<Attribute> it = data.iterator(); it.hasNext(); ) {
            Attribute profileAttribute = it.next();
            if (profileAttribute.getName().equals(UserAttributeType.COLLEAGUE_NUMBER.toString())) {
                body.append("\"colleague\":\"");
                body.append(escapeJson(profileAttribute.getValue()));
                body.append("\",");
            } else if (profileAttribute.getName().equals(UserAttributeType.HOME_NUMBER.toString())) {
                body.append("\"personalPhone\":\"");
                body.append(escapeJson(profileAttribute.getValue()));
                body.append("\",");
            } else if (profileAttribute.getName().equals(UserAttributeType.PRIVATE_MOBILE_NUMBER.toString())) {
                body.append("\"personalMobile\":\"");
                body.append(escapeJson(profileAttribute.getValue()));
                body.append("\",");
            } else if (profileAttribute.getName().equals(UserAttributeType.PROFESSIONAL_MOBILE_NUMBER.toString())) {
                body.append("\"professionalMobile\":\"");
                body.append(escapeJson(profileAttribute.getValue()));
                body.append("\",");
            }
        }
        // Drops the comma left by the last pair. With no recognized attributes the last character
        // is "{" and the body becomes "{}". A repeated attribute name gives a repeated JSON key.
        if (body.charAt(body.length() - 1) == ',') {
            body.deleteCharAt(body.length() - 1);
        }
        body.append("}");
        RestAsyncRequest request = new RestAsyncRequest(proxyContext, httpClientFactory, actionContext);
        request.setJsonBody(body.toString());
        request.post(path, new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                if (result.hasException()) {
                    LoggerHolder.getLogger().error(LOG_TAG, "Impossible to post User Preferences in REST request");

                    // The request failure wraps the transport exception. When its cause is an
                    // HttpResponseException the message is parsed for field-level detail;
                    // otherwise the wrapper is passed on unchanged.
                    if (result.getException().getCause() instanceof HttpResponseException) {
                        HttpResponseException cause = (HttpResponseException) result.getException().getCause();
                        IcsServiceException exception = parseHttpError(cause);
                        reportResult(callback, exception);
                    } else {
                        reportResult(callback, result.getException());
                    }
                } else {
                    LoggerHolder.getLogger().info(LOG_TAG, "Post User Preferences in REST SUCCESS");
                    reportResult(callback, null);
                }
            }
        });
    }

    @Override
    public void getUser(String userId, final ResultCallback<RestResponse> callback) {
        // Unlike the other paths, this one has no "/preferences" suffix and targets the user
        // resource itself.
        String path = getBaseUrl() + "/" + (StringUtils.encodePathSegment(userId));
        RestAsyncRequest request = new RestAsyncRequest(proxyContext, httpClientFactory, actionContext);
        request.get(path, new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                if (result.hasException()) {
                    LoggerHolder.getLogger().error(LOG_TAG, "Impossible to get User in REST request");
                    deliverResponse(callback, null, result.getException());
                } else {
                    LoggerHolder.getLogger().info(LOG_TAG, "Get User in REST SUCCESS");
                    deliverResponse(callback, result.getData(), null);
                }
            }
        });
    }
}
