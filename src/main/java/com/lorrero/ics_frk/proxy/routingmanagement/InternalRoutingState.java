/*
 * Keeps a local copy of one routing state and tells registered listeners when it changes. The
 * state is a presentation route and a forward route, each a list of destinations, plus the forward
 * type. setNewRoutingState replaces both destination lists with copies taken from the first route
 * of each kind in an incoming RoutingState. isEqual compares an incoming state with the held one
 * and reports which destination type differs. Readers get the destinations wrapped as
 * InternalDestination lists, optionally filtered to the selected ones. Most public methods
 * synchronize on the instance, and listeners are called from inside those synchronized methods.
 */
package com.lorrero.ics_frk.proxy.routingmanagement;

import com.lorrero.ice_ws.services.icsroutingmanagement.Destination;
import com.lorrero.ice_ws.services.icsroutingmanagement.ForwardRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.PresentationRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.RoutingState;
import com.lorrero.ice_ws.services.icsroutingmanagement.UserInformation;
import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.ForwardType;

import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

class InternalRoutingState {
    private static final String LOG_TAG = "InternalRoutingState";
    /**
     * Listeners are kept in registration order, and registerOnRoutingStateChangedListener keeps
     * equal listeners from being added twice.
     */
    private final List<RoutingProfileService.RouteUpdateListener> listeners = new ArrayList<>();
    /**
     * These two route objects are never replaced, only their destination lists are. The Vectors
     * returned by getPresentationRoutes and getForwardRoutes therefore hold these same objects.
     */
    private final PresentationRoute presentationRoute = new PresentationRoute();
    private final ForwardRoute forwardRoute = new ForwardRoute();
    /**
     * Stays null until the first setNewRoutingState call.
     */
    private ForwardType forwardType;

    /**
     * Returns null rather than an empty value when no forward destination is selected. Otherwise
     * it returns the first entry of the list that getSelectedForwardRoutes builds.
     */
    public InternalDestination getFirstSelectedForwardRoute() {
        List<InternalDestination> selectedForwardRoutes = getSelectedForwardRoutes();
        if (selectedForwardRoutes.isEmpty()) {
            return null;
        }
        return selectedForwardRoutes.get(0);
    }

    /**
     * Fields are compared one by one, where two nulls count as equal and null against non-null
     * differs. For example, a deviceId of null against "d1" returns false. The number is checked
     * only when checkInformation is true, and the information object is never compared.
     */
    private boolean sameDestination(Destination presentationsDestination, Destination presDest, boolean checkInformation) {
        if (presentationsDestination.getAcceptable() == null) {
            if (presDest.getAcceptable() != null) {
                return false;
            }
        } else if (!presentationsDestination.getAcceptable().equals(presDest.getAcceptable())) {
            return false;
        }
        if (presentationsDestination.getDeviceId() == null) {
            if (presDest.getDeviceId() != null) {
                return false;
            }
        } else if (!presentationsDestination.getDeviceId().equals(presDest.getDeviceId())) {
            return false;
        }
        if (checkInformation) {
            if (presentationsDestination.getNumber() == null) {
                if (presDest.getNumber() != null) {
                    return false;
                }
            } else if (!presentationsDestination.getNumber().equals(presDest.getNumber())) {
                return false;
            }
        }
        if (presentationsDestination.getSelected() == null) {
            if (presDest.getSelected() != null) {
                return false;
            }
        } else if (!presentationsDestination.getSelected().equals(presDest.getSelected())) {
            return false;
        }
        if (presentationsDestination.getType() == null) {
            if (presDest.getType() != null) {
                return false;
            }
        } else if (!presentationsDestination.getType().equals(presDest.getType())) {
            return false;
        }
        return true;
    }

    // Returns the type of the first forward destination that differs from the current state, or null if none does.
    private DestinationType checkForwardRoutes(List<Destination> forwards) {
        // A size mismatch ends the check before any contents are looked at. For example, 3 held
        // forward destinations against 2 incoming ones gives UNKNOWN.
        if (forwards.size() != this.forwardRoute.getDestinations().size()) {
            return DestinationType.UNKNOWN;
        }
        boolean phoneNumberSelected = false;
        // A held NUMBER destination that is selected decides the result alone, so in that branch
        // no other forward destination is compared.
        Destination phoneNumberForwardDestination = findForwardDestination(DestinationType.NUMBER.toString());
        if (phoneNumberForwardDestination != null && phoneNumberForwardDestination.getSelected()) {
            String phoneNumber = phoneNumberForwardDestination.getNumber();
            if (phoneNumber == null) {
                return DestinationType.NUMBER;
            }
            // Any incoming destination of any type counts as a match if it is selected and carries
            // the same number. For example, a held selected NUMBER with "100" and an incoming
            // selected USER with number "100" give null.
            for (Destination forwardDest : forwards) {
                if (phoneNumber.equals(forwardDest.getNumber()) && forwardDest.getSelected()) {
                    phoneNumberSelected = true;
                    break;
                }
            }
            if (phoneNumberSelected) {
                return null;
            }
            return DestinationType.NUMBER;
        }
        // Otherwise each incoming destination is compared with the held one of the same type. The
        // number is part of the comparison only for USER and NUMBER types.
        for (Destination forwardDest2 : forwards) {
            // findByType returns the first match, so two incoming destinations of the same type
            // are both compared against the same held destination.
            Destination forwardDestination = findForwardDestination(forwardDest2.getType());
            if (forwardDestination == null) {
                return DestinationType.parse(forwardDest2.getType());
            }
            if (!sameDestination(forwardDestination, forwardDest2, DestinationType.USER.toString().equals(forwardDest2.getType()) || DestinationType.NUMBER.toString().equals(forwardDest2.getType()))) {
                return DestinationType.parse(forwardDest2.getType());
            }
        }
        return null;
    }

