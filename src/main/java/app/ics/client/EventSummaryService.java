/*
 * Declares a tagged service that delivers one event summary for an id to a callback.
 */
package app.ics.client;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icseventsummary.EventSummary;

public interface EventSummaryService extends TaggedService {

    void fetchEventSummary(String id, ResultCallback<EventSummary> callback);
}
