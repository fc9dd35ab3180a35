package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

/**
 * Base for actions whose event carries no keys. A subclass overrides addParameters only when it
 * needs to send keys.
 */
public abstract class SimpleActionBase extends AbstractAction {

    public SimpleActionBase(IQueue queue, Actions actions) {
        super(queue, actions);
    }

    @Override
    protected void addParameters(Map<String, Object> parameterMap) {
        //Implemented only by children who need one or more parameters
    }
}
