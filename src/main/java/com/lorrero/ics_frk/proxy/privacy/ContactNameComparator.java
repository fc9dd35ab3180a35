/*
 * Sorts contacts by lowercased full name, ascending.
 */
package com.lorrero.ics_frk.proxy.privacy;

import com.lorrero.ics_frk.contact.IContact;

import java.util.Comparator;

public final class ContactNameComparator implements Comparator<IContact>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(IContact contact1, IContact contact2)
    {
        String imAddress1 = (contact1.getImAddress() != null) ? contact1.getImAddress() : "";
        String imAddress2 = (contact2.getImAddress() != null) ? contact2.getImAddress() : "";
        // getFullName gets the IM address, or an empty string when it is null; lowercasing both
        // makes "bob" and "Bob" compare equal.
        return contact1.getFullName(imAddress1).toLowerCase().compareTo(contact2.getFullName(imAddress2).toLowerCase());
    }
}
