/*
 * Implements the routing-management client over REST. Each public operation builds a URL from the
 * registry's base URL, may hand-build a JSON body with the append helpers, and sends one
 * asynchronous request through a new RestAsyncRequest. Each response arrives on an anonymous
 * callback. The callback logs, turns failures into IcsRoutingManagementServiceException (through
 * toServiceException when the cause is an HttpResponseException) and passes the outcome to the
 * caller through a notify helper. The body helpers share one StringBuilder and depend on call
 * order, since most of them leave a trailing comma for closeObject to remove.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.RoutingManagementService;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.services.JsonParser;
import com.lorrero.ice_ws.services.icsroutingmanagement.Destination;
import com.lorrero.ice_ws.services.icsroutingmanagement.ForwardRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.PresentationRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.Profile;
import com.lorrero.ice_ws.services.icsroutingmanagement.RoutingState;
import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.ForwardType;
import com.lorrero.ice_ws.types.ResultCode;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.RestAsyncRequest;
import com.lorrero.ics_frk.http.RestResponse;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingStateParser;

import java.util.List;
import java.util.Vector;

import org.apache.hc.client5.http.HttpResponseException;
import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.NameValuePair;

public class RoutingManagementRestAdapter implements RoutingManagementService {
    private static final String destinationTypePrefix = "DestinationType: ";
    private static final String loggerTag = "IcsRoutingManagementServiceRESTAdapter";
    /**
     * These three collaborators are passed unchanged to every RestAsyncRequest the adapter
     * creates.
     */
    private final FrameworkSession serviceContext;
    private final ServiceRegistry urlResolver;
    private final IMyicHttpClientFactory httpClientFactory;
    private final IDeviceIdentity actionDispatcher;
    private final RoutingStateParser responseParser;

    public RoutingManagementRestAdapter(FrameworkSession serviceContext, ServiceRegistry urlResolver, IMyicHttpClientFactory httpClientFactory, IDeviceIdentity actionDispatcher) {
        this.serviceContext = serviceContext;
        this.urlResolver = urlResolver;
        this.httpClientFactory = httpClientFactory;
        this.actionDispatcher = actionDispatcher;
        // One parser instance is created here and reused for every getRoutingState and
        // listRoutingRules response.
        this.responseParser = new RoutingStateParser();
    }

    // Escapes backslashes and quotes so a value cannot break out of its JSON string
    private static String escapeJson(String value) {
        // Backslashes must be doubled before quotes are escaped, because in the other order the
        // backslash added before a quote would itself be doubled; for example a"b becomes a\"b and
        // a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    // Drops a comma left after the last field and closes the JSON object
    private static void closeObject(StringBuilder builder) {
        // Requires a non-empty builder. Every caller starts the body with an opening brace, so a
        // body with no fields closes as {}; a body ending {"x":1, becomes {"x":1}.
        int last = builder.length() - 1;
        if (builder.charAt(last) == ',') {
            builder.setLength(last);
        }
        builder.append("}");
    }

    /**
     * Writes the currentDeviceId field only for a non-null id. appendComma sets whether a
     * separator follows: createRoutingRule passes true because requestId may follow, and
     * testRoutingRule passes false because the device id is its last field.
     */
    private void appendDeviceId(String deviceId, StringBuilder builder, boolean appendComma) {
        if (deviceId != null) {
            builder.append("\"currentDeviceId\":\"");
            builder.append(escapeJson(deviceId));
            builder.append("\"");
            if (appendComma) {
                builder.append(",");
            }
        }
    }

    /**
     * Writes one route as an object holding a destinations array, with one object per destination.
     * The type is always present; deviceId, number, acceptable and selected appear only when
     * non-null. An empty list yields {"destinations":[]}.
     */
    private void appendDestinations(StringBuilder builder, List<Destination> destinations, ForwardType forwardType) {
        builder.append("{\"destinations\":[");
        // index only records whether a comma is needed before the next element.
        int index = 0;

        for (Destination destination : destinations) {
            if (index > 0) {
                builder.append(",");
            }
            ++index;
            builder.append("{");
            builder.append("\"type\":\"");
            // The type is written as its string form, without escaping.
            builder.append(destination.getType());
            builder.append("\"");
            if (destination.getDeviceId() != null) {
                builder.append(",\"deviceId\":\"");
                builder.append(escapeJson(destination.getDeviceId()));
                builder.append("\"");
            }

            if (destination.getNumber() != null) {
                builder.append(",\"number\":\"");
                builder.append(escapeJson(destination.getNumber()));
                builder.append("\"");
            }

            if (destination.getAcceptable() != null) {
                // acceptable and selected are written unquoted, as bare JSON values.
                builder.append(",\"acceptable\":");
                builder.append(destination.getAcceptable());
            }

            if (destination.getSelected() != null) {
                builder.append(",\"selected\":");
                builder.append(destination.getSelected());
            }

            builder.append("}");
        }

        builder.append("]");
        // Null and IMMEDIATE give the same JSON, with no forwardType field. Every route written in
        // one call gets the same forward type.
        if (forwardType != null && forwardType != ForwardType.IMMEDIATE) {
            builder.append(",\"forwardType\":\"");
            builder.append(forwardType.getName());
            builder.append("\"");
        }

        builder.append("}");
    }

    /**
     * Writes nothing for a null vector. Otherwise it writes a forwardRoutes array followed by a
     * comma for the next field, so an empty vector yields "forwardRoutes":[], and each route goes
     * through appendDestinations with the same forwardType.
     */
    private void appendForwardRoutes(Vector<ForwardRoute> forwardRoutes, ForwardType forwardType, StringBuilder builder) {
        if (forwardRoutes != null) {
            builder.append("\"forwardRoutes\":[");
            int index = 0;

            for (ForwardRoute forwardRoute : forwardRoutes) {
                if (index > 0) {
                    builder.append(",");
                }
                ++index;
                // The destinations are iterated directly, so each route needs a non-null
                // destination list.
                List<Destination> destinations = forwardRoute.getDestinations();
                this.appendDestinations(builder, destinations, forwardType);
            }

            // The trailing comma is left for the next helper to follow or for closeObject to
            // remove.
            builder.append("],");
        }
    }

    /**
     * Starts with a comma when another field has already been written. updateRoutingRule
     * writes requestId first for this reason.
     */
    private void appendOtherNumber(String otherNumber, StringBuilder builder) {
        if (otherNumber != null) {
            // The last character stands in for a flag. With requestId r1 and otherNumber n the
            // body becomes {"requestId":"r1","otherNumber":"n"}; with a null requestId it becomes
            // {"otherNumber":"n"}.
            if (builder.charAt(builder.length() - 1) != '{') {
                builder.append(",");
            }
            builder.append("\"otherNumber\":\"");
            builder.append(escapeJson(otherNumber));
            builder.append("\"");
        }
    }

    /**
     * Same layout as appendForwardRoutes, but it passes a null forward type, so presentation
     * routes never carry a forwardType field.
     */
    private void appendPresentationRoutes(Vector<PresentationRoute> presentationRoutes, StringBuilder builder) {
        if (presentationRoutes != null) {
            builder.append("\"presentationRoutes\":[");
            int index = 0;

            for (PresentationRoute presentationRoute : presentationRoutes) {
                if (index > 0) {
                    builder.append(",");
                }
                ++index;
                List<Destination> destinations = presentationRoute.getDestinations();
                this.appendDestinations(builder, destinations, null);
            }

            builder.append("],");
        }
    }

    /**
     * Ends with a comma because testRoutingRule always appends more or calls closeObject after it.
     */
    private void appendProfileName(String profileName, StringBuilder builder) {
        if (profileName != null) {
            builder.append("\"profileName\":\"");
            builder.append(escapeJson(profileName));
            builder.append("\",");
        }
    }

    /**
     * Adds no trailing comma, so it must be the last field written or be followed by a helper that
     * adds its own leading comma, as appendOtherNumber does.
     */
    private void appendRequestId(String requestId, StringBuilder builder) {
        if (requestId != null) {
            builder.append("\"requestId\":\"");
            builder.append(escapeJson(requestId));
            builder.append("\"");
        }
    }

    /**
     * Maps an HTTP failure to a service exception. Status 400 reads a JSON error body from the
     * exception message. Status 404 becomes ERROR_UNKNOWN_PROFILE with an UNKNOWN destination
     * type. Any other status wraps the original exception.
     */
    private IcsRoutingManagementServiceException toServiceException(HttpResponseException exception) {
        if (exception.getStatusCode() == 400) {
            try {
                // The exception message is parsed as JSON. If it is not JSON, or any read fails,
                // the catch below falls back to wrapping the HTTP exception.
                JsonParser jsonParser = MyIcContext.getConfiguration().createJSONParser(exception.getMessage());
                String innerMessage = jsonParser.getString("innerMessage");
                String type = jsonParser.getString("type");
                String helpMessage = jsonParser.getString("helpMessage");
                // Only the error type BAD_PARAMETER maps to a specific code; any other or missing
                // type stays ERROR_UNEXPECTED.
                ResultCode resultCode = ResultCode.ERROR_UNEXPECTED;
                if ("BAD_PARAMETER".equals(type)) {
                    resultCode = ResultCode.ERROR_BAD_PARAMETER_VALUE;
                }

                DestinationType destinationType = DestinationType.UNKNOWN;
                if (innerMessage != null && innerMessage.contains("DestinationType: ")) {
                    // Takes the text from the end of the last prefix occurrence to the end of the
                    // message. For innerMessage "x DestinationType: A DestinationType: B", only
                    // "B" is passed to DestinationType.parse.
                    int start = innerMessage.lastIndexOf("DestinationType: ") + "DestinationType: ".length();
                    destinationType = DestinationType.parse(innerMessage.substring(start));
                }

                return new IcsRoutingManagementServiceException(resultCode, destinationType, helpMessage);
            } catch (Exception parseException) {
                return new IcsRoutingManagementServiceException(exception);
            }
        } else if (exception.getStatusCode() == 404) {
            ResultCode resultCode = ResultCode.ERROR_UNKNOWN_PROFILE;
            DestinationType destinationType = DestinationType.UNKNOWN;
            // The 404 path does not read the response body, and its message is fixed.
            return new IcsRoutingManagementServiceException(resultCode, destinationType, "Profile seems to be missing");
        } else {
            return new IcsRoutingManagementServiceException(exception);
        }
    }

    /**
     * A missing registry entry yields an empty base, so request URLs then consist of the path
     * suffix alone, such as /profiles.
     */
    private String getBaseUrl() {
        String url = this.urlResolver.getServiceUrl(IcsServiceTag.ICS_ROUTING_MANAGEMENT_REST);
        if (url == null) {
            url = "";
        }

        return url;
    }

    /**
     * Completes the profile creation started by testRoutingRule. It takes the new id from the
     * response headers and builds the Profile from the request's own arguments rather than from a
     * response body.
     */
    private void handleCreateSuccess(String profileName, Vector<PresentationRoute> presentationRoutes, Vector<ForwardRoute> forwardRoutes, String deviceId, ResultCallback<Profile> callback, ServiceResult<RestResponse> result) {
        String profileId = null;
        LoggerHolder.getLogger().info("IcsRoutingManagementServiceRESTAdapter", "Create REST profile SUCCESS");
        // The id of the new profile is the last path segment of the Location header
        Header[] headers = result.getData().getHeaders();
        if (headers != null) {
            int count = headers.length;

            for (int i = 0; i < count; ++i) {
                NameValuePair header = headers[i];
                // The header name is matched case-insensitively, and the first Location header
                // wins.
                if (header.getName().equalsIgnoreCase("Location")) {
                    String location = header.getValue();
                    // Everything after the last slash is kept, so /profiles/42 gives 42. A value
                    // with no slash is kept whole, because lastIndexOf returns -1.
                    profileId = location.substring(1 + location.lastIndexOf("/"));
                    break;
                }
            }
        }

        // profileId is null only when no Location header was found. An empty id produced by a
        // trailing slash still counts as found.
        if (profileId != null) {
            Profile profile = new Profile();
            // A newly created profile is reported as activable, removable, renameable and
            // updatable, and never as the default profile.
            Boolean enabled = true;
            profile.setActivable(enabled);
            profile.setCurrentDeviceId(deviceId);
            profile.setDefaultProfile(false);
            profile.setForwardRoutes(forwardRoutes);
            profile.setProfileId(profileId);
            profile.setProfileName(profileName);
            profile.setPresentationRoutes(presentationRoutes);
            profile.setRemovable(enabled);
            profile.setRenameable(enabled);
            profile.setUpdatable(enabled);
            this.notifyProfile(callback, null, profile);
        } else {
            LoggerHolder.getLogger().error("IcsRoutingManagementServiceRESTAdapter", "No Location header found");
            // A success response without a Location header is still reported to the caller as a
            // failure.
            this.notifyProfile(callback, new IcsServiceException(new Exception("No Location header found")), null);
        }

    }

    /**
     * Each notify helper wraps its arguments in a ServiceResult or ServiceError. Every caller in
     * this class passes either an exception or data, never both.
     */
    private void notifyProfile(ResultCallback<Profile> callback, IcsServiceException exception, Profile profile) {
        callback.onResult(new ServiceResult<>(exception, profile));
    }

    /**
     * A null exception signals success to the completion callback.
     */
    private void notifyVoidResult(CompletionCallback callback, IcsServiceException exception) {
        callback.onResult(new ServiceError(exception));
    }

    private void notifyProfileList(ResultCallback<Vector<Profile>> callback, IcsRoutingManagementServiceException exception, Vector<Profile> profiles) {
        callback.onResult(new ServiceResult<>(exception, profiles));
    }

    private void notifyRoutingState(ResultCallback<RoutingState> callback, IcsServiceException exception, RoutingState routingState) {
        callback.onResult(new ServiceResult<>(exception, routingState));
    }

    /**
     * Sends DELETE /profiles/{id} for the first id in profileIds only. Further ids are not used,
     * and an empty vector throws before any request is sent.
     */
    @Override
    public void setRoutingRules(final String userId, final String requestId, final Vector<String> profileIds, final CompletionCallback callback) {
        String baseUrl = this.getBaseUrl();
        StringBuilder url = (new StringBuilder(baseUrl)).append("/profiles");
        url.append("/").append(profileIds.get(0));
        (new RestAsyncRequest(this.serviceContext, this.httpClientFactory, this.actionDispatcher)).delete(url.toString(), new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                IcsRoutingManagementServiceException exception;
                if (result.hasException()) {
                    LoggerHolder.getLogger().error("IcsRoutingManagementServiceRESTAdapter", "Impossible to delete REST profile");
                    // Only an HttpResponseException cause gets status-based mapping; other
                    // failures are wrapped as they are.
                    if (result.getException().getCause() instanceof HttpResponseException) {
                        HttpResponseException cause = (HttpResponseException) result.getException().getCause();
                        exception = RoutingManagementRestAdapter.this.toServiceException(cause);
                        RoutingManagementRestAdapter.this.notifyVoidResult(callback, exception);
                    } else {
                        // For non-HTTP failures the exception held by the result is wrapped, not
                        // its cause.
                        exception = new IcsRoutingManagementServiceException(result.getException());
                        RoutingManagementRestAdapter.this.notifyVoidResult(callback, exception);
                    }
                } else {
                    LoggerHolder.getLogger().info("IcsRoutingManagementServiceRESTAdapter", "Delete REST profile SUCCESS");
                    RoutingManagementRestAdapter.this.notifyVoidResult(callback, null);
                }

            }
        });
    }

    /**
     * Fetches /state and parses it into a RoutingState. Unlike the other operations, every failure
     * here is reported with a null result code, a null destination type and a fixed message, and
     * the HTTP status is not read.
     */
    @Override
    public void getRoutingState(String userId, final ResultCallback<RoutingState> resultCallback) {
        String baseUrl = this.getBaseUrl();
        StringBuilder stringBuilder = (new StringBuilder(baseUrl)).append("/state");
        (new RestAsyncRequest(this.serviceContext, this.httpClientFactory, this.actionDispatcher)).get(stringBuilder.toString(), new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                if (result.hasException()) {
                    LoggerHolder.getLogger().error("IcsRoutingManagementServiceRESTAdapter", "Impossible to get REST routing state");
                    notifyRoutingState(resultCallback, new IcsRoutingManagementServiceException(null, null, "Unable to execute getRoutingState"), null);
                } else {
                    // Any exception while reading or parsing the body is reported through the
                    // callback as a parse failure instead of escaping it.
                    try {
                        LoggerHolder.getLogger().info("IcsRoutingManagementServiceRESTAdapter", "Get REST routing state SUCCESS");
                        JsonParser jsonParser = result.getData().getParser();
                        RoutingState routingState = responseParser.parseRoutingState(jsonParser);
                        notifyRoutingState(resultCallback, null, routingState);
                    } catch (Exception exception) {
                        notifyRoutingState(resultCallback, new IcsRoutingManagementServiceException(null, null, "Unable to parse getRoutingState"), null);
                    }
                }

            }
        });
    }

    /**
     * Fetches /profiles and parses the list. HTTP errors are wrapped directly rather than passed
     * to toServiceException, so a 404 here does not become ERROR_UNKNOWN_PROFILE.
     */
    @Override
    public void listRoutingRules(String userId, final ResultCallback<Vector<Profile>> callback) {
        String baseUrl = this.getBaseUrl();
        StringBuilder url = (new StringBuilder(baseUrl)).append("/profiles");
        (new RestAsyncRequest(this.serviceContext, this.httpClientFactory, this.actionDispatcher)).get(url.toString(), new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                IcsRoutingManagementServiceException exception;
                if (result.hasException()) {
                    LoggerHolder.getLogger().error("IcsRoutingManagementServiceRESTAdapter", "Impossible to get REST profiles");
                    exception = new IcsRoutingManagementServiceException(result.getException());
                    RoutingManagementRestAdapter.this.notifyProfileList(callback, exception, null);
                } else {
                    try {
                        LoggerHolder.getLogger().info("IcsRoutingManagementServiceRESTAdapter", "Get REST profiles SUCCESS");
                        JsonParser jsonParser = result.getData().getParser();
                        Vector<Profile> profiles = RoutingManagementRestAdapter.this.responseParser.parseProfiles(jsonParser);
                        RoutingManagementRestAdapter.this.notifyProfileList(callback, null, profiles);
                    } catch (Exception parseException) {
                        exception = new IcsRoutingManagementServiceException(parseException);
                        RoutingManagementRestAdapter.this.notifyProfileList(callback, exception, null);
                    }

                }
            }
        });
    }

    /**
     * POSTs the whole route set to the base URL itself. The fields are appended in a fixed order
     * that the comma rules depend on: route arrays and the device id leave a trailing comma,
     * requestId does not, and closeObject trims any comma that is left. With only deviceId d1 set,
     * {"currentDeviceId":"d1", is closed to {"currentDeviceId":"d1"}; with every argument null the
     * body is {}.
     */
    @Override
    public void createRoutingRule(String userId, Vector<PresentationRoute> presentationRoutes, Vector<ForwardRoute> forwardRoutes, ForwardType forwardType, String deviceId, String requestId, final CompletionCallback callback) {
        StringBuilder body = new StringBuilder("{");
        this.appendPresentationRoutes(presentationRoutes, body);
        this.appendForwardRoutes(forwardRoutes, forwardType, body);
        this.appendDeviceId(deviceId, body, true);
        this.appendRequestId(requestId, body);
        closeObject(body);
        LoggerHolder.getLogger().info("IcsRoutingManagementServiceRESTAdapter", "Set routes request params: " + body);
        RestAsyncRequest request = new RestAsyncRequest(this.serviceContext, this.httpClientFactory, this.actionDispatcher);
        request.setJsonBody(body.toString());
        request.post(this.getBaseUrl(), new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                IcsRoutingManagementServiceException exception;
                if (result.hasException()) {
                    LoggerHolder.getLogger().error("IcsRoutingManagementServiceRESTAdapter", "Impossible to set REST routes");
                    if (result.getException().getCause() instanceof HttpResponseException) {
                        HttpResponseException cause = (HttpResponseException) result.getException().getCause();
                        exception = RoutingManagementRestAdapter.this.toServiceException(cause);
                        RoutingManagementRestAdapter.this.notifyVoidResult(callback, exception);
                    } else {
                        exception = new IcsRoutingManagementServiceException(result.getException());
                        RoutingManagementRestAdapter.this.notifyVoidResult(callback, exception);
                    }
                } else {
                    LoggerHolder.getLogger().info("IcsRoutingManagementServiceRESTAdapter", "Set REST routes SUCCESS");
                    RoutingManagementRestAdapter.this.notifyVoidResult(callback, null);
                }

            }
        });
    }

    @Override
    public IcsServiceTag getTag() {
        return IcsServiceTag.ICS_ROUTING_MANAGEMENT_REST;
    }

    /**
     * Sends PUT /profiles/{profileId} with a body holding only requestId and otherNumber; with
     * both null the body is {}. A plain closing brace is enough because neither helper leaves a
     * trailing comma.
     */
    @Override
    public void updateRoutingRule(String userId, String profileId, String otherNumber, String requestId, final CompletionCallback callback) {
        String baseUrl = this.getBaseUrl();
        StringBuilder url = (new StringBuilder(baseUrl)).append("/profiles");
        url.append("/").append(profileId);
        StringBuilder body = new StringBuilder("{");
        this.appendRequestId(requestId, body);
        this.appendOtherNumber(otherNumber, body);
        body.append("}");
        RestAsyncRequest request = new RestAsyncRequest(this.serviceContext, this.httpClientFactory, this.actionDispatcher);
        request.setJsonBody(body.toString());
        request.put(url.toString(), new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                IcsRoutingManagementServiceException exception;
                if (result.hasException()) {
                    LoggerHolder.getLogger().error("IcsRoutingManagementServiceRESTAdapter", "Impossible to apply REST profile");
                    if (result.getException().getCause() instanceof HttpResponseException) {
                        HttpResponseException cause = (HttpResponseException) result.getException().getCause();
                        exception = RoutingManagementRestAdapter.this.toServiceException(cause);
                        RoutingManagementRestAdapter.this.notifyVoidResult(callback, exception);
                    } else {
                        exception = new IcsRoutingManagementServiceException(result.getException());
                        RoutingManagementRestAdapter.this.notifyVoidResult(callback, exception);
                    }
                } else {
                    LoggerHolder.getLogger().info("IcsRoutingManagementServiceRESTAdapter", "Apply REST profile SUCCESS");
                    RoutingManagementRestAdapter.this.notifyVoidResult(callback, null);
                }

            }
        });
    }

    /**
     * Creates a profile with a PUT to /profiles carrying the name, the routes and the device id,
     * then completes through handleCreateSuccess. Forward routes are written without a
     * forwardType. The device id is appended without a comma as the last field, so closeObject
     * only trims a comma left by an earlier helper.
     */
    @Override
    public void testRoutingRule(final String userId, final String profileName, final Vector<PresentationRoute> presentationRoutes, final Vector<ForwardRoute> forwardRoutes, final String deviceId, final ResultCallback<Profile> callback) {
        StringBuilder body = new StringBuilder("{");
        this.appendProfileName(profileName, body);
        this.appendPresentationRoutes(presentationRoutes, body);
        this.appendForwardRoutes(forwardRoutes, null, body);
        this.appendDeviceId(deviceId, body, false);
        closeObject(body);
        LoggerHolder.getLogger().info("IcsRoutingManagementServiceRESTAdapter", "Params for request in /profiles = " + body);
        RestAsyncRequest request = new RestAsyncRequest(this.serviceContext, this.httpClientFactory, this.actionDispatcher);
        request.setJsonBody(body.toString());
        request.put(this.getBaseUrl() + "/profiles", new ResultCallback<RestResponse>() {
            @Override
            public void onResult(ServiceResult<RestResponse> result) {
                IcsRoutingManagementServiceException exception;
                if (result.hasException()) {
                    LoggerHolder.getLogger().error("IcsRoutingManagementServiceRESTAdapter", "Impossible to create REST profile");
                    if (result.getException().getCause() instanceof HttpResponseException) {
                        HttpResponseException cause = (HttpResponseException) result.getException().getCause();
                        exception = RoutingManagementRestAdapter.this.toServiceException(cause);
                        RoutingManagementRestAdapter.this.notifyProfile(callback, exception, null);
                    } else {
                        exception = new IcsRoutingManagementServiceException(result.getException());
                        RoutingManagementRestAdapter.this.notifyProfile(callback, exception, null);
                    }
                } else {
                    // The arguments are final so this success path can build the Profile from what
                    // was sent.
                    RoutingManagementRestAdapter.this.handleCreateSuccess(profileName, presentationRoutes, forwardRoutes, deviceId, callback, result);
                }

            }
        });
    }
}
