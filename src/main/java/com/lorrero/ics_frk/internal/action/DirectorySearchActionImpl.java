/*
 * Publishes DIRECTORY_SEARCH_ACTION with a filter string, a contact and two boolean filters; the
 * factory hands it out through createContactSettings, so callers see it as IContactSettings.
 * Fields persist across execute calls, so a reused instance resends earlier values unless they are
 * set again.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

/**
 * Setters map onto search keys: setFilterValue to "filterValue", setFilterContactsWithNumberOnly to
 * "filterContactsWithNumberOnly", setFilterContactsWithImAddressOnly to "filterContactsWithImAddressOnly", setContact to
 * "contactToUpdate". All four keys are always sent, and both flags default to false.
 */
public class DirectorySearchActionImpl extends AbstractAction implements IContactSettings {

    private String filterValue;
    private IContact contactToUpdate;
    private boolean filterContactsWithNumberOnly = false;
    private boolean filterContactsWithImAddressOnly = false;

    public DirectorySearchActionImpl(IQueue queue) {
        super(queue, Actions.DIRECTORY_SEARCH_ACTION);
    }


    @Override
    protected void addParameters(Map<String, Object> parameterMap) {
        // The boolean fields are autoboxed into the Object map, so handlers receive Boolean
        // values.
        parameterMap.put("filterValue", filterValue);
        parameterMap.put("contactToUpdate", contactToUpdate);
        parameterMap.put("filterContactsWithNumberOnly", filterContactsWithNumberOnly);
        parameterMap.put("filterContactsWithImAddressOnly", filterContactsWithImAddressOnly);
    }

    @Override
    public void setContact(IContact contact) {
        // A null contact is stored and sent as a null value under the key.
        this.contactToUpdate = contact;
    }

    @Override
    public void setFilterContactsWithNumberOnly(boolean b) {
        this.filterContactsWithNumberOnly = b;

    }

    @Override
    public void setFilterValue(String s) {
        this.filterValue = s;
    }

    @Override
    public void setFilterContactsWithImAddressOnly(boolean b) {
        this.filterContactsWithImAddressOnly = b;
    }
}
