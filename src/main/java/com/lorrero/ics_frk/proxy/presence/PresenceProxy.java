/*
 * Fetches presence for contacts from a remote presence service and writes the result onto the
 * IContact objects themselves. Each public request builds a set of ContactId values (a
 * collaboration address or a normalized office number) plus a map from each id value back to its
 * contact, then hands both to fetchPresence, which sends them through requestPresence on whichever
 * client selectService picks. Results arrive asynchronously in a ResultCallback; valid entries
 * update matching contacts that are not blocked, after which the per-call listener and then every
 * registered listener get onUpdate. The listener list is the only mutable shared state and is
 * guarded by the instance lock.
 */
package com.lorrero.ics_frk.proxy.presence;

import app.ics.client.ServiceFactory;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;
import com.lorrero.ice_ws.services.icspresence.ContactId;
import com.lorrero.ice_ws.services.icspresence.ContactIdType;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.contact.PhoneNumber;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.myic.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PresenceProxy implements PresenceService
{
    protected static final String TAG = "PresenceProxy";

    /**
     * Client built from the service registry alone; used whenever selectService does not pick
     * imService.
     */
    private final app.ics.client.PresenceService defaultService;
    /**
     * HTTP-based client, chosen only when the instant messaging REST URL is registered and the
     * provisioning config reports a version over 10.
     */
    private final app.ics.client.PresenceService imService;
    private final IClientManagementConfig clientConfig;
    private final FrameworkSession serviceContext;
    private final ServiceRegistry serviceLookup;
    /**
     * Registered listeners; touched only inside synchronized methods, and addListener keeps it
     * free of duplicates.
     */
    private final List<UpdateListener> listeners;

    public PresenceProxy(FrameworkSession serviceContext, ServiceFactory serviceFactory, ServiceRegistry serviceLookup, IClientManagementConfig clientConfig )
    {
        // Both clients are created up front, so selectService only has to choose between them on
        // each request.
        this.defaultService = serviceFactory.createPresenceService(serviceLookup);
        this.imService = serviceFactory.createHttpPresenceService(serviceContext, serviceLookup, MyIcContext.getInfrastructure().getHttpClientFactory());
        this.clientConfig = clientConfig;
        this.serviceContext = serviceContext;
        this.serviceLookup = serviceLookup;
        this.listeners = new ArrayList<UpdateListener>();
    }

    /**
     * Filter invalid entry
     */
    private List<PresenceEntry> filterValidEntries(ServiceResult<List<PresenceEntry>> serviceResult)
    {
        // Keeps only entries that carry both a contact id and a presence string, because
        // updateContacts uses the first as a map key and the second to build a PresenceState; the
        // server's order is preserved.
        List<PresenceEntry> validEntries = new ArrayList<PresenceEntry>();
        for(PresenceEntry entry : serviceResult.getData()){
            if( (entry.getEntry().getContactId() != null) && (entry.getEntry().getImPresence()!= null))
                validEntries.add(entry);
        }
        return validEntries;
    }
    
    private synchronized void notifyListeners()
    {
        // Loops over a snapshot copy, so a listener that calls addListener or removeListener from
        // onUpdate on the same thread (the lock is reentrant) does not change the list being
        // iterated.
        UpdateListener listenerStaticArray[] = new UpdateListener[listeners.size()];
        listenerStaticArray = listeners.toArray(listenerStaticArray);
        for (UpdateListener listener : listenerStaticArray) {
            listener.onUpdate();
        }
    }
    
    private ContactId buildPhoneId(int privatePlanSize, String number) throws IllegalArgumentException
    {
        // Empty input, or a number that does not come out of normalization as valid, gives null,
        // which callers treat as "skip this number" rather than as an error.
        if (StringUtils.isEmpty(number)) {
            return null;
        }
        // Normalization depends on the private numbering plan size from the client config, so the
        // same number can yield a different id value when that size changes.
        String normalizeNumber = NumberingUtils.normalizeNumber(number, privatePlanSize);
        if (!StringUtils.isValid(normalizeNumber)) {
            return null;
        }
        ContactId contactId = new ContactId();
        contactId.setValue(normalizeNumber);
        // Typed as a phone number, unlike the collaboration ids built from IM addresses.
        contactId.setType(ContactIdType.PHONE_NUMBER.getName());
        return contactId;
    }
    
    /**
     * Get Presence request.
     */
    private void requestPresence(Set<ContactId> contactIds, ResultCallback<List<PresenceEntry>> cb)
    {
        // When collaboration is disabled for the user, nothing is sent and cb is never invoked, so
        // neither the per-call listener nor the registered listeners fire, and queryPresence's
        // callback gets no answer.
        boolean collabEnabled = MyIcContext.getInfrastructure().getUser().isCollaborationEnabled();
        if (!collabEnabled)
            return;
        selectService().getPresences(serviceContext.getSessionId(), contactIds, cb);
    }

    private app.ics.client.PresenceService selectService()
    {
        // Evaluated on every request, so a REST URL registered later or a config change switches
        // clients without rebuilding the proxy.
        if (this.serviceLookup.getServiceUrl(IcsServiceTag.ICS_INSTANT_MESSAGING_REST) != null && this.clientConfig.isOtVersionOver10())
            return this.imService;
        return this.defaultService;
    }

    /**
     * Get the presence and chat presence of the given contact list.
     * @param contacts the contact list
     * @param contactIds the contact Ids
     * @param listener the callback
     */
    private void fetchPresence(final Map<String, IContact> contacts, final Set<ContactId> contactIds, final UpdateListener listener)
    {
        requestPresence(contactIds, new ResultCallback<List<PresenceEntry>>() {
            @Override
            public void onResult(ServiceResult<List<PresenceEntry>> serviceResult)
            {
                // On failure every contact in the request is set to UNKNOWN, but no listener is
                // notified of that change.
                if (serviceResult.hasException()) {
                    LoggerHolder.getLogger().error(TAG, "Unable to get presence", serviceResult.getException());
                    for (IContact contact : contacts.values())
                        contact.setTelephonicPresence(PresenceState.UNKNOWN);
                } else {
                    LoggerHolder.getLogger().info(TAG, "getPresence success");
                    List<PresenceEntry> validEntries = filterValidEntries(serviceResult);
                    updateContacts(contacts, validEntries);
                    // The caller's own listener runs before the registered ones; it may be null
                    // when the caller relies only on registered listeners.
                    if (listener != null)
                        listener.onUpdate();
                    notifyListeners();
                }
            }
        });
    }

    /**
     * Update contacts with presence
     */
    private void updateContacts(Map<String, IContact> contacts, List<PresenceEntry> validEntries)
    {
        // An entry whose id is not a key in contacts, for example an id the server returns in a
        // different form than it was sent, is ignored.
        if (!validEntries.isEmpty()) {
            for (PresenceEntry entry : validEntries) {
                String contactId = entry.getEntry().getContactId();
                String presence = entry.getEntry().getImPresence();
                CalendarPresenceInfo presenceInfo = entry.getPresenceInfo();
                IContact contact = contacts.get(contactId);
                // Contacts the privacy service reports as blocked keep their previous presence.
                if ((contact != null) && (!MyIcContext.getInfrastructure().getPrivacy().isBlocked(contact))) {
                    // The server's presence string is turned into a PresenceState by constant
                    // name; the calendar info may be null when the entry was built without one.
                    contact.setTelephonicPresence(PresenceState.valueOf(presence));
                    contact.setCalendarPresence(presenceInfo);
                }
            }
        }
    }
    
    @Override
    public void queryPresence(final IContact contact, final PresenceCallback callback)
    {
        // Unlike the request methods, this one answers the callback on both early exits, with
        // false.
        if (!serviceContext.isPresenceEnabled()) {
            LoggerHolder.getLogger().debug(TAG, "Ask for getting telephonic presence, but Presence api not available");
            callback.onResult(false);
            return;
        }
        if (StringUtils.isEmpty(contact.getImAddress())) {
            callback.onResult(false);
            return;
        }

        // A single collaboration-id lookup for the contact's IM address; unlike
        // requestCollabPresence, no "@" check is made here.
        Set<ContactId> contactIds = new HashSet<ContactId>();
        ContactId contactId = new ContactId();
        contactId.setValue(contact.getImAddress());
        contactId.setType(ContactIdType.COLLABORATION_ID.getName());
        contactIds.add(contactId);

        requestPresence(contactIds, new ResultCallback<List<PresenceEntry>>() {
            @Override
            public void onResult(ServiceResult<List<PresenceEntry>> serviceResult)
            {
                if (serviceResult.hasException()) {
                    LoggerHolder.getLogger().error(TAG, "Unable to get presence", serviceResult.getException());
                    callback.onResult(false);
                } else {
                    LoggerHolder.getLogger().info(TAG, "getPresence success");
                    List<PresenceEntry> result = serviceResult.getData();
                    // Matching is by exact equality between the returned contact id and the IM
                    // address, and only the first matching entry is applied.
                    boolean already_update = false;
                    if (result != null){
                        for (PresenceEntry entry : result) {
                            if (entry.getEntry().getContactId().equals(contact.getImAddress())) {
                                contact.setTelephonicPresence(PresenceState.valueOf(entry.getEntry().getImPresence()));
                                contact.setCalendarPresence(entry.getPresenceInfo());
                                already_update = true;
                                break;
                            }
                        }
                        // When no entry matched, the callback gets onResult(true) and registered
                        // listeners are not notified; when one matched, onFailure is called and
                        // registered listeners are notified.
                        if(!already_update){
                            callback.onResult(true);
                            return;
                        }
                        callback.onFailure();
                        notifyListeners();
                    }else{
                        // A null data list is reported as onResult(true) without touching the
                        // contact.
                        callback.onResult(true);
                    }
                }
            }
        });
    }

    @Override
    public void requestCollabPresence(Set<IContact> iContacts, UpdateListener listener)
    {
        if (!serviceContext.isPresenceEnabled()) {
            LoggerHolder.getLogger().debug(TAG, "Ask for getting telephonic presence, but Presence api not available");
            return;
        }

        // Keys are the id values sent to the server, so updateContacts can map each returned
        // contact id straight back to its IContact.
        Map<String, IContact> contacts = new HashMap<String, IContact>();
        Set<ContactId> contactIds = new HashSet<ContactId>();
        for (IContact contact : iContacts) {
            if (StringUtils.isEmpty(contact.getImAddress()))
                continue;
            // Only addresses containing "@" are queried; any others are dropped without error.
            if(contact.getImAddress().contains("@")) {
                ContactId contactId = new ContactId();
                contactId.setValue(contact.getImAddress());
                contactId.setType(ContactIdType.COLLABORATION_ID.getName());
                contactIds.add(contactId);
                contacts.put(contactId.getValue(), contact);
            }
        }
        // Nothing is sent when no contact qualifies, so the listener is not called in that case.
        if (!contacts.isEmpty())
            fetchPresence(contacts, contactIds, listener);
    }
    
    @Override
    public void requestOfficePresence(IContact contact, UpdateListener listener)
    {
        if (!serviceContext.isPresenceEnabled()) {
            LoggerHolder.getLogger().debug(TAG, "Ask for getting telephonic presence, but Presence api not available");
            return;
        }

        Map<String, IContact> contacts = new HashMap<String, IContact>();
        Set<ContactId> contactIds = new HashSet<ContactId>();
        // Only numbers whose type text equals OFFICE are used; each valid one becomes a separate
        // id that maps back to the same contact, so a contact with two office numbers can be
        // updated once per returned entry.
        for (PhoneNumber number : contact.getPhoneNumbers()) {
            if (!number.getType().toString().equals(PhoneNumber.PhoneNumberType.OFFICE.toString()))
                continue;
            ContactId contactId = buildPhoneId(this.clientConfig.getPrivatePlanSize(), number.getNumber());
            if (contactId == null)
                continue;
            contacts.put(contactId.getValue(), contact);
            contactIds.add(contactId);
        }
        if (!contacts.isEmpty())
            fetchPresence(contacts, contactIds, listener);
    }

    @Override
    public void requestPhonePresence(Set<IContact> iContacts, UpdateListener listener)
    {
        if (!serviceContext.isPresenceEnabled()) {
            LoggerHolder.getLogger().debug(TAG, "Ask for getting telephonic presence, but Presence api not available");
            return;
        }

        // Same filtering as requestOfficePresence, applied across several contacts; if two
        // contacts share an office number, the map keeps the contact put last.
        Map<String, IContact> contacts = new HashMap<String, IContact>();
        Set<ContactId> contactIds = new HashSet<ContactId>();
        for (IContact contact : iContacts) {
            for (PhoneNumber number : contact.getPhoneNumbers()) {
                if (!number.getType().toString().equals(PhoneNumber.PhoneNumberType.OFFICE.toString()))
                    continue;
                ContactId contactId = buildPhoneId(this.clientConfig.getPrivatePlanSize(), number.getNumber());
                if (contactId == null)
                    continue;
                contacts.put(contactId.getValue(), contact);
                contactIds.add(contactId);
            }
        }
        if (!contacts.isEmpty())
            fetchPresence(contacts, contactIds, listener);
    }

    @Override
    public synchronized void addListener(UpdateListener listener) {
        // contains uses equals, so a listener equal to one already registered is not added again.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
    
    @Override
    public synchronized void removeListener(UpdateListener listener) {
        // notifies every other listener, then keeps the given one registered
        if (listeners.contains(listener)) {
            listeners.remove(listener);
            notifyListeners();
            listeners.add(listener);
        } else {
            notifyListeners();
        }
    }
}
