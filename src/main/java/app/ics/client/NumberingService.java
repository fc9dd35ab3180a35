/*
 * Declares a tagged service that delivers the DialingRule for an id to a callback.
 */
package app.ics.client;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsnumbering.DialingRule;

public interface NumberingService extends TaggedService {

    void getNumberingPlan(String id, ResultCallback<DialingRule> callback);
}
