/*
 * Applies a message map to the MessageService: a single IMessageItem under "item" is deleted, or
 * else an ICallLogGroup under "items" is set as the communication log.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;
import com.lorrero.ics_frk.proxy.messaging.MessageService;

import java.util.Map;

public class MessageItemsAckHandler implements MessageHandler {

    private MessageService messageService;

    public MessageItemsAckHandler(final MessageService messageService) {
        this.messageService = messageService;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // The "item" key wins when both keys are present, and a map with neither key leaves the
        // service untouched.
        if (map.containsKey("item")) {
            final IMessageItem item = (IMessageItem)map.get("item");
            messageService.delete(item);
        } else if (map.containsKey("items")) {
            final ICallLogGroup items = (ICallLogGroup) map.get("items");
            messageService.setCommunicationLog(items);
        }
    }
}
