/*
 * Static helpers that turn routing identifiers into user-facing labels and icons. Destination
 * names go from getDestinationName through getDestinationNameForType, which tries device types
 * first, then the voicemail, user and number types, and finally falls back to an unknown label.
 * Profile ids are matched case-insensitively against the constants here. Users with a Virtual UA
 * device get a separate mapping, and an office-label setting changes the business labels. Forward
 * types and destination types map to string and drawable resource ids.
 */
package com.lorrero.myicm.gui.adapters.reachability;

import android.content.Context;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.ForwardType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalDestination;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;

import java.util.Locale;

public final class RoutingManagementUtil {

    /**
     * Matched against the upper-cased profile id in the same way as the public constants below.
     */
    private static final String DEFAULT = "DEFAULT";
    
    // Single destination profiles
    public static final String BUSINESS_ONLY = "BUSINESS_ONLY";
    public static final String PERSONAL_COMPUTER_ONLY = "PERSONAL_COMPUTER_ONLY";
    public static final String HOME_ONLY = "HOME_ONLY";
    public static final String OTHER_ONLY = "OTHER_ONLY";

    // Profiles combined with the mobile
    public static final String BUSINESS_AND_MOBILE = "BUSINESS_AND_MOBILE";
    public static final String PERSONAL_COMPUTER_AND_MOBILE = "PERSONAL_COMPUTER_AND_MOBILE";
    public static final String HOME_AND_MOBILE = "HOME_AND_MOBILE";
    public static final String OTHER_AND_MOBILE = "OTHER_AND_MOBILE";
    public static final String MOBILE_ONLY = "MOBILE_ONLY";

    public static final String DELEGATION = "DELEGATION";

    private RoutingManagementUtil() {
        // Throwing keeps the class from being instantiated, even through reflection.
        throw new UnsupportedOperationException("RoutingManagementUtil constructor"); //$NON-NLS-1$
    }
    
    public static String getDestinationName(Context context, InternalDestination destination, boolean isNumberShown) {
        // Only USER destinations use the user information as the name; any other type, or a USER
        // with empty information, falls back to the formatted number. For example, a MOBILE
        // destination ends up with just the mobile label, because getTypeName ignores the name for
        // that type.
        String destinationType = DestinationType.USER.toString().equals(destination.getType()) ?
            destination.getUserInformation() : "";

        String destinationName = StringUtils.isEmpty(destinationType) ?
            destination.getFormattedNumber() : destinationType;

        return getDestinationNameForType(context, destination.getType(), destinationName, isNumberShown);

    }
    
    public static String getDestinationNameForType(Context context, String type, String name, boolean isNumberShown) {
        // Device types are checked first; null here means the type is non-empty but is none of
        // them.
        String destName = getTypeName(context, type, name, isNumberShown);
        if (destName != null) {
            return destName;
        } else {
            // Reached only with a non-empty type, because getTypeName already answers empty types
            // with the unknown label.
            destName = getSpecialTypeName(context, type, name, isNumberShown); 
            if (destName != null) {
                return destName;
            } else {
                // All failed to match, returning no Name
                return context.getString(R.string.unknown_name);
            }
        }
    }
    
    private static String getTypeName(Context context, String type, String name, boolean isNumberShown) {
        // An empty type maps straight to the unknown label and ends the whole lookup.
        if (!StringUtils.isEmpty(type)) {
            if (type.equals(DestinationType.OFFICE.toString())) {
                return context.getString(R.string.phone_type_deskphone); 
            } else if (type.equals(DestinationType.PC.toString())) {
                return context.getString(R.string.phone_type_softphone);
            } else if (type.equals(DestinationType.TABLET.toString())) {
                return context.getString(R.string.routingmanagement_tablet);
            } else if (type.equals(DestinationType.MOBILE.toString())) {
                return context.getString(R.string.id_card_mobile_phone_number);
            } else if (type.equals(DestinationType.VIDEO.toString())) {
                return context.getString(R.string.routingmanagement_video);
            } else if (type.equals(DestinationType.HOME.toString())) {
                return context.getString(R.string.phone_type_home);
            } else if (type.equals(DestinationType.OTHER.toString())) {
                // OTHER is the only device type that can append the name: the other label followed
                // by the name in parentheses, built with "%s (%s)".
                if (isNumberShown) {
                    return String.format("%s (%s)", context.getString(R.string.routingmanagement_other), name);
                }
                return context.getString(R.string.routingmanagement_other);
            } else if (type.equals(DestinationType.DECT.toString())) {
                return context.getString(R.string.phone_type_dect);
            } else {
                // CONTINUE WITH UNKNOWN
                return null;
            }
        } else {
            return context.getString(R.string.unknown_name);
        }
    }

