/*
 * Stops the MessageService on every message it handles; the map argument is never read, so any
 * map, even an empty one, works.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.messaging.MessageService;

import java.util.Map;

public class MessagingFlushHandler implements MessageHandler {

    private MessageService messageService;

    public MessagingFlushHandler(final MessageService messageService) {
        this.messageService = messageService;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        messageService.stop();
    }
}
