/*
 * Declares an untagged locator search whose two boolean flags come after the callback in the
 * argument list.
 */
package app.ics.client;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icslocator.ServiceLocation;

import java.util.Vector;

public interface LocatorService {

    void searchLocators(String id, String query, ResultCallback<Vector<ServiceLocation>> callback, boolean exactMatch, boolean forceRefresh);
}
