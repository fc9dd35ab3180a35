/*
 * Declares a tagged telephony service. It fetches one DeviceState by id, lists DeviceState entries
 * without taking an id, and sets enabled state per id.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icstelephony.DeviceState;

import java.util.List;

public interface TelephonyService extends TaggedService {

    void fetchTelephonyEntry(String id, ResultCallback<DeviceState> callback);

    void listTelephonyEntries(ResultCallback<List<DeviceState>> callback);

    void setTelephonyEnabled(String id, boolean enabled, CompletionCallback callback);
}
