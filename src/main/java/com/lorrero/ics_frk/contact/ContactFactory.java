package com.lorrero.ics_frk.contact;

import com.lorrero.ice_ws.services.icscallbackrequest.CallBackRequest;
import com.lorrero.ice_ws.services.icscommunicationlog.RemoteParty;
import com.lorrero.ice_ws.services.icsinstantmessaging.PartyPhoneNumber;
import com.lorrero.ice_ws.services.icsmessaging.MsgHeader;
import com.lorrero.ice_ws.services.icstelephony.Participant;
import com.lorrero.ice_ws.services.icsuda.SearchResult;
import com.lorrero.ice_ws.services.icsuda.AttributeProperties;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.collaboration.buddy.BuddyDetails;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.proxy.presence.PresenceService;
import com.lorrero.ics_frk.user.IMutableUser;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.util.StringUtils;
import app.logging.LoggerHolder;
import app.services.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In charge of creating new  or returning existing contacts.
 * Most of the public methods of the class are synchronised because some of them
 * update and filter arrays. To avoid concurrency problems, updates should be synchronised
 */
final public class ContactFactory {

    private static final String LOG_TAG = "ContactFactory";
    private final static String SERVICE_TYPE = "SERVICE";

    /**
     * This empty contact can be used in case of null is not allowed.
     */
    public static final IContact EMPTY_CONTACT = new Contact(null, null, null);

    private PresenceService presenceService;
    private ContactSearchManager contactStore;
    private ContactStore listener;
    private ContactRegistry contactIndex;
    private final IUser user;

    /**
     * Constructor.
     *
     * @param presenceService Pressence service.
     * @param contactStore    Local contact store to search locally on phone address book.
     * @param listener        Listener for the contacts creation.
     */
    public ContactFactory(PresenceService presenceService, ContactSearchManager contactStore, ContactStore listener, IUser user) {
        this.presenceService = presenceService;
        this.contactStore = contactStore;
        this.listener = listener;
        this.contactIndex = new ContactRegistry();
        this.user = user;

        user.addCallListener(new IMutableUser.CallListener() {
            @Override
            public void onCallChanged() {
                // Listener callbacks lock the factory like the public methods do, because
                // contactIndex is shared with them.
                synchronized (ContactFactory.this) {
                    if (user.getImAddress() != null) {
                        IContact contact = contactIndex.findByNumberOrIm(null, user.getImAddress());
                        if (contact != null) {
                            applyUserPhoto(contact);
                        }
                    }
                }
            }
        });

        user.addStateListener(new IMutableUser.StateListener() {
            @Override
            public void onStateChanged() {
                // Same lock as the synchronized methods, so presence is applied while no lookup or
                // index change is running.
                synchronized (ContactFactory.this) {
                    if (user.getImAddress() != null) {
                        IContact contact = contactIndex.findByNumberOrIm(null, user.getImAddress());
                        if (contact != null) {
                            applyUserPresence(contact);
                        }
                    }
                }
            }
        });
    }

    /********************************************************************************
     ********************* UPDATE CONTACT WITH GLOBAL INFOS *************************
     ********************************************************************************/

    /**
     * Fills the given number if there is one
     * @param number the number
     * @param contact the not null contact
     */
    private void applyPhone(String number, IContact contact) {
        // Empty or null numbers leave the contact unchanged and unindexed.
        if (!StringUtils.isEmpty(number)) {

            if ("CBA".equals(number)) {
                contact.setFirstName(number);
                contact.addPhoneNumber("", PhoneNumber.PhoneNumberType.OFFICE);
            } else {
                contact.addNumber(NumberingUtils.normalizeNumber(number, true), false, PhoneNumber.PhoneNumberType.OFFICE);
            }

            // Indexing happens after the number is added, so the number is searchable.
            indexContact(contact);
        }
    }

    private boolean updateMobileNumber(IContact contact, PartyPhoneNumber number) {
        if (number == null) return false;

        if (StringUtils.isBlank(number.getNumber())) return false;

        String normalizedNumber = NumberingUtils.normalizeNumber(number.getNumber(), number.getDialable());

        // Compared against every stored number of any type, so a number already held as office is
        // not added again as mobile.
        for (PhoneNumber contactNumber : contact.getPhoneNumbers()) {
            if (contactNumber.getNumber().equals(normalizedNumber)) {
                return false;
            }
        }


        contact.addPhoneNumber(normalizedNumber, PhoneNumber.PhoneNumberType.MOBILE);
        return true;
    }

