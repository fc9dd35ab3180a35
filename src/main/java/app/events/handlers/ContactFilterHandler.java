/*
 * Routes a contact message to one ContactSearchManager operation. A supplied contact is updated;
 * otherwise the filter value is searched, and two Boolean flags choose the kind of search. The
 * four keys are public so that senders can build the map with the same names.
 */
package app.events.handlers;

import com.lorrero.ics_frk.contact.ContactSearchManager;
import com.lorrero.ics_frk.contact.IContact;

import java.util.Map;

public class ContactFilterHandler implements MessageHandler {

    public static final String FILTER_VALUE_KEY = "filterValue";
    public static final String CONTACT_TO_UPDATE_KEY = "contactToUpdate";
    public static final String FILTER_CONTACTS_WITH_NUMBER_ONLY_KEY = "filterContactsWithNumberOnly";
    public static final String FILTER_CONTACTS_WITH_IM_ADDRESS_ONLY_KEY = "filterContactsWithImAddressOnly";

    private ContactSearchManager contactSearchManager;

    public ContactFilterHandler(final ContactSearchManager contactSearchManager) {
        this.contactSearchManager = contactSearchManager;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        final String filterValue = (String) map.get(FILTER_VALUE_KEY);
        final IContact contact = (IContact) map.get(CONTACT_TO_UPDATE_KEY);
        // Both flags are read as boxed Booleans and are unboxed only when a branch test below
        // reaches them.
        final Boolean numberOnly = (Boolean) map.get(FILTER_CONTACTS_WITH_NUMBER_ONLY_KEY);
        final Boolean imAddressOnly = (Boolean) map.get(FILTER_CONTACTS_WITH_IM_ADDRESS_ONLY_KEY);

        // Precedence is contact, then numberOnly, then imAddressOnly, then pattern. For example, a
        // null contact with numberOnly false and imAddressOnly true leads to
        // searchByAlternate(filterValue). A missing flag that a test reaches throws
        // NullPointerException on unboxing.
        if (contact != null) {
            contactSearchManager.updateContact(contact);
        } else if (numberOnly) {
            contactSearchManager.searchByName(filterValue);
        } else if (imAddressOnly) {
            contactSearchManager.searchByAlternate(filterValue);
        } else {
            contactSearchManager.searchByPattern(filterValue);
        }
    }
}
