/*
 * Syncs the MessageService on each message it handles, reading nothing from the map passed in.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.messaging.MessageService;

import java.util.Map;

public class MessagingStopHandler implements MessageHandler {

    private MessageService messageService;

    public MessagingStopHandler(final MessageService messageService) {
        this.messageService = messageService;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        messageService.sync();
    }
}
