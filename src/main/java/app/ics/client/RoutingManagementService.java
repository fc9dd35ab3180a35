/*
 * Declares a tagged routing management service. It reads routing state, lists profiles, and sets,
 * creates, updates and tests routing rules, with every call taking an id first.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsroutingmanagement.ForwardRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.PresentationRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.Profile;
import com.lorrero.ice_ws.services.icsroutingmanagement.RoutingState;
import com.lorrero.ice_ws.types.ForwardType;

import java.util.Vector;

public interface RoutingManagementService extends TaggedService {

    void setRoutingRules(String id, String profileId, Vector<String> rules, CompletionCallback callback);

    void getRoutingState(String id, ResultCallback<RoutingState> callback);

    void listRoutingRules(String id, ResultCallback<Vector<Profile>> callback);

    /**
     * Builds a rule from vectors of presentation and forward routes plus a ForwardType,
     * destination and label, without any profileId.
     */
    void createRoutingRule(String id, Vector<PresentationRoute> presentationRoutes, Vector<ForwardRoute> forwardRoutes, ForwardType forwardType, String destination, String label, CompletionCallback callback);

    void updateRoutingRule(String id, String profileId, String name, String value, CompletionCallback callback);

    /**
     * Takes the same route vectors as createRoutingRule, but with a profileId in place of
     * ForwardType and label, and delivers a Profile.
     */
    void testRoutingRule(String id, String profileId, Vector<PresentationRoute> presentationRoutes, Vector<ForwardRoute> forwardRoutes, String destination, ResultCallback<Profile> callback);
}
