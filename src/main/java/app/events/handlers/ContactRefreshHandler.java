/*
 * Cancels the ContactSearchManager's search whenever a message arrives; no map entry is read, so
 * the map may be empty.
 */
package app.events.handlers;

import com.lorrero.ics_frk.contact.ContactSearchManager;

import java.util.Map;

public class ContactRefreshHandler implements MessageHandler {

    private ContactSearchManager contactSearchManager;

    public ContactRefreshHandler(final ContactSearchManager contactSearchManager) {
        this.contactSearchManager = contactSearchManager;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        contactSearchManager.cancelSearch();
    }
}
