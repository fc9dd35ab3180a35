/*
 * Builds routing-management model objects from JSON read through JsonParser.
 * parseRoutingStateResponse reads the login name and request id, then hands the nested
 * "routingState" object to parseRoutingState. parseRoutingState fills the applied profile, the
 * activable profiles, the presentation routes and the forward routes, in that order. parseProfiles
 * builds Profile objects that reuse the same route and destination parsing. Every exception from
 * JsonParser propagates out of the public methods, so no partly built object is returned.
 */
package com.lorrero.ics_frk.proxy.routingmanagement;

import app.services.JsonParser;

import com.lorrero.ice_ws.handlers.icsroutingmanagement.RoutingStateChanged;
import com.lorrero.ice_ws.services.icsroutingmanagement.Destination;
import com.lorrero.ice_ws.services.icsroutingmanagement.ForwardRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.PresentationRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.Profile;
import com.lorrero.ice_ws.services.icsroutingmanagement.ProfileSummary;
import com.lorrero.ice_ws.services.icsroutingmanagement.RoutingState;
import com.lorrero.ice_ws.services.icsroutingmanagement.UserInformation;

import java.util.Vector;

public class RoutingStateParser {
    /**
     * arrayPtr indexes the "activableProfiles" array of the routing state object passed as json.
     */
    private ProfileSummary parseActivableProfile(JsonParser json, int arrayPtr) throws Exception {
        ProfileSummary profile = new ProfileSummary();
        JsonParser act = json.getObjectAtIndex("activableProfiles", arrayPtr);
        profile.setProfileId(act.getString("id"));
        profile.setProfileName(act.getString("name"));
        profile.setDefaultProfile(act.getBoolean("defaultProfile"));
        return profile;
    }

    /**
     * Appends profiles in array order to the list held by the given RoutingState.
     */
    private void parseActivableProfiles(RoutingState routingState, JsonParser json) throws Exception {
        int len = json.getArraySize("activableProfiles");
        for (int i = 0; i < len; i++) {
            ProfileSummary act = parseActivableProfile(json, i);
            routingState.getActivableProfiles().add(act);
        }
    }

    /**
     * When "appliedProfile" is absent, the applied profile is left unset.
     */
    private void parseAppliedProfile(RoutingState routingState, JsonParser json) throws Exception {
        JsonParser appliedProfile = json.getObject("appliedProfile");
        if (appliedProfile != null) {
            ProfileSummary profile = new ProfileSummary();
            profile.setProfileId(appliedProfile.getString("id"));
            profile.setProfileName(appliedProfile.getString("name"));
            profile.setDefaultProfile(appliedProfile.getBoolean("defaultProfile"));
            routingState.setAppliedProfile(profile);
        }
    }

    /**
     * Here json is the route object, and arrayPtr indexes that route's own "destinations" array.
     */
    private Destination parseDestination(JsonParser json, int arrayPtr) throws Exception {
        Destination destination = new Destination();
        JsonParser dest = json.getObjectAtIndex("destinations", arrayPtr);
        destination.setType(dest.getString("type"));
        destination.setDeviceId(dest.getString("deviceId"));
        destination.setNumber(dest.getString("number"));
        destination.setAcceptable(dest.getBoolean("acceptable"));
        destination.setSelected(dest.getBoolean("selected"));
        // When "information" is absent, no UserInformation is set. Note that the JSON key
        // "loginName" fills login and "lastName" fills userName.
        JsonParser information = dest.getObject("information");
        if (information != null) {
            UserInformation userInformation = new UserInformation();
            userInformation.setEmail(information.getString("email"));
            userInformation.setFirstName(information.getString("firstName"));
            userInformation.setLogin(information.getString("loginName"));
            userInformation.setUserName(information.getString("lastName"));
            userInformation.setPhoneNumber(information.getString("phoneNumber"));
            destination.setInformation(userInformation);
        }
        return destination;
    }

    private ForwardRoute parseForwardRoute(JsonParser json, int index) throws Exception {
        ForwardRoute forwardRoute = new ForwardRoute();
        JsonParser fwd = json.getObjectAtIndex("forwardRoutes", index);
        // The JSON "forwardType" value is stored as the route name, and InternalRoutingState later
        // parses that name into its forward type.
        forwardRoute.setName(fwd.getString("forwardType"));
        int Destinations = fwd.getArraySize("destinations");
        for (int j = 0; j < Destinations; j++) {
            forwardRoute.getDestinations().add(parseDestination(fwd, j));
        }
        return forwardRoute;
    }