    private boolean updateOfficeNumber(IContact contact, String _number, boolean dialable) {
        if (_number == null) return false;

        if (StringUtils.isBlank(_number)) return false;

        String normalizedNumber = NumberingUtils.normalizeNumber(_number, dialable);

        for (PhoneNumber number : contact.getPhoneNumbers()) {
            // Any existing number equal after normalization stops the add, whatever its type.
            if (number.getNumber().equals(normalizedNumber)) {
                return false;
            }
        }

        contact.addPhoneNumber(normalizedNumber, PhoneNumber.PhoneNumberType.OFFICE);
        return true;
    }

    private boolean updateDisplayName(IContact contact, String name) {
        if (name != null && !StringUtils.areEqual(name, contact.getDisplayName())) {
            LoggerHolder.getLogger().debug(LOG_TAG, "updateContactDisplayName : " + contact + ", name: " + name);
            contact.setDisplayName(name);
            return true;
        }

        return false;
    }

    private boolean updateCompanyEmail(IContact contact, String mail) {
        if (StringUtils.isBlank(mail)) return false;

        // Returns false when the address is unchanged so the listener is not told of a non-change.
        if (!StringUtils.isEmpty(contact.getEmail()) && contact.getEmail().equals(mail))
            return false;

        contact.setEmail(mail);
        return true;
    }

    private boolean updateFirstName(IContact contact, String firstName) {
        // No null or blank guard here; callers that must keep the stored name check for null
        // first.
        if (!StringUtils.areEqual(firstName, contact.getFirstName())) {
            LoggerHolder.getLogger().debug(LOG_TAG, "updateContactFirstName : " + contact + ", name: " + firstName);
            contact.setFirstName(firstName);
            return true;
        }

        return false;
    }

    private boolean updateUserName(IContact contact, String userName) {
        if (StringUtils.isBlank(userName)) return false;

        if (!StringUtils.isEmpty(contact.getImAddress()) && contact.getImAddress().equals(userName))
            return false;

        contact.setImAddress(userName);
        return true;
    }

    private boolean updateLastName(IContact contact, String name) {
        // Like updateFirstName, a null name is not skipped here; updateFromParticipant and
        // updateFromPartyInfo guard for null before calling.
        if (!StringUtils.areEqual(name, contact.getLastName())) {
            LoggerHolder.getLogger().debug(LOG_TAG, "updateContactLastName : " + contact + ", name: " + name);
            contact.setLastName(name);
            return true;
        }

        return false;
    }

    private boolean updatePhotoUrl(IContact contact, String photoPrivateUrl) {
        if (StringUtils.isBlank(photoPrivateUrl)) return false;

        if (!StringUtils.isEmpty(contact.getPhotoPrivateUrl()) && contact.getPhotoPrivateUrl().equals(photoPrivateUrl))
            return false;

        contact.setPhotoPrivateUrl(photoPrivateUrl);
        return true;
    }

    /**
     * Despite its name, this sets the public photo URL; blank or unchanged values are ignored.
     */
    private boolean updateSecondaryName(IContact contact, String photoPublicUrl) {
        if (StringUtils.isBlank(photoPublicUrl)) return false;

        if (!StringUtils.isEmpty(contact.getPhotoPublicUrl()) && contact.getPhotoPublicUrl().equals(photoPublicUrl))
            return false;

        contact.setPhotoPublicUrl(photoPublicUrl);
        return true;
    }

    private void linkContactByAddress(IContact contact, String address) {
        // A native contact with no IM address gets it in memory and through the local contact
        // modifier; a differing address only changes the in-memory value.
        if (contact.isNative() && address != null) {
            if (StringUtils.isEmpty(contact.getImAddress())) {
                contact.setImAddress(address);
                MyIcContext.getConfiguration().getLocalContactModifier().setContactField(contact, address);
            } else if (!contact.getImAddress().equals(address)) {
                contact.setImAddress(address);
            }

        } else {
            // Non-native contacts are updated only if corporate or unresolved, and the listener
            // hears of it only when the IM address actually changed.
            if (contact.isCorporate() || contact.isUnresolved()) {
                boolean updated = updateUserName(contact, address);
                if (listener != null && updated)
                    listener.add(contact);
            }
        }
    }

