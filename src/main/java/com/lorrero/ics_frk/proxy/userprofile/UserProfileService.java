/*
 * Declares asynchronous user-profile operations whose outcomes arrive through callbacks instead of
 * return values. Most operations take their own nested callback type. Profile, preferences and
 * CLIR callbacks report plain success or failure, an update failure names the attribute and the
 * error kind, and the information callback only signals completion. onPreferencesChanged takes a
 * pushed event message and has no callback.
 */
package com.lorrero.ics_frk.proxy.userprofile;

import events.EventMessage;

import com.lorrero.ice_ws.types.UserAttributeErrorType;
import com.lorrero.ice_ws.types.UserErrorAttributeType;
import com.lorrero.ics_frk.contact.PhotoCallback;
import com.lorrero.ics_frk.user.ClirMode;

public interface UserProfileService {

    void getUserProfile(UserProfileService.ProfileCallback callback);

    void updateUserProfile(String professionalMobile, String colleague, String homeNumber, String personalMobile, UserProfileService.UpdateCallback callback);

    void getUserAvatar(String username, PhotoCallback callback);

    void loadUserPreferences(UserProfileService.PreferencesCallback callback);

    void setClirMode(ClirMode mode, UserProfileService.ClirCallback callback);

    void getUserInformations(UserProfileService.InformationsCallback callback);

    void onPreferencesChanged(EventMessage message);

    public interface InformationsCallback {
        void onComplete();
    }

    public interface ClirCallback {
        void onSuccess();

        void onFailure();
    }

    public interface PreferencesCallback {
        void onSuccess();

        void onFailure();
    }

    public interface ProfileCallback {
        void onSuccess();

        void onFailure();
    }

    public interface UpdateCallback {
        void onSuccess();

        /**
         * The implementation passes a null attributeType when the failure is not tied to one
         * attribute.
         */
        void onFailure(UserErrorAttributeType attributeType, UserAttributeErrorType errorType);
    }
}
