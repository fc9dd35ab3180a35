/*
 * Builds the one-line call routing summary shown for the user, computing it once in the
 * constructor from the routing profile service and caching it for getCallRoutingText. It counts
 * selected destinations over all profile routes. It then picks the out-of-service string, the
 * delegate destination's name, the selected profile's display name or the default profile's name,
 * depending on whether a profile name resolves, whether a delegate destination exists and whether
 * forwarding applies. Labels come from RoutingManagementUtil. Nothing recomputes the text, so a
 * new instance is needed to reflect later routing changes.
 */
package com.lorrero.myicm.gui.adapters.reachability;

import android.content.Context;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.services.icsroutingmanagement.Destination;
import com.lorrero.ice_ws.services.icsroutingmanagement.PresentationRoute;
import com.lorrero.ice_ws.types.ForwardType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalDestination;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalProfile;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingProfileService;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RoutingManagementStateAdapter {

    private static final String TAG = "RoutingManagementStateAdapter";

    /**
     * Stays empty when the routing service is missing, or when neither a profile name nor a
     * delegate exists and profile data has not loaded yet.
     */
    private String currentText = "";
    
    private final Context context;

    public RoutingManagementStateAdapter(Context context) {
        this.context = context;
        updateCallRoutingType();
    }
    
    private void updateCallRoutingType() {
        LoggerHolder.getLogger().verbose(TAG, ">setCallRoutingType");
        RoutingProfileService routingManagement = MyIcContext.getInfrastructure().getRoutingManagement();
        if (routingManagement == null) {
            LoggerHolder.getLogger().error(TAG, "routingManagement is null");
            return;
        }
        
        boolean isProfileDataLoaded = routingManagement.isInitialized();
        String defaultProfileName = routingManagement.getSelectedProfileId();
        String defaultProfileId = routingManagement.getDefaultProfileId();
        // Null only when the default profile id is null, which sends control to the branches that
        // do not show a profile name.
        String displayName = RoutingManagementUtil.getProfileDisplayName(context, defaultProfileId, defaultProfileName);
        InternalDestination delegate = routingManagement.getSelectedDestination();

        Vector<PresentationRoute> routes = routingManagement.getProfileData();
        // Missing profile data or destination lists count as empty, giving zero selections.
        if (routes == null) {
            routes = new Vector<PresentationRoute>();
        }
        
        // Example: two routes whose destinations are selected as [true, false] and [true] give 2.
        int numberOfSelections = 0;
        for (PresentationRoute route : routes) {
            List<Destination> destinations = route.getDestinations() != null ? route.getDestinations() : new ArrayList<Destination>();
            for (Destination destination : destinations) {
                if (destination.getSelected()) {
                    numberOfSelections++;
                }
            }
        }
        
        LoggerHolder.getLogger().info(TAG, "Number of selected destinations: " + numberOfSelections);
        LoggerHolder.getLogger().info(TAG, "Current profile name: " + displayName);

        if (displayName != null) {
            // We have a selected profile, show the profile name
            ForwardType forwardType = routingManagement.getForwardType();
            // With a profile name, no selected destination means out of service; a delegate with
            // no forward type shows the delegate's name with its number; otherwise the profile
            // name is shown.
            if (numberOfSelections == 0) {
                currentText = context.getString(R.string.mobile_out_of_service);
            } else if(delegate != null && forwardType == null) {
                currentText = RoutingManagementUtil.getDestinationName(context, delegate, true); 
            } else {
                currentText = displayName; 
            }
        }  else if (delegate == null) {
            if (isProfileDataLoaded) {
                String displayText = "";
                // We don't have a delegate. Fall back to default profile, if any
                List<InternalProfile> loadedProfiles = routingManagement.getLoadedProfiles();
                if (loadedProfiles != null && !loadedProfiles.isEmpty()) {
                    // If several loaded profiles are marked default, the last one wins; its name
                    // is passed as the id, with the selected profile id as the address.
                    for (InternalProfile profile : loadedProfiles) {
                        if (profile.isDefault()) {
                            displayText = RoutingManagementUtil.getProfileDisplayName(context, profile.getName(), defaultProfileName);
                        }
                    }
                }
                if (!StringUtils.isEmpty(displayText)) {
                    currentText = displayText;
                } else {
                    currentText = context.getString(R.string.mobile_out_of_service);
                }
            }
        } else {
            // We have a delegate but no selected profile
            if (MyIcContext.getInfrastructure().getUserSettings().isForwardEnabled() || numberOfSelections > 0) {
                currentText = RoutingManagementUtil.getDestinationName(context, delegate, true);
            } else {
                currentText = context.getString(R.string.mobile_out_of_service);
            }
        }
    }

    public String getCallRoutingText() {
        StringBuilder sb = new StringBuilder();
        // Blank text, such as "" or whitespace only, yields an empty string.
        if (!StringUtils.isBlank(currentText)) {
            sb.append(currentText);
        }
        return sb.toString();
    }
}
