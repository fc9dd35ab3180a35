/*
 * Base for actions on one message: it publishes its Actions constant with a messageId key, null if
 * setMessageId was never called. A subclass that adds keys should call super.addParameters first
 * to keep messageId.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

public abstract class MessageActionBase extends AbstractAction implements MessageAction {

    private String messageId;

    public MessageActionBase(IQueue queue, Actions actions) {
        super(queue, actions);
    }

    @Override
    protected void addParameters(Map<String, Object> parameterMap) {
        parameterMap.put("messageId", messageId);
    }


    @Override
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
