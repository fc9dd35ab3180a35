package com.lorrero.ics_frk.proxy.presence;

import com.lorrero.ics_frk.contact.IContact;

import java.util.Set;

/**
 * Presence lookups for contacts. Results come back through the per-call listener or callback,
 * while addListener registers listeners for updates in general.
 */
public interface PresenceService
{
    /**
     * Add presence listener
     * @param listener the presence listener
     */
    void addListener(UpdateListener listener);
    
    /**
     * Remove presence listener
     * @param listener the presence listener
     */
    void removeListener( UpdateListener listener );
    
    /**
     * Query for presence information of the passed contact.
     * 
     * @param contact the contact
     * @param cb the callback
     */
    void queryPresence(IContact contact, PresenceCallback cb);
    
    /**
     * Request for collab presence of the passed contact(s).
     * 
     * @param contacts the contact(s)
     * @param listener the callback
     */
    void requestCollabPresence(Set<IContact> contacts, UpdateListener listener);

    /**
     * Request for office presence of the passed contact.
     * 
     * @param contact the contact
     * @param listener the callback
     */
    void requestOfficePresence(IContact contact, UpdateListener listener);

    /**
     * Request for phone presence of the passed contacts.
     * 
     * @param contacts the contacts
     * @param listener the callback
     */
    void requestPhonePresence(Set<IContact> contacts, UpdateListener listener);
    
    /**
     * onResult carries a yes/no outcome and onFailure a separate failure signal; each
     * implementation decides which one a call reports.
     */
    interface PresenceCallback
    {
        void onResult(boolean ok);
        void onFailure();
    }
    
    /**
     * Used both as a per-request callback and as a registered listener.
     */
    interface UpdateListener  {
        /**
         * update contact after presence request
         */
        void onUpdate();
    }
}
