/*
 * Takes published ActionEvents and passes each one's extras map to the MessageHandler registered
 * for its Actions constant. Handlers sit in a concurrent map, so registration may run alongside
 * handling.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.event.ActionEvent;
import events.EventHandler;
import app.events.handlers.MessageHandler;
import app.logging.LoggerHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionEventHandler extends EventHandler<ActionEvent> {

    private Map<Actions, MessageHandler> handlers = new ConcurrentHashMap<>();


    @Override
    public void handle(ActionEvent actionEvent) {

        Actions actions = actionEvent.getActions();
        MessageHandler handler = getHandler(actions);

        // An action with no registered handler is only logged, and the event is dropped.
        if (null == handler) {
            LoggerHolder.getLogger().error("QueueEvent", "Can't find handler for " + actions.name());
        } else {
            handler.handle(actionEvent.getExtras());
        }


    }

    public MessageHandler getHandler(Actions actions) {
        return handlers.get(actions);
    }

    public void registerHandler(MessageHandler handler, Actions actions) {
        // Registering again for the same action replaces the earlier handler.
        handlers.put(actions, handler);
    }
}