    /********************** OXO ********************/
    /**
     * Update contact with info from {@link com.lorrero.ice_ws.services.oxoinstantmessaging.Contact}
     *
     * @param contact the contact.
     * @param message the {@link com.lorrero.ice_ws.services.oxoinstantmessaging.Contact}.
     */
    private void updateFromOxoMessage(IContact contact, com.lorrero.ice_ws.services.oxoinstantmessaging.Contact message) {
        if (contact.isCorporate() || contact.isUnresolved()) {
            // The non-short-circuit | makes every updater run, so all fields are applied even
            // after one reports a change; || would skip the rest.
            boolean updated = updateLastName(contact, message.getLastName())
                    | updateFirstName(contact, message.getFirstName());
            updated = updated | updateUserName(contact, message.getCollaborationId());

            if (listener != null && updated)
                listener.add(contact);
        }
    }

    /********************** End OXO ********************/

    /**
     * * Update contact with infos from {@link Participant}.
     *
     * @param contact     The contact.
     * @param participant the {@link Participant}.
     */
    private void updateFromParticipant(IContact contact, Participant participant) {
        if (contact.isCorporate() || contact.isUnresolved()) {
            LoggerHolder.getLogger().debug(LOG_TAG, "updateContactWithParticipantInfosIfNeeded : " + contact);
            boolean updated = updateOfficeNumber(contact, participant.getPhoneNumber(), true);

            if (participant.getName() != null) {
                updated = updated | updateLastName(contact, participant.getName());
            }

            if (participant.getFirstName() != null) {
                updated = updated | updateFirstName(contact, participant.getFirstName());
            }

            // Plain | again, so each field is updated; the result only decides whether the
            // listener is told.
            updated = updated | updateCompanyEmail(contact, participant.getEmail())
                    | updateUserName(contact, participant.getCollaborationId())
                    | updatePhotoUrl(contact, participant.getPhotoUrl())
                    | updateDisplayName(contact, participant.getDisplayName());

            // The participant photo URL also fills the public URL, but only while that is empty,
            // so a public URL set by another source is kept.
            if (StringUtils.isEmpty(contact.getPhotoPublicUrl())) {
                updated |= updateSecondaryName(contact, participant.getPhotoUrl());
            }

            // Participants of type SERVICE still get their fields updated but are never handed to
            // the listener.
            if (listener != null && updated && !SERVICE_TYPE.equals(participant.getType())) {
                listener.add(contact);
            }
        }
    }

    /**
     * Update contact with infos from {@link BuddyDetails}
     *
     * @param contact     The contact.
     * @param party       the {@link BuddyDetails}
     * @param phoneNumber number format
     */
    private void updateFromParty(IContact contact, BuddyDetails party, String phoneNumber) {

        if (contact.isCorporate() || contact.isUnresolved()) {
            LoggerHolder.getLogger().debug(LOG_TAG, "updateContactWithPartyInfosIfNeeded : " + contact);
            // All eight updaters run because of the non-short-circuit |; any one returning true
            // triggers the listener.
            boolean updated = updateOfficeNumber(contact, phoneNumber, true)
                    | updateLastName(contact, party.getLastName())
                    | updateFirstName(contact, party.getFirstName())
                    | updateCompanyEmail(contact, party.getEmail())
                    | updateUserName(contact, party.getCollaborationId())
                    | updateDisplayName(contact, party.getDisplayName())
                    | updatePhotoUrl(contact, party.getPhotoUrl())
                    | updateSecondaryName(contact, party.getPublicPhotoUrl());

            updated = updated | updateMobileNumber(contact, party.getCompanyMobile());

            if (listener != null && updated)
                listener.add(contact);
        }
    }

