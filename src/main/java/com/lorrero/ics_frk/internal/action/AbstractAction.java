/*
 * Base for actions that, when executed, ask a subclass for named parameters and publish them with
 * the action's Actions constant as an ActionEvent. Each instance gets its own publisher from the
 * queue at construction.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.ActionEvent;
import events.Publisher;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAction implements Action {

    private Publisher eventPublisher;
    private Actions action;

    public AbstractAction(IQueue queue, Actions action) {
        this.eventPublisher = queue.createPublisher();
        this.action = action;
    }

    protected abstract void addParameters(Map<String, Object> parameterMap);

    public Actions getAction() {
        return action;
    }

    @Override
    public void execute() {
        // A new map per call means keys from one execution are not carried into the next, though
        // subclass fields are.
        HashMap<String, Object> map = new HashMap<>();
        addParameters(map);
        eventPublisher.publish(new ActionEvent(action, map));
    }

}
