/*
 * Base for actions tied to one call: setSession stores the session's id, and execute publishes it
 * under sessionId, or null if no session was set.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;

import java.util.Map;

public abstract class SessionActionBase extends AbstractAction implements ISessionSetter {

    private String sessionId;

    public SessionActionBase(IQueue queue, Actions actions) {
        super(queue, actions);
    }


    @Override
    protected void addParameters(Map<String, Object> parameterMap) {
        parameterMap.put("sessionId", sessionId);
    }

    @Override
    public void setSession(ReadOnlyCallSession session) {

        // A null session is ignored, so an id set earlier survives into the next execute.
        if (session != null) {
            this.sessionId = session.getSessionId();
        }
    }
}
