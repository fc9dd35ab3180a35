/*
 * Declares the operations callers use on routing profiles. These cover reading profiles, their
 * routes, destinations and forward type, and the current and default profile ids. They also cover
 * creating, renaming, saving, updating, resetting and activating profiles, and checking names and
 * deletability. The changing operations return nothing and report their outcome through the
 * callback interfaces declared here. Profile list changes and route status updates reach callers
 * through ProfilesLoadedListener and RouteUpdateListener, which are registered and removed in
 * pairs.
 */
package com.lorrero.ics_frk.proxy.routingmanagement;

import com.lorrero.ice_ws.services.icsroutingmanagement.PresentationRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.RoutingState;
import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.ForwardType;
import com.lorrero.ice_ws.types.ResultCode;
import com.lorrero.myic.util.NamedCountDownLatch;
import events.EventMessage;

import java.util.List;
import java.util.Vector;

public interface RoutingProfileService {

    /**
     * Extends the DestinationCallback outcomes with onCancel. It is the callback type taken by
     * saveProfile, resetProfile and updateProfile.
     */
    interface DestinationUpdateCallback {
        void onSuccess();
        void onError(ResultCode code, DestinationType type);
        void onCancel();
    }

    /**
     * Taken by createProfile. An error carries both a result code and a destination type.
     */
    interface DestinationCallback {
        void onSuccess();
        void onError(ResultCode code, DestinationType type);
    }

    /**
     * Taken by activateProfile. It reports success or failure only, without a code.
     */
    interface RequestCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Taken by renameProfile. An error carries only a result code.
     */
    interface ProfileCallback {
        void onSuccess();
        void onError(ResultCode code);
    }

    /**
     * RoutingProfileCache calls onProfilesLoaded after setProfiles, after addProfile, and after a
     * removeProfile that found its entry.
     */
    interface ProfilesLoadedListener {

        void onProfilesLoaded();

    }

    interface RouteUpdateListener {

        void onStatusUpdate();

    }

    void createProfile(DestinationCallback destinationCallback, List<InternalDestination> presentationRoute, List<InternalDestination> forwardRoute, String profileName, String route, ForwardType forwardType);

    /**
     * Add a listener
     *
     * @param change
     */
    void addChangeListener(EventMessage change);

    /**
     * Add profile listener
     *
     * @param listener
     */
    void addProfilesLoadedListener(ProfilesLoadedListener listener);

    /**
     * Add a route update listener
     *
     * @param listener
     */
    void addPresentationRoute(RouteUpdateListener listener);

    boolean canDeleteProfile(String profileId);

    void activateProfile(String profileId, boolean isActivation, RequestCallback callback);

    String getCurrentProfileId();

    String getDefaultProfileId();

    ForwardType getForwardType();

    List<InternalDestination> getForwardDestinations(boolean acceptableOnly)
    ;

    List<InternalProfile> getProfiles();

    Vector<PresentationRoute> getProfileData();

    List<InternalDestination> getPresentationDestinations(boolean acceptableOnly);

    InternalDestination getSelectedDestination();

    List<InternalProfile> getLoadedProfiles();

    void removePresentationRoute(RouteUpdateListener listener);

    void removeProfilesLoadedListener(ProfilesLoadedListener listener);

    boolean hasProfile(String profileId);

    void removeChangeListener(EventMessage change);

    boolean isNameTaken(String profileName);

    boolean isAvailable();

    /**
     * True when the server lets this session program call routing.
     */
    boolean isCallRoutingEditable();

    boolean isForwardingEnabled();

    boolean isInitialized();

    void renameProfile(String name, ProfileCallback profileCallback);

    void requestProfiles(RoutingState state);

    void reset();

    void resetProfile(DestinationUpdateCallback destUpdateCallback);

    /**
     * Unlike updateProfile, this takes the two route lists and a forward type directly rather than
     * an InternalProfile.
     */
    void saveProfile(List<InternalDestination> presentationRoute, List<InternalDestination> forwardRoute, ForwardType forwardType, DestinationUpdateCallback destUpdateCallback);

    void refreshProfiles();

    /**
     * Set the status latch
     *
     * @param statusLatch
     */
    void setStatusHandler(NamedCountDownLatch statusLatch);

    void updateProfile(InternalProfile selectedProfile, String selectedProfileName, DestinationUpdateCallback destUpdateCallback);

    /**
     * @return the selectedProfileId
     */
    String getSelectedProfileId();

}
