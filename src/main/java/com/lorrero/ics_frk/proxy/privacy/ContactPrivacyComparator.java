/*
 * Orders ContactPrivacy entries by their contacts' full names, ignoring case, the same way
 * ContactNameComparator orders plain contacts; a null IM address is passed to getFullName as an
 * empty string.
 */
package com.lorrero.ics_frk.proxy.privacy;

import java.util.Comparator;

/**
 * Contact privacy comparator by their names
 */
public final class ContactPrivacyComparator implements Comparator<ContactPrivacy>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(ContactPrivacy privacy1, ContactPrivacy privacy2)
    {
        String imAddress1 = (privacy1.getContact().getImAddress() != null) ? privacy1.getContact().getImAddress() : "";
        String imAddress2 = (privacy2.getContact().getImAddress() != null) ? privacy2.getContact().getImAddress() : "";
        // Lowercasing before compareTo puts "alice" before "Bob", which plain compareTo would
        // reverse because uppercase letters sort first.
        String contactName1 = privacy1.getContact().getFullName(imAddress1).toLowerCase();
        String contactName2 = privacy2.getContact().getFullName(imAddress2).toLowerCase();
        return contactName1.compareTo(contactName2);
    }
}