    /**
     * Update contact with infos from the party JSON.
     *
     * @param contact     The contact.
     * @param party       the party JSON
     * @param userInfo    object with user informations
     * @param phoneNumber number format
     * @throws Exception Exception JSon.
     */
    private void updateFromPartyInfo(IContact contact, JsonParser party, JsonParser userInfo, String phoneNumber) throws Exception {
        if (contact.isCorporate() || contact.isUnresolved()) {
            boolean updated = updateOfficeNumber(contact, phoneNumber, true);

            if (party != null) {
                String lastName = party.getString("lastName");
                String firstName = party.getString("firstName");
                String displayName = party.getString("displayName");
                if (lastName != null)
                    updated = updated | updateLastName(contact, lastName);
                if (firstName != null)
                    updated = updated | updateFirstName(contact, firstName);

                if (displayName != null) {
                    LoggerHolder.getLogger().debug(LOG_TAG, "update from party : " + contact + ", party displayName: " + displayName);
                    // The party display name only fills an empty one; it never replaces a name
                    // already set.
                    if (contact.getDisplayName() == null) {
                        updated = updated | updateDisplayName(contact, displayName);
                    }
                }

                if (!StringUtils.isBlank(party.getString("vcardUrl"))) {
                    String vcardUrl = party.getString("vcardUrl");
                    String photoPrivate = null;
                    String photoPublic = null;
                    if (vcardUrl.contains("photo:")) {
                        if (vcardUrl.contains(";public_photo:")) {
                            // Assumes the value starts with "photo:" (6 characters); 14 is the
                            // length of ";public_photo:". Example:
                            // "photo:a.jpg;public_photo:b.jpg" gives private "a.jpg" and public
                            // "b.jpg".
                            photoPrivate = vcardUrl.substring(6, vcardUrl.indexOf(";public_photo:"));
                            photoPublic = vcardUrl.substring(vcardUrl.indexOf(";public_photo:") + 14);
                        } else {
                            // Without a public part, everything after the first "photo:" is the
                            // private URL, e.g. "photo:a.jpg" gives "a.jpg".
                            photoPrivate = vcardUrl.substring(vcardUrl.indexOf("photo:") + 6);
                        }
                    }

                    updated = updated | updatePhotoUrl(contact, photoPrivate)
                            | updateSecondaryName(contact, photoPublic);
                }

            }

            if (userInfo != null) {
                updated = updated | updateCompanyEmail(contact, userInfo.getString("companyEmail"))
                        | updateUserName(contact, userInfo.getString("instantMessagingId"));
            }

            if (listener != null && updated)
                listener.add(contact);
        }

    }

    /**
     * Update contact with infos from {@link RemoteParty}.
     *
     * @param contact          The contact.
     * @param remotePartyInfos the {@link RemoteParty}
     * @param phoneNumber      number format
     */
    private void updateFromRemoteParty(IContact contact, RemoteParty remotePartyInfos, String phoneNumber) {
        if (contact.isCorporate() || contact.isUnresolved()) {
            LoggerHolder.getLogger().debug(LOG_TAG, "updateContactWithRemotePartyInfosIfNeeded : " + contact);
            boolean updated = updateOfficeNumber(contact, remotePartyInfos.getPhoneNumber(), true)
                    | updateLastName(contact, remotePartyInfos.getLastName())
                    | updateFirstName(contact, remotePartyInfos.getFirstName());

            // The phoneNumber argument is written as the IM address, matching its use as the IM
            // key in contactForRemoteParty.
            updated = updated | updateUserName(contact, phoneNumber);
            updated = updated | updateDisplayName(contact, remotePartyInfos.getDisplayName());

            if (listener != null && updated)
                listener.add(contact);
        }
    }

    /**
     * Create an contact from {@link BuddyDetails}
     *
     * @param party the {@link BuddyDetails}
     * @return the new contact.
     */
    private IContact createContactFromIm(BuddyDetails party) {
        IContact contact = createUnresolvedContact();
        contact.setImAddress(party.getCollaborationId());
        return contact;
    }

    private void indexNewContact(IContact contact) {
        // Indexed first by its IM address; re-added when the local store reports it changed the
        // contact, so the index holds the updated state.
        contactIndex.add(contact);

        if (contactStore != null && contactStore.updateContactByImLocally(contact)) {
            contactIndex.add(contact);
        }
    }

    private void indexContact(IContact contact) {
        // Same as indexNewContact but the local lookup goes by number; re-added after a local
        // update.
        contactIndex.add(contact);

        if (contactStore != null && contactStore.updateContactLocally(contact)) {
            contactIndex.add(contact);
        }
    }

    /********************** USER ********************/

