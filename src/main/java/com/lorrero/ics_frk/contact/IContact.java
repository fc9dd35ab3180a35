/*
 * Declares the contact record that the rest of the application reads and updates: names, phone
 * numbers, photo data, presence, type flags and listener registration. It extends Serializable, so
 * every implementation is serializable. Callers register a ContactUpdateListener and receive
 * onContactUpdated with the changed contact whenever the implementation calls notifyListeners. In
 * Contact this happens after copyFrom, updateFromProfile, setFavorite, setTelephonicPresence and
 * setPhoto with a non-null photo. Numbers enter through addPhoneNumber or addNumber, which differ
 * in whether NumberingUtils formatting is applied.
 */
package com.lorrero.ics_frk.contact;

import com.lorrero.ice_ws.services.icscontactprofile.ContactProfile;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.proxy.presence.CalendarPresenceInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface IContact extends Serializable {
    /**
     * Receives the contact that changed; in Contact the callback runs on the thread that triggered
     * the notification while that contact's monitor is held.
     */
    interface ContactUpdateListener {
        void onContactUpdated(IContact contact);
    }

    boolean hasDisplayName();
    void setFavorite(boolean isFavorite);
    void requestPresence();
    void copyFrom(IContact contact);
    void addPhoneNumber(String number, PhoneNumber.PhoneNumberType type);
    boolean isContactDetailsSearchNeeded();
    boolean isFavorite();
    String getJobTitle();
    String getDisplayName();
    boolean isCorporate();
    void setTelephonicPresence(PresenceState telephonicPresence);
    boolean isUnresolved();
    CalendarPresenceInfo getCalendarPresence();
    void setCalendarPresence(CalendarPresenceInfo presence);
    boolean isXmppType();
    String getImAddress();
    void refreshPhoto(final boolean forced);
    String getPhotoPublicUrl();
    String getMobileNumber();
    void setContactDetailsSearchNeeded(boolean isContactDetailsSearchNeeded);
    boolean isNative();
    String getLastName();
    /**
     * Returns the composed name, falling back to the given nick when no first, last or display
     * name is available.
     */
    String getFullName(String nick);
    Set<PhoneNumber> getPhoneNumbers();
    void setPhotoPrivateUrl(final String photoPrivateUrl);
    String getEmail();
    void setJobTitle(String jobTitleStr);
    String getCountry();
    void addSearchableValue(final String value);
    void updateFromProfile(ContactProfile profile);
    String getPhotoPrivateUrl();
    /**
     * In Contact this is never null; an empty string means the contact has no numbers.
     */
    String getPreferredNumber();
    int getDefaultAvatar();
    boolean hasPhoneNumbers();
    void setPhotoPublicUrl(final String photoPublicUrl);
    boolean isUda();
    void markAsXmpp();
    void setLocalContactId(int localContactId);
    void setCountry(String country);
    void addNumber(String number, boolean replaceSpaces, PhoneNumber.PhoneNumberType type);
    void setPhoto(Object photo);
    void setLastName(String lastName);
    void removePhoneNumber(PhoneNumber number);
    void setType(ContactType type);
    List<String> getSearchableValues();
    void setPhotoAlreadyRequested(boolean b);
    void setEmail(String m_email);
    void notifySearchIfUda();
    String getOfficeNumber();
    void setCompanyName(String m_companyName);
    String getNickName();
    int getLocalContactId();
    String getFirstName();
    void setLocationTown(String m_locationTown);
    boolean isPhotoAlreadyRequested();
    String getLocationTown();
    void addContactUpdateListener(ContactUpdateListener listener);
    void notifyListeners();
    Object getPhoto();
    String getCompanyName();
    PresenceState getTelephonicPresence();
    void removeContactUpdateListener(ContactUpdateListener listener);
    String getLocationAndCountry();
    void setImAddress(String imAddress);
    void setNickName(String nickName);
    void setFirstName(String firstName);
    void setDisplayName(String displayName);
}
