/*
 * Declares untagged HTTP operations; each returns void and delivers a RestResponse to its
 * callback, including cancelRequests and setHttpEnabled.
 */
package app.ics.client;

import app.service.result.ResultCallback;
import com.lorrero.ics_frk.http.RestResponse;

public interface HttpService {

    void requestHttp(Integer type, String body, ResultCallback<RestResponse> callback);

    void getHttpSession(ResultCallback<RestResponse> callback);

    void cancelRequests(ResultCallback<RestResponse> callback);

    void getHttpStatus(String path, ResultCallback<RestResponse> callback);

    /**
     * Takes the same parameter list as requestHttp: a type code and a body.
     */
    void postHttp(Integer type, String body, ResultCallback<RestResponse> callback);

    void setHttpEnabled(Boolean enabled, ResultCallback<RestResponse> callback);
}
