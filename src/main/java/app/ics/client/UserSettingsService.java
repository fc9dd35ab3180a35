/*
 * Extends the profile setter with a ClirMode setter and two reads, getUserSettings and getUser,
 * which both deliver a raw RestResponse rather than typed objects.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import com.lorrero.ics_frk.http.RestResponse;
import com.lorrero.ics_frk.user.ClirMode;

public interface UserSettingsService extends UserProfileService {

    void setClirMode(String id, ClirMode clirMode, CompletionCallback callback);

    void getUserSettings(String id, ResultCallback<RestResponse> callback);

    void getUser(String id, ResultCallback<RestResponse> callback);
}
