/*
 * Holds one contact's names, phone numbers, photo, presence and flags, and keeps a derived
 * default-avatar code and a list of update listeners in step with them. The setters for first,
 * last and display name, for the IM address and for each number change recompute the avatar
 * through updateDefaultAvatar. That method reads the global MyIcContext configuration, the current
 * user's number and the conference settings. The bulk updates copyFrom and updateFromProfile
 * overwrite many fields, recompute the avatar and then call notifyListeners, and updateFromProfile
 * also hands the contact to the ContactSearchManager for saving. Most fields are guarded by the
 * object's monitor, while the phone-number set is guarded by its own lock and handed out only as a
 * copy.
 */
package com.lorrero.ics_frk.contact;

import com.lorrero.ice_ws.services.icscontactprofile.ContactProfile;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.collaboration.conference.ConfDialInfo;
import com.lorrero.ics_frk.proxy.collaboration.conference.ConfSettings;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.proxy.presence.CalendarPresenceInfo;
import com.lorrero.ics_frk.proxy.presence.PresenceService;
import com.lorrero.myic.util.StringUtils;
import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public class Contact implements IContact {

    private static final String TAG = "Contact";
    private static final long serialVersionUID = 679887127259553299L;
    /**
     * Hashed names map to avatar codes 1 to 6, 7 marks the user's own number and 8 marks a
     * conference number; 0, the initial value, means no avatar could be derived.
     */
    private static final int AVATAR_PALETTE_SIZE = 6;
    private static final int AVATAR_SELF = 7;
    private static final int AVATAR_CONFERENCE = 8;

    private boolean m_isContactDetailsSearchNeeded = false;
    private CalendarPresenceInfo m_calendarPresence;
    private boolean m_isFavorite;
    private final PresenceService m_presenceServices;
    private String m_jobTitle;
    private ContactType m_type;
    private String m_locationTown;
    private String m_firstName;
    private String m_lastName;
    private String m_email;
    private String m_imAddress;
    private String m_photoPrivateUrl;
    private String m_photoPublicUrl;
    private String m_country;
    private String m_companyName;
    private String m_displayName;
    private Object m_photo;
    private boolean m_isPhotoAlreadyRequested = false;
    private final ContactSearchManager m_contactSearchManager;
    private final List<ContactUpdateListener> m_contactUpdateListenerList;
    /**
     * Being a set, an identical type and number pair is kept only once; the set is also its own
     * lock, so the number accessors synchronize on it rather than on the contact.
     */
    private final Set<PhoneNumber> m_numbers;
    /**
     * Not copied by copyFrom and not part of equals; getSearchableValues returns this same list,
     * not a copy.
     */
    private final List<String> m_searchableValues;
    private boolean m_xmppType;
    private String m_nickName;
    /**
     * Telephonic presence starts as UNKNOWN; it and the favorite flag change only through setters
     * that also notify listeners.
     */
    private PresenceState m_telephonicPresence = PresenceState.UNKNOWN;
    private int m_localContactId;
    private int m_defaultAvatar = 0;

    /**
     * Starts with no numbers, no listeners and avatar code 0; the avatar is first computed when a
     * name, IM address or number is set.
     */
    protected Contact(PresenceService presenceService, ContactType type, ContactSearchManager contactSearchManager) {
        m_presenceServices = presenceService;
        m_type = type;
        m_contactSearchManager = contactSearchManager;
        m_contactUpdateListenerList = new ArrayList<>();
        m_numbers = new HashSet<>();
        m_searchableValues = new ArrayList<>();
        m_xmppType = false;
    }

    /**
     * Picks the avatar code in a fixed order: the user's own number, a number listed in the
     * conference settings, a number with the conf- prefix, then a hash of the name. With no
     * configuration loaded it returns before the reset, so the previous code stays.
     */
    private void updateDefaultAvatar() {
        if (MyIcContext.getConfiguration() == null) {
            return;
        }

        // The preferred number is office, then mobile, assistant, home and other; an empty result
        // skips all the number checks and goes straight to the name hash.
        String preferredNumber = getPreferredNumber();
        String displayName = getFullName("");

        // With no first, last or display name, the IM address is hashed instead.
        if (StringUtils.isBlank(displayName)) {
            displayName = getImAddress();
        }

        m_defaultAvatar = 0;

        if (!StringUtils.isNullOrEmpty(preferredNumber)) {
            if (preferredNumber.equals(MyIcContext.getInfrastructure().getUser().getPhoneNumber())) {
                m_defaultAvatar = AVATAR_SELF;
                return;
            }

            ICollaboration collaboration = MyIcContext.getInfrastructure().getCollaboration();
            if (collaboration != null) {
                ConfSettings confSettings = collaboration.getConfSettings();
                if (confSettings != null) {
                    Iterator<List<ConfDialInfo>> iterator = confSettings.getPhoneNumbers().values().iterator();
                    boolean isScheduledConference = false;

                    // Scans every conference dial-in list until one entry matches the preferred
                    // number exactly.
                    while (iterator.hasNext() && !isScheduledConference) {
                        for (ConfDialInfo type : iterator.next()) {
                            if (preferredNumber.equals(type.getNumber())) {
                                m_defaultAvatar = AVATAR_CONFERENCE;
                                isScheduledConference = true;
                                break;
                            }
                        }
                    }

                    if (isScheduledConference) {
                        return;
                    }
                }
            }

            // numbers starting with "conf-" are treated as conferences
            if (preferredNumber.startsWith("conf-")) {
                m_defaultAvatar = AVATAR_CONFERENCE;
                return;
            }
        }

        if (!StringUtils.isBlank(displayName)) {
            // Sums the char values of the upper-cased name, so names that differ only in case get
            // the same colour; for example AB gives 65 + 66 = 131, and 131 % 6 + 1 = 6.
            String key = displayName.toUpperCase(Locale.getDefault());
            int sum = 0;

            for (int i = 0; i < key.length(); i++) {
                sum += key.charAt(i);
            }

            m_defaultAvatar = (sum % AVATAR_PALETTE_SIZE) + 1; // palette colors are 1...6
        }
    }
    
    /**
     * Returns the formatted first and last name if it is not blank, else the display name if that
     * is not blank, else the given nickname. A display-name-format preference of 1 puts the last
     * name first, so Ann and Lee give Lee Ann instead of Ann Lee.
     */
    private String buildFullName(String firstName, String lastName, String displayName, String nickname) {
        firstName = StringUtils.normalize(firstName);
        lastName = StringUtils.normalize(lastName);
        String fullName = MyIcContext.getConfiguration().getUserPreferences().getDisplayNameFormat();

        if (fullName != null && fullName.equals("1")) {
            fullName = StringUtils.normalize(lastName + " " + firstName);
        } else {
            fullName = StringUtils.normalize(firstName + " " + lastName);
        }
        if (!StringUtils.isBlank(fullName)) {
            displayName = fullName;
        }
        if (!StringUtils.isBlank(displayName)) {
            nickname = displayName;
        }
        return nickname;
    }

    /**
     * Rewrites a value that starts with a double quote and ends with >, so "Ann Lee"<1234> becomes
     * Ann Lee (1234); any other value, including null, comes back unchanged.
     */
    private String normalizeName(String name) {
        if (StringUtils.isNullOrEmpty(name)) {
            return name;
        }
        if (!name.startsWith("\"") || !name.endsWith(">")) {
            return name;
        }
        name = name.substring(1).replace("\"<", " (");
        return name.replace(">", ")");
    }

    /**
     * Like the other typed lookups, returns the first match in hash-set iteration order, so when
     * two numbers share a type, which one comes back is not fixed; returns null if there is none.
     */
    private String getAssistantNumber() {
        synchronized (m_numbers) {
            for (PhoneNumber phoneNumber: m_numbers) {
                if (phoneNumber.getType().equals(PhoneNumber.PhoneNumberType.ASSISTANT)) {
                    return phoneNumber.getNumber();
                }
            }

            return null;
        }
    }

    private String getHomeNumber() {
        synchronized (m_numbers) {
            for (PhoneNumber phoneNumber: m_numbers) {
                if (phoneNumber.getType().equals(PhoneNumber.PhoneNumberType.HOME)) {
                    return phoneNumber.getNumber();
                }
            }

            return null;
        }
    }

    private String getOtherNumber() {
        synchronized (m_numbers) {
            for (PhoneNumber phoneNumber: m_numbers) {
                if (phoneNumber.getType().equals(PhoneNumber.PhoneNumberType.OTHER)) {
                    return phoneNumber.getNumber();
                }
            }

            return null;
        }
    }

    private String numbersToString() {
        StringBuilder sb = new StringBuilder();

        synchronized (m_numbers) {
            for (PhoneNumber numberWithType: m_numbers) {
                sb.append(numberWithType);
                sb.append(", ");
            }
        }

        return sb.toString();
    }

    /**
     * Saves this contact through the search manager, but only when one was supplied at
     * construction.
     */
    private void notifySearchManager() {
        if (m_contactSearchManager != null) {
            m_contactSearchManager.saveContact(this);
        }
    }

    /**
     * Copies the elements into the existing set under its lock, so the caller's set object is not
     * shared with this contact.
     */
    private void replaceNumbers(Set<PhoneNumber> newNumberSet) {
        synchronized (m_numbers) {
            m_numbers.clear();
            m_numbers.addAll(newNumberSet);
        }
    }

    @Override
    public boolean hasDisplayName() {
        // True when the first, last or display name yields a non-blank name; the empty nick makes
        // the fallback blank.
        return !StringUtils.isBlank(getFullName(""));
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        m_isFavorite = isFavorite;

        notifyListeners();
    }

    /**
     * Logs a warning and does nothing when no presence service was supplied.
     */
    @Override
    public synchronized void requestPresence() {
        if (m_presenceServices == null) {
            LoggerHolder.getLogger().warn(TAG, "Impossible to request presence : presence service unavailable");
            return;
        }

        m_presenceServices.requestOfficePresence(this, null);
    }

    /**
     * Takes the numbers, names, contact details, photo state and local ID from the other contact;
     * the display name, favorite flag, presences, XMPP flag and searchable values stay as they
     * were.
     */
    @Override
    public synchronized void copyFrom(IContact contact) {
        replaceNumbers(contact.getPhoneNumbers());

        m_companyName = contact.getCompanyName();
        m_country = contact.getCountry();
        m_email = contact.getEmail();
        m_firstName = contact.getFirstName();
        m_imAddress = contact.getImAddress();
        m_jobTitle = contact.getJobTitle();
        m_lastName = contact.getLastName();
        m_localContactId = contact.getLocalContactId();
        m_locationTown = contact.getLocationTown();
        m_photoPrivateUrl = contact.getPhotoPrivateUrl();
        m_photoPublicUrl = contact.getPhotoPublicUrl();
        m_nickName = contact.getNickName();

        // The type changes only if the source reports one of the four kinds; otherwise the current
        // type is kept.
        if (contact.isNative()) {
            m_type = ContactType.NATIVE;
        } else {
            if (contact.isUda()) {
                m_type = ContactType.UDA;
            } else {
                if (contact.isCorporate()) {
                    m_type = ContactType.CORPORATE;
                } else {
                    if (contact.isUnresolved()) {
                        m_type = ContactType.UNRESOLVED;
                    }
                }
            }
        }

        m_photo = contact.getPhoto();
        m_isPhotoAlreadyRequested = contact.isPhotoAlreadyRequested();

        // The avatar is recomputed once every field is in place, and listeners are notified last
        // so they see the finished state.
        updateDefaultAvatar();

        notifyListeners();
    }

    @Override
    public void addPhoneNumber(String number, PhoneNumber.PhoneNumberType type) {
        if (StringUtils.isNullOrEmpty(number)) {
            return;
        }

        PhoneNumber phoneNumber = new PhoneNumber(normalizeName(number), type);

        synchronized (m_numbers) {
            m_numbers.add(phoneNumber);
        }

        updateDefaultAvatar();
    }

    @Override
    public synchronized boolean isContactDetailsSearchNeeded() {
        return m_isContactDetailsSearchNeeded;
    }

    @Override
    public boolean isFavorite() {
        return m_isFavorite;
    }

    @Override
    public synchronized String getJobTitle() {
        return m_jobTitle;
    }

    @Override
    public String getDisplayName() {
        return m_displayName;
    }

    @Override
    public synchronized boolean isCorporate() {
        return ContactType.CORPORATE.equals(m_type);
    }

    @Override
    public void setTelephonicPresence(PresenceState telephonicPresence) {
        m_telephonicPresence = telephonicPresence;

        notifyListeners();
    }

    @Override
    public synchronized boolean isUnresolved() {
        return ContactType.UNRESOLVED.equals(m_type);
    }

    @Override
    public CalendarPresenceInfo getCalendarPresence() {
        return m_calendarPresence;
    }

    @Override
    public void setCalendarPresence(CalendarPresenceInfo presence) {
        m_calendarPresence = presence;
    }

    @Override
    public boolean isXmppType() {
        return m_xmppType;
    }

    @Override
    public synchronized String getImAddress() {
        return m_imAddress;
    }

    /**
     * With no photo it starts an asynchronous download; with a photo it downloads again only when
     * forced; with no search manager nothing happens.
     */
    @Override
    public synchronized void refreshPhoto(final boolean forced) {
        if (m_contactSearchManager != null) {
            if (m_photo == null) {
                m_contactSearchManager.downloadPhotoAsync(this);
            } else if (forced) {
                m_contactSearchManager.downloadContactPhoto(this, true);
            }
        }
    }

    @Override
    public synchronized String getPhotoPublicUrl() {
        return m_photoPublicUrl;
    }

    @Override
    public String getMobileNumber() {
        synchronized (m_numbers) {
            for (PhoneNumber phoneNumber: m_numbers) {
                if (phoneNumber.getType().equals(PhoneNumber.PhoneNumberType.MOBILE)) {
                    return phoneNumber.getNumber();
                }
            }

            return null;
        }
    }

    @Override
    public synchronized void setContactDetailsSearchNeeded(boolean isContactDetailsSearchNeeded) {
        m_isContactDetailsSearchNeeded = isContactDetailsSearchNeeded;
    }

    @Override
    public synchronized boolean isNative() {
        return ContactType.NATIVE.equals(m_type);
    }

    @Override
    public synchronized String getLastName() {
        return m_lastName;
    }

    /**
     * Name precedence is set in buildFullName; the nick argument is the last-resort value, so
     * passing an empty string gives an empty result when no name exists.
     */
    @Override
    public synchronized String getFullName(String nick) {
        return buildFullName(m_firstName, m_lastName, m_displayName, nick);
    }

    /**
     * Returns a copy taken under the set's lock, so callers may iterate over it or change it
     * without affecting this contact.
     */
    @Override
    public Set<PhoneNumber> getPhoneNumbers() {
        Set<PhoneNumber> copy;

        synchronized (m_numbers) {
            copy = new HashSet<>(m_numbers);
        }

        return copy;
    }

    @Override
    public synchronized void setPhotoPrivateUrl(final String photoPrivateUrl) {
        m_photoPrivateUrl = photoPrivateUrl;
    }

    @Override
    public synchronized String getEmail() {
        return m_email;
    }

    @Override
    public synchronized void setJobTitle(String jobTitleStr) {
        m_jobTitle = jobTitleStr;
    }

    @Override
    public synchronized String getCountry() {
        return m_country;
    }

    @Override
    public void addSearchableValue(final String value) {
        m_searchableValues.add(value);
    }

    /**
     * Overwrites the email, names and IM address from the profile and adds its home, company
     * mobile and office numbers; these join any numbers already present rather than replacing
     * them, and the home number is added only when personal contacts exist. The contact becomes
     * CORPORATE, followed in order by the avatar update, the search-manager save and the listener
     * notification.
     */
    @Override
    public synchronized void updateFromProfile(ContactProfile profile) {
        m_email = profile.getEmail();
        setFirstName(profile.getFirstName());
        setLastName(profile.getName());
        m_imAddress = profile.getCollaborationId();

        if (profile.getPersonalContacts() != null) {
            addNumber(profile.getPersonalContacts().getHome(), true, PhoneNumber.PhoneNumberType.HOME);
        }

        addNumber(profile.getCompanyMobile(), true, PhoneNumber.PhoneNumberType.MOBILE);
        addNumber(profile.getOfficePhone(), true, PhoneNumber.PhoneNumberType.OFFICE);

        m_type = ContactType.CORPORATE;

        updateDefaultAvatar();
        notifySearchManager();
        notifyListeners();
    }

    @Override
    public synchronized String getPhotoPrivateUrl() {
        return m_photoPrivateUrl;
    }

    /**
     * Falls through office, mobile, assistant, home and other, returning the first non-empty
     * number, or an empty string rather than null when there is none.
     */
    @Override
    public synchronized String getPreferredNumber() {
        String number;

        number = getOfficeNumber();
        if (!StringUtils.isNullOrEmpty(number)) {
            return number;
        }

        number = getMobileNumber();
        if (!StringUtils.isNullOrEmpty(number)) {
            return number;
        }

        number = getAssistantNumber();
        if (!StringUtils.isNullOrEmpty(number)) {
            return number;
        }

        number = getHomeNumber();
        if (!StringUtils.isNullOrEmpty(number)) {
            return number;
        }

        number = getOtherNumber();
        if (!StringUtils.isNullOrEmpty(number)) {
            return number;
        }

        return "";
    }

    @Override
    public int getDefaultAvatar() {
        return m_defaultAvatar;
    }

    @Override
    public boolean hasPhoneNumbers() {
        synchronized (m_numbers) {
            return m_numbers.size() > 0;
        }
    }

    @Override
    public synchronized void setPhotoPublicUrl(final String photoPublicUrl) {
        m_photoPublicUrl = photoPublicUrl;
    }

    @Override
    public synchronized boolean isUda() {
        return ContactType.UDA.equals(m_type);
    }

    @Override
    public void markAsXmpp() {
        m_xmppType = true;
    }

    @Override
    public synchronized void setLocalContactId(int localContactId) {
        m_localContactId = localContactId;
    }

    @Override
    public synchronized void setCountry(String country) {
        m_country = country;
    }

    /**
     * Null or empty input is ignored. A value reshaped by normalizeName is stored as rewritten;
     * only a value it leaves untouched goes through NumberingUtils.formatNumber with the
     * replaceSpaces flag.
     */
    @Override
    public void addNumber(String number, boolean replaceSpaces, PhoneNumber.PhoneNumberType type) {
        if (StringUtils.isNullOrEmpty(number)) {
            return;
        }

        String normalized = normalizeName(number);

        if (StringUtils.isNullOrEmpty(normalized)) {
            return;
        }

        PhoneNumber phoneNumber;

        // only numbers left untouched by the name normalization get formatted
        if (normalized.equals(number)) {
            String formattedNum = NumberingUtils.formatNumber(normalized, replaceSpaces);
            phoneNumber = new PhoneNumber(formattedNum, type);
        }
        else {
            phoneNumber = new PhoneNumber(normalized, type);
        }

        synchronized (m_numbers) {
            m_numbers.add(phoneNumber);
        }

        updateDefaultAvatar();
    }

    /**
     * Listeners are told only about a non-null photo; clearing the photo is silent.
     */
    @Override
    public synchronized void setPhoto(Object photo) {
        m_photo = photo;

        if (photo != null) {
            notifyListeners();
        }
    }

    @Override
    public synchronized void setLastName(String lastName) {
        // Each name setter normalizes its value and recomputes the avatar but does not notify
        // listeners.
        m_lastName = StringUtils.normalize(lastName);
        updateDefaultAvatar();
    }

    @Override
    public void removePhoneNumber(PhoneNumber number) {
        synchronized (m_numbers) {
            // Removal matches on both type and number, as PhoneNumber.equals does; the avatar is
            // recomputed because the preferred number may change.
            m_numbers.remove(number);
        }

        updateDefaultAvatar();
    }

    /**
     * Compares identity data, numbers, type, the favorite flag and the photo; presences, the
     * avatar code, the XMPP flag, searchable values and the request flags are ignored. hashCode
     * uses the same set of fields, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // Requires an exact class match, so a subclass instance never equals a plain Contact.
        if (other == null || (getClass() != other.getClass())) {
            return false;
        }

        Contact contact = (Contact) other;

        return !(
            m_localContactId != contact.m_localContactId ||
            m_isFavorite != contact.m_isFavorite ||
            m_type != contact.m_type ||
            !Objects.equals(m_numbers, contact.m_numbers) ||
            !Objects.equals(m_firstName, contact.m_firstName) ||
            !Objects.equals(m_lastName, contact.m_lastName) ||
            !Objects.equals(m_displayName, contact.m_displayName) ||
            !Objects.equals(m_email, contact.m_email) ||
            !Objects.equals(m_imAddress, contact.m_imAddress) ||
            !Objects.equals(m_companyName, contact.m_companyName) ||
            !Objects.equals(m_jobTitle, contact.m_jobTitle) ||
            !Objects.equals(m_country, contact.m_country) ||
            !Objects.equals(m_locationTown, contact.m_locationTown) ||
            !Objects.equals(m_photoPrivateUrl, contact.m_photoPrivateUrl) ||
            !Objects.equals(m_photoPublicUrl, contact.m_photoPublicUrl) ||
            !Objects.equals(m_nickName, contact.m_nickName) ||
            !Objects.equals(m_photo, contact.m_photo));
    }

    /**
     * Any type other than UNRESOLVED clears the pending contact-details search flag.
     */
    @Override
    public synchronized void setType(ContactType type) {
        m_type = type;

        if (type != ContactType.UNRESOLVED) {
            m_isContactDetailsSearchNeeded = false;
        }
    }

    @Override
    public List<String> getSearchableValues() {
        return m_searchableValues;
    }

    @Override
    public synchronized void setPhotoAlreadyRequested(boolean b) {
        m_isPhotoAlreadyRequested = b;
    }

    @Override
    public synchronized void setEmail(String m_email) {
        this.m_email = m_email;
    }

    /**
     * Saves only UDA contacts that have a non-blank office number.
     */
    @Override
    public synchronized void notifySearchIfUda() {
        if (ContactType.UDA.equals(m_type) && !StringUtils.isBlank(getOfficeNumber())) {
            notifySearchManager();
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(
            m_numbers,
            m_localContactId,
            m_firstName,
            m_lastName,
            m_displayName,
            m_email,
            m_imAddress,
            m_companyName,
            m_jobTitle,
            m_country,
            m_locationTown,
            m_photoPrivateUrl,
            m_photoPublicUrl,
            m_nickName,
            m_type,
            m_photo,
            m_isFavorite);
    }

    @Override
    public String getOfficeNumber() {
        synchronized (m_numbers) {
            for (PhoneNumber phoneNumber: m_numbers) {
                if (phoneNumber.getType().equals(PhoneNumber.PhoneNumberType.OFFICE)) {
                    return phoneNumber.getNumber();
                }
            }

            return null;
        }
    }

    @Override
    public synchronized void setCompanyName(String m_companyName) {
        this.m_companyName = m_companyName;
    }

    @Override
    public synchronized String getNickName() {
        return m_nickName;
    }

    @Override
    public synchronized int getLocalContactId() {
        return m_localContactId;
    }

    @Override
    public synchronized String getFirstName() {
        return m_firstName;
    }

    @Override
    public synchronized void setLocationTown(String m_locationTown) {
        this.m_locationTown = m_locationTown;
    }

    @Override
    public synchronized boolean isPhotoAlreadyRequested() {
        return m_isPhotoAlreadyRequested;
    }

    @Override
    public synchronized String getLocationTown() {
        return m_locationTown;
    }

    @Override
    public synchronized void setDisplayName(String displayName) {
        m_displayName = StringUtils.normalize(displayName);

        updateDefaultAvatar();
    }

    /**
     * Adds a listener only once; a listener already present by equals is not added again.
     */
    @Override
    public synchronized void addContactUpdateListener(ContactUpdateListener listener) {
        if (!m_contactUpdateListenerList.contains(listener)) {
            m_contactUpdateListenerList.add(listener);
        }
    }

    @Override
    public String toString() {
        return "Contact{" +
                "numbers='" + numbersToString() + '\'' +
                ", displayName='" + m_displayName + '\'' +
                ", firstName='" + m_firstName + '\'' +
                ", lastName='" + m_lastName + '\'' +
                ", email='" + m_email + '\'' +
                '}';
    }

    /**
     * Copies the listener list to an array first, so a listener that adds or removes listeners
     * during its callback does not disturb the loop; null entries are skipped. Callbacks run while
     * this contact's monitor is held.
     */
    @Override
    public synchronized void notifyListeners() {
        final ContactUpdateListener[] listeners;

        synchronized (m_contactUpdateListenerList) {
            listeners = m_contactUpdateListenerList.toArray(new ContactUpdateListener[0]);
        }

        int count = listeners.length;

        for (int i = 0; i < count; i++) {
            ContactUpdateListener contactUpdateListener = listeners[i];

            if (contactUpdateListener != null) {
                contactUpdateListener.onContactUpdated(this);
            }
        }
    }

    @Override
    public synchronized Object getPhoto() {
        return m_photo;
    }

    @Override
    public synchronized String getCompanyName() {
        return m_companyName;
    }

    @Override
    public PresenceState getTelephonicPresence() {
        return m_telephonicPresence;
    }

    @Override
    public synchronized void removeContactUpdateListener(ContactUpdateListener listener) {
        m_contactUpdateListenerList.remove(listener);
    }

    /**
     * Joins town and country with " - ", then strips a leading or trailing dash and normalizes
     * again; for example, Paris and France give Paris - France.
     */
    @Override
    public synchronized String getLocationAndCountry() {
        String location = StringUtils.normalize(StringUtils.normalize(m_locationTown) + " - " + StringUtils.normalize(m_country));

        if (location.startsWith("-")) {
            location = StringUtils.normalize(location.substring(1));
        } else if (location.endsWith("-")) {
            location = StringUtils.normalize(location.substring(0, location.length() - 1));
        }

        return location;
    }

    @Override
    public synchronized void setImAddress(String imAddress) {
        m_imAddress = imAddress;

        if (m_imAddress != null && m_imAddress.endsWith("@default.temp")) {
            setLastName(m_imAddress.substring(0, m_imAddress.indexOf("@default.temp")));
        }

        updateDefaultAvatar();
    }

    @Override
    public synchronized void setNickName(String nickName) {
        m_nickName = nickName;
    }

    @Override
    public synchronized void setFirstName(String firstName) {
        m_firstName = StringUtils.normalize(firstName);

        updateDefaultAvatar();
    }
}
