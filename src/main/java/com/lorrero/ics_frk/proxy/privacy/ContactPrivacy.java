package com.lorrero.ics_frk.proxy.privacy;

import com.lorrero.ics_frk.contact.IContact;

/**
 * The detailed privacy information about a contact
 */
public class ContactPrivacy
{
    /**
     * The contact object
     */
    private IContact contact;

    /**
     * The flag indicating whether the contact is presence visible or not
     */
    private boolean presenceVisible = false;

    /**
     * The flag indicating whether the contact is notify enabled or not
     */
    private boolean notifyEnabled = false;

    /**
     * Creates a contact privacy objet
     * 
     * @param contact The contact object
     * @param presenceVisible The flag indicating whether the contact is presence visible or not
     * @param notifyEnabled The flag indicating whether the contact is notify enabled or not
     */
    public ContactPrivacy(IContact contact, boolean presenceVisible, boolean notifyEnabled)
    {
        // The contact is fixed at construction, and getContact returns that same object.
        this.contact = contact;
        this.presenceVisible = presenceVisible;
        this.notifyEnabled = notifyEnabled;
    }

    /**
     * Get the contact object
     */
    public IContact getContact()
    {
        return contact;
    }

    /**
     * <code>true</code> if the contact is presence visible, <code>false</code> otherwise
     */
    public boolean isPresenceVisible()
    {
        return this.presenceVisible;
    }

    /**
     * <code>true</code> if the contact is notify enabled, <code>false</code> otherwise
     */
    public boolean isNotifyEnabled()
    {
        return this.notifyEnabled;
    }

    /**
     * Set the flag indicating whether the contact is presence visible or not
     */
    void setPresenceVisible(boolean presenceVisible)
    {
        // Package-private, so only classes in the privacy package can change the flags after
        // construction. Other callers can only read them.
        this.presenceVisible = presenceVisible;
    }

    /**
     * Set the flag indicating whether the contact is notify enabled or not
     */
    void setNotifyEnabled(boolean notifyEnabled)
    {
        // Same access rule as setPresenceVisible; the flag defaults to false until set.
        this.notifyEnabled = notifyEnabled;
    }

}
