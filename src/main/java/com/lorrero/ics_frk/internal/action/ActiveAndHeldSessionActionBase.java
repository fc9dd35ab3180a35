/*
 * Base for actions that name two calls: startSession records the active session's id and
 * endSession the held one's, and execute publishes both. Conference and reconnect actions extend
 * it.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;

import java.util.Map;

public abstract class ActiveAndHeldSessionActionBase extends AbstractAction implements ISessionControl {

    private String activeSessionId;
    private String onHoldSessionId;

    public ActiveAndHeldSessionActionBase(IQueue queue, Actions actions) {
        super(queue, actions);
    }


    @Override
    protected void addParameters(Map<String, Object> parameterMap) {
        // Both keys are always put, with null for a session that was never given.
        parameterMap.put("activeSessionId", activeSessionId);
        parameterMap.put("onHoldSessionId", onHoldSessionId);
    }

    @Override
    public void startSession(ReadOnlyCallSession session) {

        // A null session leaves any earlier id in place rather than clearing it; the same holds in
        // endSession.
        if (session != null) {
            this.activeSessionId = session.getSessionId();
        }
    }

    @Override
    public void endSession(ReadOnlyCallSession session2) {
        if (session2 != null) {
            this.onHoldSessionId = session2.getSessionId();
        }

    }
}
