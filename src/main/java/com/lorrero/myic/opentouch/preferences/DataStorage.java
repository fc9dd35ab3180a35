/*
 * Persists user data for the UserDataStore contract in two ways: whole objects go through
 * ObjectSerializer into named private files, and scalar settings go into the given
 * SharedPreferences. Each object kind has one fixed file name, shared by its getter, its setter
 * and clear(). Getters open the file, deserialize it, cast it to the expected type and close the
 * stream. When no file can be opened, a getter returns either an empty ArrayList or null,
 * depending on the kind. Setters skip null values, and each scalar setter commits its key
 * synchronously.
 */
package com.lorrero.myic.opentouch.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.callrouting.OxoCallRoutingNumber;
import com.lorrero.ics_frk.infrastructure.UserDataStore;
import com.lorrero.ics_frk.provisioning.AudioCodec;
import com.lorrero.ics_frk.proxy.instantmessaging.Favorite;
import com.lorrero.ics_frk.proxy.numbering.IDialingRule;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalProfile;
import com.lorrero.ics_frk.user.IMutableUser;
import com.lorrero.ics_frk.user.IUser;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple class to store data that should persist.
 */
public class DataStorage implements UserDataStore {

    private static final String logTag = "DataStorage";

    /**
     * These names locate data already saved on the device, so renaming one makes its getter miss
     * everything stored under the old name.
     */
    private static final String userFileName = "user.ser";
    private static final String dialingRuleFileName = "dialingRule.ser";
    private static final String oxoFavoritesFileName = "oxoFavorites.ser";
    private static final String audioCodecListFileName = "audioCodecList.ser";
    private static final String iceFavoritesFileName = "iceFavorites.ser";
    private static final String permissionsFileName = "permissons.ser";
    private static final String iceOtherListFileName = "iceOtherList.ser";
    private static final String profilesFileName = "profiles.ser";
    private static final String localProfilesFileName = "localProfiles.ser";
    private static final String oxoCallRoutingUserPredefinedNumbersFileName = "oxoCallRoutingUserPredefinedNumbers.ser";

    /**
     * Used only for private file access and deletion, while preferences holds the scalar key/value
     * settings.
     */
    private final Context context;
    private final SharedPreferences preferences;

    /**
     * Both collaborators are kept as given, and nothing is read until a getter runs.
     */
    public DataStorage(SharedPreferences preferences, Context context) {
        this.preferences = preferences;
        this.context = context;
    }

    private void deleteFile(String fileName) {
        // deleteFile returns false when nothing was removed, for example when the file never
        // existed; the outcome is only logged and never thrown.
        boolean deleted = context.deleteFile(fileName);
        LoggerHolder.getLogger().verbose(logTag, fileName + " deleted=" + deleted);
    }

    private void saveObject(Object toSave, String fileName) {
        // A null value is skipped, so passing null to any setter leaves the previously saved file
        // in place instead of removing it.
        if (toSave != null) {
            new ObjectSerializer(context).setObject(toSave, fileName);
        }
    }

    @Override
    public void clear() {
        // Deletes eight object files. The audio codec list and requested permissions files are not
        // in this list, so they survive a clear, and SharedPreferences values are untouched.
        LoggerHolder.getLogger().verbose(logTag, "clear");
        deleteFile(userFileName);
        deleteFile(oxoFavoritesFileName);
        deleteFile(iceFavoritesFileName);
        deleteFile(iceOtherListFileName);
        deleteFile(profilesFileName);
        deleteFile(localProfilesFileName);
        deleteFile(oxoCallRoutingUserPredefinedNumbersFileName);
        deleteFile(dialingRuleFileName);
    }

    @Override
    public List<String> getCallRoutingOtherPresentationList() {
        ObjectSerializer serializer = new ObjectSerializer(context);
        // Each getter builds its own serializer and opens the stream through it; a null stream
        // means the file could not be opened.
        FileInputStream fileInputStream = serializer.openFileInputStream(iceOtherListFileName);
        if (fileInputStream == null) {
            LoggerHolder.getLogger().warn(logTag, "No saved Routing management 'other' presentation numbers found");
            // A missing file yields an empty list, so callers can iterate without a null check.
            return new ArrayList<>();
        }
        // Only the List type is checked by this cast; an element of another type fails later,
        // where it is used as a String.
        List<String> answer = (List<String>) serializer.deserializeObjectFromFile(fileInputStream);
        serializer.closeFileInputStream(fileInputStream);
        return answer;
    }

