/*
 * Write side of IUser: adds setters for the user's fields and nests the three listener interfaces
 * that IUser's add and remove methods take. Each listener has one callback with no arguments, so
 * it learns only that something changed and must read the new values back through IUser.
 */
package com.lorrero.ics_frk.user;

import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ice_ws.types.UserType;

public interface IMutableUser extends IUser
{
    /**
     * Registered through addUserListener and removeUserListener on IUser.
     */
    public static interface UserListener
    {
        public void onUserChanged();
    }

    public static interface StateListener
    {
        public void onStateChanged();
    }

    public static interface CallListener
    {
        public abstract void onCallChanged();
    }

    /**
     * Redeclares IUser's setter with the same boxed Boolean parameter.
     */
    @Override
    void setCollaborationEnabled(Boolean enabled);

    void setPresenceState(PresenceState state);

    void setBusinessCommunicationLicenseEnabled(boolean b);

    void setVoiceMailCount(int i);

    void setClirMode(String s);

    void setConferencingLicenseEnabled(boolean b);

    void setPersonalMobileNumber(String s);

    void setHomeNumber(String s);

    void setRoutingProfileEnabled(boolean b);

    void setMobileDeviceNumber(String s);

    /**
     * Takes a boxed Boolean, while IUser.isPrivacyEnabled returns a primitive boolean.
     */
    void setPrivacyEnabled(Boolean b);

    void setColleagueNumber(String s);

    void setVoiceMailLicenseEnabled(boolean b);

    void setExternalCollaboration(boolean b);

    void setOxoImAvailable(boolean b);

    void setManualPresenceRoutingEnabled(boolean b);

    void setUserType(UserType type);

    void setAvatar(byte b[]);

    void setManualPresenceForwardDestination(String s);

    void setDesktopLicenseEnabled(boolean b);

    void setImAddress(String s);

    void setMobileLicenseEnabled(boolean b);

    void setUnansweredCallCount(int i);

    void setNickName(String s);
}
