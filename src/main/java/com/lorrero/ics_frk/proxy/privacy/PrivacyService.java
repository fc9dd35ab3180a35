package com.lorrero.ics_frk.proxy.privacy;

import events.EventMessage;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.list.ItemList;

import java.util.List;

/**
 * Allow and block state for contacts, and the privacy entries that control presence visibility.
 * Changes are reported to PrivacyListener instances.
 */
public interface PrivacyService
{
    public void addListener(PrivacyListener listener);

    public void clearListeners(PrivacyListener listener);

    public void removeListener(PrivacyListener listener);

    public void reset();
    
    /****************** Contacts relative functionality **********************/
    
    public boolean isAllowed(IContact contact);

    /**
     * PresenceProxy skips presence and calendar updates for any contact this reports as blocked.
     */
    public boolean isBlocked(IContact contact);

    public ItemList<IContact> getAllowedContacts();

    /**
     * Loads privacy for several contacts at once and reports the outcome through the given
     * listener.
     */
    public void loadPrivacyFor(List<IContact> items, PrivacyListener listener);

    /****************** Privacy (contacts & presence) relative functionality **********************/

    /**
     * Get all the contacts presence visible/invisible privacy info
     */
    public ItemList<ContactPrivacy> getPrivacyEntries();

    /**
     * Update a contact presence visible/invisible privacy status
     */
    void updatePrivacy(IContact contact, PrivacyListener listener);

    /**
     * Load a contact presence visible/invisible privacy status
     */
    void loadPrivacy(IContact contact, PrivacyListener listener);

    /****************** Contact List Relative events **********************/

    void addContactList(EventMessage event);

    void updateAllowList(EventMessage event);

    void updateContactList(EventMessage event);
    
    void removeContactList(EventMessage event);

    void deleteContactList(EventMessage event);

    /****************** Privacy listener Relative callbacks **********************/

    public interface PrivacyListener
    {
        /**
         * onChanged reports a completed load or update; onError reports that it failed.
         */
        public void onChanged();

        public void onError();
    }
}