    @Override
    public IDialingRule getDialingRule() {
        ObjectSerializer serializer = new ObjectSerializer(context);
        FileInputStream fileInputStream = serializer.openFileInputStream(dialingRuleFileName);
        if (fileInputStream == null) {
            LoggerHolder.getLogger().warn(logTag, "No serialized Dialing Rules File");
            // Unlike the list getters that return empty lists, a missing dialing rule file yields
            // null.
            return null;
        }
        IDialingRule answer = (IDialingRule) serializer.deserializeObjectFromFile(fileInputStream);
        serializer.closeFileInputStream(fileInputStream);
        return answer;
    }

    @Override
    public List<Favorite> getIceFavorites() {
        ObjectSerializer serializer = new ObjectSerializer(context);
        FileInputStream fileInputStream = serializer.openFileInputStream(iceFavoritesFileName);
        if (fileInputStream == null) {
            LoggerHolder.getLogger().warn(logTag, "No saved Ice favorites found");
            return new ArrayList<>();
        }
        List<Favorite> answer = (List<Favorite>) serializer.deserializeObjectFromFile(fileInputStream);
        serializer.closeFileInputStream(fileInputStream);
        return answer;
    }

    @Override
    public List<InternalProfile> getLocalRoutingManagementProfiles() {
        ObjectSerializer serializer = new ObjectSerializer(context);
        FileInputStream fileInputStream = serializer.openFileInputStream(localProfilesFileName);
        if (fileInputStream == null) {
            // A missing local profiles file yields null, and no warning is logged here.
            return null;
        }
        //noinspection unchecked
        ArrayList<InternalProfile> answer = (ArrayList<InternalProfile>) serializer.deserializeObjectFromFile(fileInputStream);
        serializer.closeFileInputStream(fileInputStream);
        return answer;
    }

    @Override
    public List<OxoCallRoutingNumber> getOxoCallRoutingUserPredefinedNumbers() {
        ObjectSerializer serializer = new ObjectSerializer(context);
        FileInputStream fileInputStream = serializer.openFileInputStream(oxoCallRoutingUserPredefinedNumbersFileName);
        if (fileInputStream == null) {
            LoggerHolder.getLogger().warn(logTag, "No saved oxo call routing user predefined numbers found");
            // Returns null rather than an empty list when no numbers were saved.
            return null;
        }
        List<OxoCallRoutingNumber> answer = (List<OxoCallRoutingNumber>) serializer.deserializeObjectFromFile(fileInputStream);
        serializer.closeFileInputStream(fileInputStream);
        return answer;
    }

    @Override
    public List<Integer> getOxoFavorites() {
        ObjectSerializer serializer = new ObjectSerializer(context);
        FileInputStream fileInputStream = serializer.openFileInputStream(oxoFavoritesFileName);
        if (fileInputStream == null) {
            LoggerHolder.getLogger().warn(logTag, "No saved OXO favorites found");
            return new ArrayList<>();
        }
        List<Integer> answer = (List<Integer>) serializer.deserializeObjectFromFile(fileInputStream);
        serializer.closeFileInputStream(fileInputStream);
        return answer;
    }

    @Override
    public List<String> getRequestedPermissions() {
        ObjectSerializer serializer = new ObjectSerializer(context);
        FileInputStream fileInputStream = serializer.openFileInputStream(permissionsFileName);
        if (fileInputStream == null) {
            // The permissions file being absent is normal before any request, so no warning is
            // logged and an empty list comes back.
            return new ArrayList<>();
        }
        List<String> answer = (List<String>) serializer.deserializeObjectFromFile(fileInputStream);
        serializer.closeFileInputStream(fileInputStream);
        return answer;
    }

