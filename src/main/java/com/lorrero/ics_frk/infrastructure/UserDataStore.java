/*
 * Persistent per-user settings: typed key-value pairs read with a fallback default, plus dedicated
 * slots for structured data such as the user, call routing lists and profiles, dialing rule, audio
 * codecs, requested permissions and favorites, and a clear operation.
 */
package com.lorrero.ics_frk.infrastructure;

import com.lorrero.ics_frk.callrouting.OxoCallRoutingNumber;
import com.lorrero.ics_frk.provisioning.AudioCodec;
import com.lorrero.ics_frk.proxy.instantmessaging.Favorite;
import com.lorrero.ics_frk.proxy.numbering.IDialingRule;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalProfile;
import com.lorrero.ics_frk.user.IUser;

import java.util.List;

public interface UserDataStore {
    /**
     * Overloads are picked by the default's static type: getValue("k", 0) uses the int form,
     * getValue("k", 0f) the float form and getValue("k", false) the boolean form, so a default
     * literal of the wrong type selects a different overload.
     */
    int getValue(String key, int defaultValue);

    void setValue(String key, int value);

    float getValue(String key, float defaultValue);

    void setValue(String key, float value);

    String getValue(String key, String defaultValue);

    void setValue(String key, String value);

    boolean getValue(String key, boolean defaultValue);

    void setValue(String key, boolean value);

    IUser getUser();

    void setUser(IUser user);

    List<String> getCallRoutingOtherPresentationList();

    void setCallRoutingOtherPresentationList(List<String> callRoutingOtherPresentationList);

    List<OxoCallRoutingNumber> getOxoCallRoutingUserPredefinedNumbers();

    void setOxoCallRoutingUserPredefinedNumbers(List<OxoCallRoutingNumber> oxoCallRoutingUserPredefinedNumbers);

    /**
     * Two separate InternalProfile lists, one plain and one local, each read and replaced through
     * its own getter and setter.
     */
    List<InternalProfile> getRoutingManagementProfiles();

    void setRoutingManagementProfiles(List<InternalProfile> routingManagementProfiles);

    List<InternalProfile> getLocalRoutingManagementProfiles();

    void setLocalRoutingManagementProfiles(List<InternalProfile> localRoutingManagementProfiles);

    IDialingRule getDialingRule();

    void setDialingRule(IDialingRule dialingRule);

    List<AudioCodec> getRtpAudioCodecList();

    void setRtpAudioCodecList(List<AudioCodec> rtpAudioCodecList);

    List<String> getRequestedPermissions();

    void setRequestedPermissions(List<String> requestePermissions);

    List<Favorite> getIceFavorites();

    void setIceFavorites(List<Favorite> iceFavorites);

    /**
     * OXO favorites are held as integers, whereas ICE favorites hold Favorite objects.
     */
    List<Integer> getOxoFavorites();

    void setOxoFavorites(List<Integer> oxoFavorites);

    void clear();
}