    public static int getForwardTypeResId(Context context, ForwardType forwardType) {
        int resourceId;
        // Any value not listed, including null, maps to the immediate forward label.
        if (forwardType == ForwardType.BUSY) {
            resourceId = R.string.routingmanagement_forward_busy;
        } else if(forwardType == ForwardType.BUSY_NO_ANSWER) {
            resourceId = R.string.routingmanagement_forward_busy_or_no_reply;
        } else if(forwardType == ForwardType.NO_ANSWER) {
            resourceId = R.string.routingmanagement_forward_no_reply;
        } else {
            resourceId = R.string.routingmanagement_forward_immediate;
        }
        return resourceId;
    }
    
    private static String getSpecialTypeName(Context context, String type, String name, boolean isNumberShown) {
        // Handling other objects
        if (type.equals(DestinationType.VOICEMAIL.toString())) {
            return context.getString(R.string.id_card_voice_mail);
        } else if (type.equals(DestinationType.USER.toString())) {
            // USER and NUMBER append the name in parentheses only when isNumberShown is true.
            if (isNumberShown) {
                return String.format("%s (%s)", context.getString(R.string.routingmanagement_user), name);
            }
            return context.getString(R.string.routingmanagement_user);
        } else if (type.equals(DestinationType.NUMBER.toString())) {
            if (isNumberShown) {
                return String.format("%s (%s)", context.getString(R.string.routingmanagement_this_phone), name);
            }
            return context.getString(R.string.routingmanagement_this_phone);
        } else {
            return null;
        }
    }
    
    public static int getDestinationIconResId(String type) {
        int iconResourceId;
        // type must be non-null; OTHER, NUMBER and any unlisted type get the generic phone icon.
        if (type.equals(DestinationType.OFFICE.toString())) {
            iconResourceId = R.drawable.ic_deskphone;
        } else if (type.equals(DestinationType.PC.toString())) {
            iconResourceId = R.drawable.ic_pc;
        } else if (type.equals(DestinationType.TABLET.toString())) {
            iconResourceId = R.drawable.ic_tablet;
        } else if (type.equals(DestinationType.MOBILE.toString())) {
            iconResourceId = R.drawable.ic_cellphone;
        } else if (type.equals(DestinationType.VIDEO.toString())) {
            iconResourceId = R.drawable.ic_camera;
        } else if (type.equals(DestinationType.HOME.toString())) {
            iconResourceId = R.drawable.carddetails_home_number_active;
        } else if (type.equals(DestinationType.DECT.toString())) {
            iconResourceId = R.drawable.carddetails_mobile_number_active;
        } else if (type.equals(DestinationType.VOICEMAIL.toString())) {
            iconResourceId = R.drawable.carddetails_audiomessage_active;
        } else if (type.equals(DestinationType.USER.toString())) {
            iconResourceId = R.drawable.ic_contact;
        } else {
            // Any other type
            iconResourceId = R.drawable.carddetails_phone_number_active;
        }
        return iconResourceId;
    }
    