    private void applyUserPhoto(IContact contact) {
        contact.setNickName(user.getNickName());
        contact.setPhoto(MyIcContext.getConfiguration().getBitmapCreator().decodeImage(user.getAvatar()));
    }

    private void applyUserPresence(IContact contact) {
        contact.setTelephonicPresence(user.getPresenceState());
    }

    /**
     * Marks the contact corporate and adds it to the index at the end, so later lookups return
     * this same instance.
     */
    private void fillFromUser(IContact contact) {
        contact.setType(ContactType.CORPORATE);
        contact.setFirstName(user.getFirstName());
        contact.setLastName(user.getName());
        contact.setEmail(user.getEmail());
        contact.setImAddress(user.getImAddress());
        contact.addPhoneNumber(user.getPhoneNumber(), PhoneNumber.PhoneNumberType.OFFICE);

        if (!StringUtils.isEmpty(user.getMobileDeviceNumber()))
            contact.addPhoneNumber(user.getMobileDeviceNumber(), PhoneNumber.PhoneNumberType.MOBILE);

        if (!StringUtils.isEmpty(user.getPersonalMobileNumber()))
            contact.addPhoneNumber(user.getPersonalMobileNumber(), PhoneNumber.PhoneNumberType.MOBILE);

        if (!StringUtils.isEmpty(user.getHomeNumber()))
            contact.addPhoneNumber(user.getHomeNumber(), PhoneNumber.PhoneNumberType.HOME);

        // Photo and presence are applied here and later refreshed by the user listeners set up in
        // the constructor.
        applyUserPhoto(contact);
        applyUserPresence(contact);
        contactIndex.add(contact);
    }

    /********************** DEDUPLICATION ********************/

    /**
     * Remove double contacts from the specified list and return the result.
     *
     * @param contactList a list of contacts
     * @return the list
     */

    synchronized public List<IContact> deduplicateContacts(List<IContact> contactList) {
        // Each input is swapped for the indexed contact found by its first matching number, else
        // by IM address. The HashSet drops duplicates by the contacts' own equality, and the
        // returned order is not that of the input.
        Set<IContact> unique = new HashSet<>();

        for (IContact contact : contactList) {
            boolean added = false;
            for (PhoneNumber pn : contact.getPhoneNumbers()) {
                IContact indexed = contactIndex.findByNumberOrIm(pn.getNumber(), null);
                if (indexed != null) {
                    unique.add(indexed);
                    added = true;
                    break;
                }
            }

            if (!added && !StringUtils.isEmpty(contact.getImAddress())) {
                IContact indexed = contactIndex.findByNumberOrIm(null, contact.getImAddress());
                if (indexed != null) {
                    unique.add(indexed);
                    added = true;
                }
            }

            if (!added) unique.add(contact);

        }

        return new ArrayList<>(unique);
    }

    /**
     * Dedupe the specified contact - update the first
     *
     * @param contact the contact to dedupe
     */
    synchronized public void dedupeContact(IContact contact) {
        boolean merged = false;
        // Only the first indexed match is merged into; native contacts are never overwritten by
        // copyFrom.
        for (PhoneNumber pn : contact.getPhoneNumbers()) {
            IContact active = contactIndex.findByNumberOrIm(pn.getNumber(), null);
            if (active != null && !active.isNative()) {
                active.copyFrom(contact);
                merged = true;
                break;
            }
        }

        if (!merged && !StringUtils.isEmpty(contact.getImAddress())) {
            IContact active = contactIndex.findByNumberOrIm(null, contact.getImAddress());
            if (active != null && !active.isNative()) {
                active.copyFrom(contact);
            }
        }

    }

    /********************** END DEDUPLICATION *********************/

