/*
 * Connects the MessageService on each message it handles; no entry of the map is read, so an empty
 * map is enough.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.messaging.MessageService;

import java.util.Map;

public class MessagingStartHandler implements MessageHandler {

    private MessageService messageService;

    public MessagingStartHandler(final MessageService messageService) {
        this.messageService = messageService;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        messageService.connect();
    }
}