    /**
     * Parses forward routes exactly as parseForwardRoutesInto does, but appends them to a Profile
     * instead of a RoutingState.
     */
    private void parseForwardRoutes(Profile profile, JsonParser json) throws Exception {
        int len = json.getArraySize("forwardRoutes");
        for (int i = 0; i < len; i++) {
            ForwardRoute fwd = parseForwardRoute(json, i);
            profile.getForwardRoutes().add(fwd);
        }
    }

    private void parseForwardRoutesInto(RoutingState routingState, JsonParser json) throws Exception {
        int len = json.getArraySize("forwardRoutes");
        for (int i = 0; i < len; i++) {
            ForwardRoute fwd = parseForwardRoute(json, i);
            routingState.getForwardRoutes().add(fwd);
        }
    }

    /**
     * Presentation routes carry only destinations, and no name is read for them.
     */
    private PresentationRoute parsePresentationRoute(JsonParser json, int arrayPtr) throws Exception {
        PresentationRoute presentationRoute = new PresentationRoute();
        JsonParser pres = json.getObjectAtIndex("presentationRoutes", arrayPtr);
        int Destinations = pres.getArraySize("destinations");
        for (int j = 0; j < Destinations; j++) {
            presentationRoute.getDestinations().add(parseDestination(pres, j));
        }
        return presentationRoute;
    }

    /**
     * Parses presentation routes as parsePresentationRoutesInto does, but appends them to a
     * Profile.
     */
    private void parsePresentationRoutes(Profile profile, JsonParser json) throws Exception {
        int len = json.getArraySize("presentationRoutes");
        for (int i = 0; i < len; i++) {
            PresentationRoute route = parsePresentationRoute(json, i);
            profile.getPresentationRoutes().add(route);
        }
    }

    private void parsePresentationRoutesInto(RoutingState routingState, JsonParser json) throws Exception {
        int len = json.getArraySize("presentationRoutes");
        for (int i = 0; i < len; i++) {
            PresentationRoute route = parsePresentationRoute(json, i);
            routingState.getPresentationRoutes().add(route);
        }
    }

    /**
     * The request id and login name come from the top-level object, while the routing state comes
     * from its nested "routingState" object.
     */
    public RoutingStateChanged parseRoutingStateResponse(JsonParser json) throws Exception {
        RoutingStateChanged routingState = new RoutingStateChanged();
        routingState.setLoginName(json.getString("loginName"));
        routingState.setRequestId(json.getString("requestId"));
        routingState.setRoutingState(parseRoutingState(json.getObject("routingState")));
        return routingState;
    }

    /**
     * Each profile reads its flags first, then its presentation and forward routes, then
     * "currentDeviceId". Profiles are added in array order.
     */
    public Vector<Profile> parseProfiles(JsonParser json) throws Exception {
        Vector<Profile> profiles = new Vector<>();
        int arraySize = json.getArraySize("profiles");
        for (int i = 0; i < arraySize; i++) {
            Profile profile = new Profile();
            JsonParser p = json.getObjectAtIndex("profiles", i);
            profile.setProfileId(p.getString("id"));
            profile.setProfileName(p.getString("name"));
            profile.setDefaultProfile(p.getBoolean("defaultProfile"));
            profile.setActivable(p.getBoolean("activable"));
            profile.setRemovable(p.getBoolean("removable"));
            profile.setRenameable(p.getBoolean("renameable"));
            profile.setUpdatable(p.getBoolean("updatable"));
            parsePresentationRoutes(profile, p);
            parseForwardRoutes(profile, p);
            profile.setCurrentDeviceId(p.getString("currentDeviceId"));
            profiles.add(profile);
        }
        return profiles;
    }

    /**
     * Returns a new RoutingState each time. Empty JSON arrays leave the matching lists without
     * entries.
     */
    public RoutingState parseRoutingState(JsonParser json) throws Exception {
        RoutingState routingState = new RoutingState();
        parseAppliedProfile(routingState, json);
        parseActivableProfiles(routingState, json);
        parsePresentationRoutesInto(routingState, json);
        parseForwardRoutesInto(routingState, json);
        return routingState;
    }
}