    /**
     * Get a contact using a {@link BuddyDetails}
     *
     * @param party       the {@link BuddyDetails}
     * @param phoneNumber the presence state to set on the contact
     * @return The corresponding contact.
     */
    synchronized public IContact contactForParty(BuddyDetails party, PresenceState phoneNumber) {

        // isAnonymous returns a Boolean; checking for null first avoids an unboxing
        // NullPointerException.
        if (party.getAnonymous() != null && party.getAnonymous()) {
            return EMPTY_CONTACT;
        }

        String address = null;

        if (party.getPhone() != null) {
            address = NumberingUtils.formatNumber(party.getPhone().getNumber());
        }

        // Found either by the formatted phone number or by the collaboration id.
        IContact contact = contactIndex.findByNumberOrIm(address, party.getCollaborationId());

        if (contact != null) {
            updateFromParty(contact, party, address);
        } else {
            contact = createContactFromIm(party);

            // With a number the contact is indexed by number, otherwise by IM address through
            // indexNewContact.
            if (!StringUtils.isEmpty(address)) {
                contact.addNumber(address, true, PhoneNumber.PhoneNumberType.OFFICE);
                indexContact(contact);
            } else {
                indexNewContact(contact);
            }

            updateFromParty(contact, party, address);
        }
        // Presence and address linking run for both found and new contacts.
        contact.setTelephonicPresence(phoneNumber);
        linkContactByAddress(contact, party.getCollaborationId());
        return contact;
    }

    /**
     * Get contact using {@link CallBackRequest}
     *
     * @param request from {@link CallBackRequest}
     * @return The corresponding contact.
     */
    synchronized public IContact contactForCallback(CallBackRequest request) {
        String contactNumber = request.getPhoneNumber();

        if (StringUtils.isMissing(contactNumber)) return EMPTY_CONTACT;

        IContact contact = contactIndex.findByNumberOrIm(contactNumber, null);

        if (contact == null) {
            contact = createUnresolvedContact();
            contact.setLastName(request.getName());
            contact.setFirstName(request.getFirstName());

            if (!StringUtils.isEmpty(contactNumber)) {
                contact.addNumber(NumberingUtils.normalizeNumber(contactNumber, true), false, PhoneNumber.PhoneNumberType.OFFICE);
                indexContact(contact);
            }
        }

        return contact;
    }

    /**
     * Get a contact using an address.
     *
     * @param address The address.
     * @return The corresponding contact.
     */
    synchronized public IContact contactForAddress(String address) {
        if (StringUtils.isEmpty(address)) return EMPTY_CONTACT;

        IContact contact = contactIndex.findByNumberOrIm(null, address);
        if (contact == null) {
            contact = createUnresolvedContact();

            // The user's own address builds the self contact, which fillFromUser indexes; any
            // other address becomes an IM-only contact.
            if (user.getImAddress() != null && user.getImAddress().equals(address)) {
                fillFromUser(contact);
            } else {
                contact.setImAddress(address);
                indexNewContact(contact);
            }
        }

        // Runs for found and new contacts, so a native contact can pick up the address.
        linkContactByAddress(contact, address);
        return contact;
    }

    /**
     * Create a corporate contact.
     *
     * @return The created contact
     */
    public IContact createCorporateContact() {
        // corporate contact does not get details
        Contact contact = new Contact(presenceService, ContactType.CORPORATE, contactStore);
        // Corporate, native and UDA contacts skip the details search.
        contact.setContactDetailsSearchNeeded(false);
        return contact;
    }

    /**
     * Create a contact using {@link MsgHeader}
     *
     * @param message the {@link MsgHeader}
     * @return The corresponding contact.
     */
    synchronized public IContact contactForMessage(MsgHeader message) {

        String from = message.getFrom();

        if (StringUtils.isMissing(from)) return EMPTY_CONTACT;

        IContact contact = contactIndex.findByNumberOrIm(from, null);

        if (contact == null) {
            contact = createUnresolvedContact();

            // The sender is compared with the user's phone number, used in this class as the self
            // number.
            if (user.getPhoneNumber().equals(from)) {
                fillFromUser(contact);
            } else {
                contact.setLastName(message.getName());

                if (!StringUtils.isEmpty(from)) {
                    contact.addNumber(from, true, PhoneNumber.PhoneNumberType.OFFICE);
                    indexContact(contact);
                }
            }

        }

        return contact;
    }

    /**
     * Create a native contact
     *
     * @return The created contact.
     */
    public IContact createNativeContact() {
        // native contact does not get details
        Contact contact = new Contact(presenceService, ContactType.NATIVE, contactStore);
        contact.setContactDetailsSearchNeeded(false);
        return contact;
    }

