/*
 * Asynchronous routing per id: fetchRoutes delivers a BasicRoutingState to a ResultCallback, and
 * routeCall sends one and reports through a CompletionCallback.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;

import com.lorrero.ice_ws.services.icsbasicrouting.BasicRoutingState;

public interface RoutingService extends TaggedService {
    void fetchRoutes(String id, ResultCallback<BasicRoutingState> resultCallback);

    void routeCall(String id, BasicRoutingState basicRoutingState, CompletionCallback completionCallback);
}
