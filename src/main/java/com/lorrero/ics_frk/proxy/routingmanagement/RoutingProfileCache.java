/*
 * Keeps the latest server profile list in memory, saves its activable profiles as InternalProfile
 * objects in application data, and notifies registered listeners whenever the list changes.
 * setProfiles must run before addProfile and removeProfile, because those work directly on the
 * in-memory Vector. Until setProfiles has run, reads such as getSortedProfiles, hasLoadedProfiles
 * and getCurrentProfileName use the saved list instead. Most accessors synchronize on the
 * instance, but listener registration and notifyProfilesLoaded do not.
 */
package com.lorrero.ics_frk.proxy.routingmanagement;

import com.lorrero.ice_ws.services.icsroutingmanagement.Destination;
import com.lorrero.ice_ws.services.icsroutingmanagement.ForwardRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.PresentationRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.Profile;
import com.lorrero.ics_frk.application.MyIcContext;
import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class RoutingProfileCache {
    private static final String TAG = "InternalProfiles";
    /**
     * addListener ignores duplicates, so each listener is called at most once per notification.
     */
    private List<RoutingProfileService.ProfilesLoadedListener> listeners = new ArrayList<>();

    /**
     * The last received list of profiles.<br>
     * Null until profiles are set.
     */
    private Vector<Profile> profiles;


    /**
     * Set only through setSelectedProfileId, and never checked against the stored profiles.
     */
    private String selectedProfileId;

    RoutingProfileCache() {
    }

    /**
     * Skips each profile whose activable flag is null or false. Each call builds fresh
     * InternalProfile objects from the stored Vector, which must be non-null.
     */
    private List<InternalProfile> toProfileList() {
        final List<InternalProfile> profileCollection = new ArrayList<>();
        for (Profile profile : profiles) {
            if (profile.getActivable() == null || !profile.getActivable()) {
                continue;
            }
            profileCollection.add(new InternalProfile(profile));
        }
        return profileCollection;
    }

    /**
     * Searches the saved list, not the in-memory Vector.
     */
    private InternalProfile findProfile(String profileId) {
        for (InternalProfile profile : loadCachedProfiles()) {
            if (profile.getId().equals(profileId)) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Has no null check, so it needs setProfiles to have run first.
     */
    private Profile findProfileEntry(String profileId) {
        for (Profile profile : profiles) {
            if (profile.getProfileId().equals(profileId)) {
                return profile;
            }
        }
        return null;
    }

    /**
     * With server data present, the name comes from the raw entry, even if that profile is not
     * activable. Otherwise only saved activable profiles are searched. Either path returns null
     * when no id matches.
     */
    private String getProfileName(String profileId) {
        if (profiles != null) {
            final Profile profile = findStoredProfileEntry(profileId);
            return profile != null ? profile.getProfileName() : null;
        } else {
            final InternalProfile cached = findProfile(profileId);
            return cached != null ? cached.getName() : null;
        }
    }

    private Profile findStoredProfileEntry(String profileId) {
        if (profiles == null) {
            return null;
        }
        for (Profile profile : profiles) {
            if (profile.getProfileId().equals(profileId)) {
                return profile;
            }
        }
        return null;
    }

    private List<InternalProfile> loadCachedProfiles() {
        final List<InternalProfile> cached = MyIcContext.getConfiguration().getApplicationData().getRoutingManagementProfiles();
        // Nothing is saved before the first profile list arrives: that reads as no profiles.
        return cached != null ? cached : new ArrayList<>();
    }

    /**
     * Besides the profile names, only the types of selected destinations are logged, per route.
     */
    private void logProfiles() {

        if (profiles == null) {
            return;
        }

        LoggerHolder.getLogger().info(TAG, "Number of profile retrived : " + profiles.size());
        for (Profile profile : profiles) {
            LoggerHolder.getLogger().info(TAG, " --> " + profile.getProfileName());

            // Presentation
            Vector<PresentationRoute> presentationRoutes = profile.getPresentationRoutes();
            if (presentationRoutes != null) {
                for (PresentationRoute presentationRoute : presentationRoutes) {
                    List<Destination> dests = presentationRoute.getDestinations();
                    if (dests != null) {
                        for (Destination destination : dests) {
                            if (destination.getSelected()) {
                                LoggerHolder.getLogger().info(TAG, "   Presentation route : " + destination.getType());
                            }
                        }
                    }
                }
            }

            Vector<ForwardRoute> ForwardRoutes = profile.getForwardRoutes();
            if (ForwardRoutes != null) {
                for (ForwardRoute presentationRoute : ForwardRoutes) {
                    List<Destination> dests = presentationRoute.getDestinations();
                    if (dests != null) {
                        for (Destination destination : dests) {
                            if (destination.getSelected()) {
                                LoggerHolder.getLogger().info(TAG, "   Forward route : " + destination.getType());
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Replaces the whole saved list.
     */
    private void cacheProfiles(List<InternalProfile> profileList) {
        MyIcContext.getConfiguration().getApplicationData().setRoutingManagementProfiles(profileList);
    }


    /**
     * The new profile is added only to the in-memory Vector. The saved list is rewritten only by
     * setProfiles.
     */
    public synchronized void addProfile(Profile profile) {
        profiles.add(profile);
        notifyProfilesLoaded();
    }

    /**
     * Returns true if profiles are stored or cached activable profiles exist.
     *
     * @return
     */
    synchronized protected boolean hasLoadedProfiles() {
        // A stored but empty Vector still counts as loaded. For example, setProfiles with an empty
        // Vector makes this return true.
        if (profiles != null) {
            return true;
        }

        final List<InternalProfile> internalProfiles = getSortedProfiles();
        return (internalProfiles != null) && (internalProfiles.size() != 0);
    }

    /**
     * Removes the first entry with a matching id, and notifies listeners only when one was found.
     */
    public synchronized void removeProfile(String profileId) {
        final Profile pt = findProfileEntry(profileId);
        if (pt != null) {
            profiles.remove(pt);
            notifyProfilesLoaded();
        }
    }


    synchronized protected String getSelectedProfileId() {
        return selectedProfileId;
    }

    synchronized protected String getCurrentProfileName() {
        if (selectedProfileId == null){
            return null;
        } else {
            return getProfileName(selectedProfileId);
        }
    }


    /**
     * Sorts with InternalProfile.compareTo, so ordering is by case-insensitive name, except for
     * ids below 10.
     */
    synchronized protected List<InternalProfile> getSortedProfiles() {
        final List<InternalProfile> collection = (profiles == null) ? loadCachedProfiles() : toProfileList();

        Collections.sort(collection);
        return collection;
    }

    /**
     * Listeners are called in registration order, on the caller's thread. When called from
     * setProfiles, addProfile or removeProfile, they run while the cache lock is held.
     */
    void notifyProfilesLoaded() {
        LoggerHolder.getLogger().debug(TAG, ">notifyProfilesLoaded");
        for (RoutingProfileService.ProfilesLoadedListener listener : listeners) {
            listener.onProfilesLoaded();
        }
    }

    /**
     * Add ProfiledLoadedListener to the list of listener to be notify on loaded profile
     *
     * @param listener
     */
    protected void addListener(RoutingProfileService.ProfilesLoadedListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    protected synchronized void setSelectedProfileId(String id) {
        selectedProfileId = id;
    }


    /**
     * The Vector is stored by reference. Saving happens before notifying, so listeners that read
     * the saved list already see the new data.
     */
    public synchronized void setProfiles(Vector<Profile> profiles) {
        this.profiles = profiles;
        cacheProfiles(toProfileList());
        logProfiles();
        notifyProfilesLoaded();
    }

    /**
     * Remove ProfileLoadedListener from list listener
     *
     * @param listener
     */
    public void removeListener(RoutingProfileService.ProfilesLoadedListener listener) {
        // Removes a single occurrence; because addListener refuses duplicates, that is the only
        // one.
        if (listeners.contains(listener))
            listeners.remove(listener);
    }


}