    /**
     * Get contact using {@link com.lorrero.ice_ws.services.oxoinstantmessaging.Contact}
     *
     * @param message the {@link com.lorrero.ice_ws.services.oxoinstantmessaging.Contact}
     * @return The corresponding contact.
     */
    synchronized public IContact contactForOxoMessage(com.lorrero.ice_ws.services.oxoinstantmessaging.Contact message) {
        String address = null;

        if (message.getPhoneNumber() != null) {
            address = NumberingUtils.formatNumber(message.getPhoneNumber());
        }

        IContact contact = contactIndex.findByNumberOrIm(address, message.getCollaborationId());

        if (contact != null) {
            updateFromOxoMessage(contact, message);
        } else {
            contact = createUnresolvedContact();

            if (!StringUtils.isEmpty(address)) {
                // Self detection by number uses getPhoneNumber; without a number it uses getImAddress
                // against the IM address.
                if (user.getPhoneNumber().equals(address)) {
                    fillFromUser(contact);
                } else {
                    contact.addNumber(address, true, PhoneNumber.PhoneNumberType.OFFICE);
                    indexContact(contact);
                }
            } else {
                if (user.getImAddress() != null && user.getImAddress().equals(message.getCollaborationId())) {
                    fillFromUser(contact);
                } else {
                    contact.setImAddress(message.getCollaborationId());
                    indexNewContact(contact);
                }
            }

            // Runs after indexing, so names are filled in on the indexed instance.
            updateFromOxoMessage(contact, message);
        }

        linkContactByAddress(contact, message.getCollaborationId());
        return contact;
    }

    /**
     * @param contactId the contact id
     * @return IContact
     */
    synchronized public IContact contactById(Integer contactId) {
        // A null id yields null, not EMPTY_CONTACT.
        if (contactId == null) return null;

        IContact contact = contactIndex.findById(contactId);

        if (contact == null) {
            // Falls back to the local store and caches a hit in the index so the next lookup is
            // served from it.
            contact = contactStore.findLocalContactById(contactId);

            if (contact != null) {
                contactIndex.add(contact);
            }
        }

        return contact;
    }

    /**
     * Get a contact using a {@link Participant}
     *
     * @param participant the {@link Participant}.
     * @return The corresponding contact.
     */
    synchronized public IContact contactForTelephony(Participant participant) {
        if (participant.getAnonymous() != null && participant.getAnonymous()) {
            return EMPTY_CONTACT;
        }

        String phoneNumber = participant.getPhoneNumber();
        String imAddress = participant.getCollaborationId();
        IContact contact = contactIndex.findByNumberOrIm(phoneNumber, imAddress);

        if (contact != null) {
            // An existing contact is refreshed only when the participant carries a phone number.
            if (!StringUtils.isEmpty(phoneNumber))
                updateFromParticipant(contact, participant);
        } else {
            contact = createUnresolvedContact();

            // A SERVICE participant's number is not added and the contact is not indexed, so every
            // such call builds a new contact.
            if (!StringUtils.isEmpty(phoneNumber) && !SERVICE_TYPE.equals(participant.getType())) {
                contact.addNumber(phoneNumber, true, PhoneNumber.PhoneNumberType.OFFICE);
                indexContact(contact);
            }

            updateFromParticipant(contact, participant);
        }

        return contact;
    }

    /**
     * Get a contact using a {@link RemoteParty}
     *
     * @param remoteParty remote party informations.
     * @return The corresponding contact.
     */
    synchronized public IContact contactForRemoteParty(RemoteParty remoteParty, String phoneNumber) {
        if (remoteParty.getAnonymous() != null && remoteParty.getAnonymous()) {
            return EMPTY_CONTACT;
        }

        String contactNumber = remoteParty.getPhoneNumber();

        // Anonymous or number-less remote parties share EMPTY_CONTACT.
        if (StringUtils.isMissing(contactNumber)) return EMPTY_CONTACT;

        // The second argument is used as the IM address key of the lookup.
        IContact contact = contactIndex.findByNumberOrIm(contactNumber, phoneNumber);
        if (contact != null) {
            updateFromRemoteParty(contact, remoteParty, phoneNumber);
        } else {
            contact = createUnresolvedContact();
            // applyPhone indexes the contact only when the number is not empty.
            applyPhone(contactNumber, contact);
            updateFromRemoteParty(contact, remoteParty, phoneNumber);
        }

        return contact;
    }