    public static String getProfileDisplayName(Context context, String id, String address) {

        // A null id yields null, which RoutingManagementStateAdapter treats as having no profile
        // name to show.
        if (id == null) {
            return null;
        }

        // The address is formatted up front but used only by the OTHER_ONLY and OTHER_AND_MOBILE
        // labels.
        address = NumberingUtils.formatNumber(address, true);

        // Case-insensitive comparison with the known profile names
        String string = id.toUpperCase(Locale.ROOT);

        // Chooses between the office and business wording for the two business profiles.
        final boolean isOfficeLabel = MyIcContext.getConfiguration().getClientManagementConfig().useOfficeLabel();

        // Profile names are translated differently for a user with a Virtual UA device
        if (MyIcContext.getInfrastructure().getUser().hasVirtualUaDevice()) {
            // The Virtual UA mapping takes precedence; it covers only the two business profiles
            // and returns null for every other id, so the table below still applies.
            String virtualUserName = getVirtualUaProfileName(context, string);
            if (virtualUserName != null) {
                LoggerHolder.getLogger().debug("RoutingManagementTranslations", "Transform " + string + " to " + virtualUserName + ", because user has Virtual UA device");
                return virtualUserName;
            }
        }

        // Comparisons use the upper-cased id, so "home_only" matches HOME_ONLY.
        if (string.equals(DEFAULT)) {
            string = context.getString(R.string.routingmanagement_default_profile_name);
        } else if (string.equals(BUSINESS_ONLY)) {
            if (isOfficeLabel) {
                string = context.getString(R.string.routing_profile_office);
            } else {
                string = context.getString(R.string.phone_type_deskphone);
            }
        } else if (string.equals(PERSONAL_COMPUTER_ONLY)) {
            string = context.getString(R.string.phone_type_softphone);
        } else if (string.equals(HOME_ONLY)) {
            string = context.getString(R.string.phone_type_home);
        } else if (string.equals(OTHER_ONLY)) {
            string = String.format("%s (%s)", context.getString(R.string.routingmanagement_other), address);
        } else if (string.equals(BUSINESS_AND_MOBILE)) {
            if (isOfficeLabel) {
                string = context.getString(R.string.routingmanagement_office_mobile);
            } else {
                string = context.getString(R.string.routingmanagement_business_mobile);
            }
        } else if (string.equals(PERSONAL_COMPUTER_AND_MOBILE)) {
            string = context.getString(R.string.routingmanagement_pc_mobile);
        } else if (string.equals(HOME_AND_MOBILE)) {
            string = context.getString(R.string.routingmanagement_home_mobile);
        } else if (string.equals(OTHER_AND_MOBILE)) {
            string = String.format("%s (%s)", context.getString(R.string.routingmanagement_other_mobile), address);
        } else if (string.equals(DELEGATION)) {
            string = context.getString(R.string.manager_assistant_group_header);
        } else if (string.equals(MOBILE_ONLY)) {
            string = context.getString(R.string.id_card_mobile_phone_number);
        } else {
            // else, just display the entire string as is
            string = id;
        }

        // An unmatched id is returned in its original case: for example, "MyProfile" stays
        // "MyProfile", not "MYPROFILE".
        return string;
    }

    /**
     * profile must already be upper-cased. Only BUSINESS_AND_MOBILE and BUSINESS_ONLY are mapped,
     * and which labels apply depends on whether the user has a PC softphone number.
     */
    private static String getVirtualUaProfileName(Context context, String profile) {
        // Whether a PC softphone number is set decides between the softphone-based and
        // mobile-based labels.
        final String vDisplayName = MyIcContext.getInfrastructure().getUser().getMyIcPcSoftPhoneNumber();

        if (!StringUtils.isEmpty(vDisplayName)) {
            if (profile.equals(BUSINESS_AND_MOBILE)) {
                // PC+Mobile
                return context.getString(R.string.routingmanagement_pc_mobile);
            } else if (profile.equals(BUSINESS_ONLY)) {
                // SoftPhone
                return context.getString(R.string.phone_type_softphone);
            }
        } else {
            if (profile.equals(BUSINESS_AND_MOBILE)) {
                // Mobile
                return context.getString(R.string.id_card_mobile_phone_number);
            } else if (profile.equals(BUSINESS_ONLY)) {
                // Translates into Mobile OOS
                return context.getString(R.string.mobile_out_of_service);
            }
        }
        // Any other profile, whatever the softphone number, gets null so the caller continues with
        // its regular mapping.
        return null;
    }

}
