/*
 * Declares the user profile the rest of the client reads: licence flags, phone numbers, presence,
 * call routing, the manager-assistant proxy and dashboard counters. It also registers the three
 * listener kinds nested in IMutableUser and can be refreshed as a whole through
 * updateWithFrameworkAccountInfo, while single fields change through the IMutableUser setters.
 */
package com.lorrero.ics_frk.user;

import com.lorrero.ice_ws.services.icsapiframework.FrameworkAccountInfo;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.callrouting.ICallRoutingState;
import com.lorrero.ics_frk.proxy.managerassistanticm.AssistantFilteringLevelService;

import java.io.Serializable;

/**
 * Read-side view of a user, though it also exposes setCollaborationEnabled, listener registration and
 * updateWithFrameworkAccountInfo. Serializable, like IDashboard, which getDashboard returns.
 */
public interface IUser extends Serializable
{
    UserType getUserType();

    boolean isDesktopLicenseEnabled();

    void setCollaborationEnabled(Boolean enabled);

    String getManualPresenceForwardDestination();

    String getPersonalMobileNumber();

    String getIcsLogin();

    boolean hasOxoDesktopNumber();

    boolean isConferencingLicenseEnabled();

    AssistantFilteringLevelService getManagerAssistantProxy();

    String getMyIcPcSoftPhoneNumber();

    String getImAddress();

    boolean hasVirtualUaDevice();

    /**
     * Call listeners are added and removed as a pair here; user and state listeners have matching
     * pairs further down.
     */
    void addCallListener(IMutableUser.CallListener calllistener);

    boolean isPrivacyAndCollaborationEnabled();

    void removeCallListener(IMutableUser.CallListener calllistener);

    String getColleagueNumber();

    String getTabletPhoneNumber();

    String getMobileDeviceNumber();

    String getEmail();

    /**
     * Returns the enum, while IMutableUser.setClirMode takes a String.
     */
    ClirMode getClirMode();

    IDashboard getDashboard();

    String getDeviceId();

    boolean isRoutingProfileEnabled();

    /**
     * Updates the user from account info in one call, alongside the single-field setters of
     * IMutableUser.
     */
    void updateWithFrameworkAccountInfo(FrameworkAccountInfo frameworkaccountinfo);

    boolean isBusinessCommunicationLicenseEnabled();

    boolean hasExternalCollaboration();

    boolean isVoiceMailLicenseEnabled();

    void addUserListener(IMutableUser.UserListener userlistener);

    void addStateListener(IMutableUser.StateListener statelistener);

    boolean isMobileLicenseEnabled();

    String getVoiceMailNumber();

    boolean isManualPresenceRoutingEnabled();

    void removeStateListener(IMutableUser.StateListener statelistener);

    String getName();

    String getDectNumber();

    boolean isPrivacyEnabled();

    String getHomeNumber();

    String getPhoneNumber();

    String getDeskphoneNumber();

    boolean isCollaborationEnabled();

    String getNickName();

    String getFirstName();

    boolean hasVoiceMailNumber();

    byte[] getAvatar();

    void removeUserListener(IMutableUser.UserListener userlistener);

    PresenceState getPresenceState();

    ICallRoutingState getCallRoutingState();

    boolean isOxoImAvailable();
}