    /**
     * Get a contact using the party JSON
     *
     * @param anonymous     the anonymous boolean
     * @param party         the party JSON.
     * @param userInfo      object with user informations
     * @param phoneNumber   The phone number.
     * @return The corresponding contact.
     * @throws Exception Exception JSon.
     */
    synchronized public IContact contactForParticipant(boolean anonymous, JsonParser party, JsonParser userInfo, String phoneNumber) throws Exception {
        // in the case a call is annonymous in collaboration
        if (anonymous) {
            return EMPTY_CONTACT;
        }

        String checkMyIc = null;

        if (userInfo != null) {
            checkMyIc = userInfo.getString("instantMessagingId");
        }

        // With neither number nor IM id there is no key to look up; the display name becomes a
        // throwaway contact that is not indexed and not reported to the listener.
        if (StringUtils.isMissing(phoneNumber) && StringUtils.isMissing(checkMyIc)) {
            String alias;

            if (party != null) {
                alias = party.getString("displayName");
            } else {
                alias = null;
            }

            if (StringUtils.isEmpty(alias)) {
                return EMPTY_CONTACT;
            }

            IContact contact = new Contact(null, null, null);
            contact.setLastName(alias);
            return contact;
        }

        // The user's phone number is used as the self number, as in contactForSelf; it must not be
        // null here. Party data never overwrites the self contact.
        boolean isMe = user.getPhoneNumber().equals(phoneNumber);

        IContact contact = contactIndex.findByNumberOrIm(phoneNumber, checkMyIc);

        if (contact != null) {
            if (!isMe) {
                // The user's own contact is not refreshed from party data.
                updateFromPartyInfo(contact, party, userInfo, phoneNumber);
            }
        } else {
            contact = createUnresolvedContact();
            if (isMe) {
                fillFromUser(contact);
            } else {
                applyPhone(phoneNumber, contact);
                updateFromPartyInfo(contact, party, userInfo, phoneNumber);
            }
        }

        return contact;
    }

    /**
     * Get a contact using an uri (phone number or title from the service)
     *
     * @param uri The uri.
     * @return The corresponding contact.
     */
    synchronized public IContact contactForUri(String uri) {

        if (StringUtils.isEmpty(uri)) return EMPTY_CONTACT;

        IContact result;

        // A value without "@" is treated as a plain label: a new unindexed contact is built on
        // every call with it as last name.
        if (!uri.contains("@")) {
            result = createUnresolvedContact();
            result.setLastName(uri);
        } else {
            // Calls another synchronized method on the same object; Java monitors are reentrant so
            // this does not block.
            result = contactForAddress(uri);
        }

        return result;
    }

    /**
     * Create an UDA contact.
     *
     * @return Teh created contact.
     */
    protected IContact createUdaContact() {
        // uda contact does not get details
        Contact contact = new Contact(presenceService, ContactType.UDA, contactStore);
        contact.setContactDetailsSearchNeeded(false);
        return contact;
    }

    /**
     * Create an UDA contact based on a SearchResult and some attributes.
     *
     * @param searchResult A SearchResult.
     * @param attributes   The attributes.
     * @return The created contact.
     */
    public IContact contactFromUda(SearchResult searchResult, Map<String, AttributeProperties> attributes) {
        return ContactCreatorFromUdaAttributes.create(searchResult, attributes);
    }

    /**
     * Create an unresolved contact.
     *
     * @return The created contact.
     */
    public IContact createUnresolvedContact() {
        // Unresolved contacts are the only kind created here that ask for a details search.
        Contact contact = new Contact(presenceService, ContactType.UNRESOLVED, contactStore);
        contact.setContactDetailsSearchNeeded(true);
        return contact;
    }

    /**
     * Get the contact of the current user, creating and filling it if it is not indexed yet.
     *
     * @return user contact
     */
    synchronized public IContact contactForSelf() {
        String phoneNumber = user.getPhoneNumber();
        String imAddress = user.getImAddress();
        // getPhoneNumber is used as the number and getImAddress as the IM address; the self contact
        // is built and indexed only once.
        IContact contact = contactIndex.findByNumberOrIm(phoneNumber, imAddress);
        if (contact == null) {
            contact = createUnresolvedContact();
            fillFromUser(contact);
        }
        return contact;
    }

}