    // Returns the type of the first presentation destination that differs from the current state, or null if none does.
    private DestinationType checkPresentationRoutes(List<Destination> presentationsDestinations) {
        // The same size rule applies as for forward routes: any mismatch gives UNKNOWN.
        if (presentationsDestinations.size() != this.presentationRoute.getDestinations().size()) {
            return DestinationType.UNKNOWN;
        }
        for (Destination presDest : presentationsDestinations) {
            Destination presentationsDestination = findPresentationDestination(presDest.getType());
            if (presentationsDestination == null) {
                return DestinationType.parse(presDest.getType());
            }
            // For presentation destinations the number is compared only when the type is OTHER.
            if (!sameDestination(presentationsDestination, presDest, DestinationType.OTHER.toString().equals(presDest.getType()))) {
                return DestinationType.parse(presDest.getType());
            }
        }
        return null;
    }

    /**
     * Builds a new Destination and a new UserInformation, so the held state shares neither object
     * with the RoutingState it was copied from. The field values themselves are passed over as
     * they are.
     */
    private Destination copyDestination(Destination destination) {
        Destination newDestination = new Destination();
        newDestination.setAcceptable(destination.getAcceptable());
        newDestination.setDeviceId(destination.getDeviceId());
        newDestination.setInformation(copyInformation(destination.getInformation()));
        newDestination.setNumber(destination.getNumber());
        newDestination.setSelected(destination.getSelected());
        newDestination.setType(destination.getType());
        return newDestination;
    }

    private List<Destination> copyDestinations(List<Destination> destinations) {
        List<Destination> newDestinations = new ArrayList<>();
        for (Destination destination : destinations) {
            // Each destination is logged at debug level before it is copied.
            LoggerHolder.getLogger().debug(LOG_TAG, destination.toString());
            newDestinations.add(copyDestination(destination));
        }
        return newDestinations;
    }

    private UserInformation copyInformation(UserInformation information) {
        if (information == null) {
            return information;
        }
        UserInformation userInformation = new UserInformation();
        userInformation.setEmail(information.getEmail());
        userInformation.setFirstName(information.getFirstName());
        userInformation.setLogin(information.getLogin());
        userInformation.setUserName(information.getUserName());
        userInformation.setPhoneNumber(information.getPhoneNumber());
        return userInformation;
    }

    /**
     * A null input gives an empty list, and the selected entries keep their order.
     */
    private List<InternalDestination> filterSelected(List<InternalDestination> all) {
        List<InternalDestination> selected = new ArrayList<>();
        if (all != null) {
            for (InternalDestination dest : all) {
                if (dest.isSelected()) {
                    selected.add(dest);
                }
            }
        }
        return selected;
    }