    @Override
    public List<InternalProfile> getRoutingManagementProfiles() {
        ObjectSerializer serializer = new ObjectSerializer(context);
        FileInputStream fileInputStream = serializer.openFileInputStream(profilesFileName);
        if (fileInputStream == null) {
            // Null stands for no profiles file; a saved empty list still writes a file, so the two
            // cases stay distinguishable.
            return null;
        }
        //noinspection unchecked
        ArrayList<InternalProfile> answer = (ArrayList<InternalProfile>) serializer.deserializeObjectFromFile(fileInputStream);
        serializer.closeFileInputStream(fileInputStream);
        return answer;
    }

    @Override
    public List<AudioCodec> getRtpAudioCodecList() {
        ObjectSerializer serializer = new ObjectSerializer(context);
        FileInputStream fileInputStream = serializer.openFileInputStream(audioCodecListFileName);
        if (fileInputStream == null) {
            LoggerHolder.getLogger().warn(logTag, "No saved audio codec list found");
            return new ArrayList<>();
        }
        List<AudioCodec> answer = (List<AudioCodec>) serializer.deserializeObjectFromFile(fileInputStream);
        serializer.closeFileInputStream(fileInputStream);
        return answer;
    }

    @Override
    public IUser getUser() {
        ObjectSerializer serializer = new ObjectSerializer(context);
        FileInputStream fileInputStream = serializer.openFileInputStream(userFileName);
        if (fileInputStream == null) {
            LoggerHolder.getLogger().warn(logTag, "No serialized User file");
            return null;
        }
        // Cast to IMutableUser although the return type is IUser, so a stored object that is not
        // an IMutableUser throws ClassCastException here.
        IMutableUser answer = (IMutableUser) serializer.deserializeObjectFromFile(fileInputStream);
        serializer.closeFileInputStream(fileInputStream);
        return answer;
    }

    @Override
    public void setCallRoutingOtherPresentationList(List<String> list) {
        saveObject(list, iceOtherListFileName);
    }

    @Override
    public void setDialingRule(IDialingRule value) {
        saveObject(value, dialingRuleFileName);
    }

    @Override
    public void setIceFavorites(List<Favorite> list) {
        saveObject(list, iceFavoritesFileName);
    }

    @Override
    public void setLocalRoutingManagementProfiles(List<InternalProfile> list) {
        saveObject(list, localProfilesFileName);
    }

    @Override
    public void setOxoCallRoutingUserPredefinedNumbers(List<OxoCallRoutingNumber> oxoCallRoutingNumbers) {
        saveObject(oxoCallRoutingNumbers, oxoCallRoutingUserPredefinedNumbersFileName);
    }

    @Override
    public void setOxoFavorites(List<Integer> list) {
        saveObject(list, oxoFavoritesFileName);
    }

    @Override
    public void setRequestedPermissions(List<String> requestedPermissions) {
        // Stored under permissionsFileName, which clear() does not delete.
        saveObject(requestedPermissions, permissionsFileName);
    }

    @Override
    public void setRoutingManagementProfiles(List<InternalProfile> internalProfiles) {
        saveObject(internalProfiles, profilesFileName);
    }

    @Override
    public void setRtpAudioCodecList(List<AudioCodec> audioCodecs) {
        // Stored under audioCodecListFileName, which clear() also leaves in place.
        saveObject(audioCodecs, audioCodecListFileName);
    }

    @Override
    public void setUser(IUser user) {
        saveObject(user, userFileName);
    }

    @Override
    public String getValue(String key, String defaultValue) {
        // SharedPreferences typed getters throw ClassCastException when the key holds another
        // type, for example an int stored by setValue(String, int) and read back with this String
        // overload.
        return preferences.getString(key, defaultValue);
    }

    @Override
    public int getValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public boolean getValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public float getValue(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    @Override
    public void setValue(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread, and its boolean result is ignored.
        // Each setValue call opens its own editor, so several values are written in separate
        // commits.
        editor.commit();
    }

    @Override
    public void setValue(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    @Override
    public void setValue(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @Override
    public void setValue(String key, float value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
}