    /**
     * Returns the first destination whose non-null type equals the given type. An empty list or a
     * null type gives null.
     */
    private Destination findByType(String type, List<Destination> destinations) {
        Destination destination = null;
        Iterator<Destination> iterator = destinations.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Destination destination2 = iterator.next();
            if (destination2.getType() != null && destination2.getType().equals(type)) {
                destination = destination2;
                break;
            }
        }
        return destination;
    }

    private Destination findForwardDestination(String type) {
        return findByType(type, this.forwardRoute.getDestinations());
    }

    private Destination findPresentationDestination(String type) {
        return findByType(type, this.presentationRoute.getDestinations());
    }

    /**
     * Runs inside the synchronized callers, so each listener is called on the calling thread while
     * this object's monitor is held. A listener may call back into this object on the same thread
     * because Java monitors are reentrant. An exception thrown by a listener ends the loop and
     * reaches the caller, and the remaining listeners are not called.
     */
    private void notifyStateChanged() {
        LoggerHolder.getLogger().info(LOG_TAG, "notifyRoutingStateChanged <<");
        for (RoutingProfileService.RouteUpdateListener listener : this.listeners) {
            listener.onStatusUpdate();
        }
        LoggerHolder.getLogger().info(LOG_TAG, "notifyRoutingStateChanged >>");
    }

    public synchronized List<InternalDestination> getSelectedPresentationRoutes() {
        LoggerHolder.getLogger().info(LOG_TAG, "getSelectedPresentationsRoutes <<");
        // Passes true for includeNotAcceptable before filtering to the selected entries.
        return filterSelected(getAcceptablePresentationRoutes(true));
    }

    public synchronized List<InternalDestination> getSelectedForwardRoutes() {
        LoggerHolder.getLogger().info(LOG_TAG, "getSelectedForwardRoutes <<");
        return filterSelected(getAcceptableForwardRoutes(true));
    }

    public synchronized List<InternalDestination> getAcceptablePresentationRoutes(boolean includeNotAcceptable) {
        LoggerHolder.getLogger().info(LOG_TAG, "getAcceptablePresentationRoutes <<");
        return InternalDestination.createDestinations(this.presentationRoute.getDestinations(), includeNotAcceptable);
    }

    public synchronized List<InternalDestination> getAcceptableForwardRoutes(boolean includeNotAcceptable) {
        LoggerHolder.getLogger().info(LOG_TAG, "getAcceptableForwardRoutes <<");
        return InternalDestination.createDestinations(this.forwardRoute.getDestinations(), includeNotAcceptable);
    }

    /**
     * Returns null when no presentation destination is selected. Otherwise it returns a
     * one-element Vector holding the held route object itself, not a copy.
     */
    public synchronized Vector<PresentationRoute> getPresentationRoutes() {
        LoggerHolder.getLogger().info(LOG_TAG, "getPresentationRoutes <<");
        if (getSelectedPresentationRoutes().isEmpty()) {
            return null;
        }
        Vector<PresentationRoute> ret = new Vector<>();
        ret.add(this.presentationRoute);
        return ret;
    }

    /**
     * Unlike the presentation variant, this always returns the one-element Vector, even when no
     * forward destination is selected.
     */
    public synchronized Vector<ForwardRoute> getForwardRoutes() {
        LoggerHolder.getLogger().info(LOG_TAG, "getForwardRoutes <<");
        Vector<ForwardRoute> ret = new Vector<>();
        ret.add(this.forwardRoute);
        return ret;
    }

    public ForwardType getForwardType() {
        return this.forwardType;
    }

    /**
     * Each entry is looked up by type among the held presentation destinations, and entries with
     * no match are skipped. Listeners are notified even when the list is empty or nothing matched.
     */
    public synchronized void setPresentationRoute(List<InternalDestination> presentationRoutes) {
        LoggerHolder.getLogger().info(LOG_TAG, "setPresentationRoute <<");
        for (InternalDestination presentationRoute2 : presentationRoutes) {
            Destination presenation = findPresentationDestination(presentationRoute2.getType());
            if (presenation != null) {
                presentationRoute2.updateDestination(presenation);
            }
        }
        notifyStateChanged();
    }

    public synchronized void setForwardRoute(List<InternalDestination> forwardRoutes) {
        LoggerHolder.getLogger().info(LOG_TAG, "setForwardRoute <<");
        // Follows the same type lookup against the held forward destinations, skipping unmatched
        // entries and notifying listeners afterwards.
        for (InternalDestination forwardRoute2 : forwardRoutes) {
            Destination presenation = findForwardDestination(forwardRoute2.getType());
            if (presenation != null) {
                forwardRoute2.updateDestination(presenation);
            }
        }
        notifyStateChanged();
    }

    /**
     * Only index 0 of each route list is read. The presentation list is read even when
     * checkPresentations is false, so both lists must have at least one route. A difference in
     * presentation destinations is reported before forward destinations are checked, and null
     * means both match.
     */
    public synchronized DestinationType isEqual(RoutingState routingState, boolean checkPresentations) {
        LoggerHolder.getLogger().info(LOG_TAG, "isEqual <<");
        List<Destination> presentationsDestinations = routingState.getPresentationRoutes().get(0).getDestinations();
        if (checkPresentations) {
            DestinationType check = checkPresentationRoutes(presentationsDestinations);
            if (check != null) {
                return check;
            }
        }
        return checkForwardRoutes(routingState.getForwardRoutes().get(0).getDestinations());
    }

    /**
     * Only the first route of each kind is used, and its destinations replace the held ones rather
     * than merging with them. The forward type is parsed from that forward route's name.
     */
    public synchronized void setNewRoutingState(RoutingState routingState) {
        LoggerHolder.getLogger().info(LOG_TAG, "setNewRoutingState <<");
        this.presentationRoute.setDestinations(copyDestinations(routingState.getPresentationRoutes().get(0).getDestinations()));
        this.forwardRoute.setDestinations(copyDestinations(routingState.getForwardRoutes().get(0).getDestinations()));
        this.forwardType = ForwardType.parse(routingState.getForwardRoutes().get(0).getName());
        notifyStateChanged();
    }

    public synchronized void registerOnRoutingStateChangedListener(RoutingProfileService.RouteUpdateListener listener) {
        LoggerHolder.getLogger().info(LOG_TAG, "registerOnRoutingStateChangedListener <<");
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public synchronized void unregisterOnRoutingStateChangedListener(RoutingProfileService.RouteUpdateListener listener) {
        LoggerHolder.getLogger().info(LOG_TAG, "unregisterOnRoutingStateChangedListener <<");
        // Removing a listener that was never registered changes nothing.
        this.listeners.remove(listener);
    }
}
