/*
 * Publishes CONFERENCE_CALL with activeSessionId and onHoldSessionId taken from the two sessions
 * given before execute.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class ConferenceCallActionImpl extends ActiveAndHeldSessionActionBase implements ConferenceCallAction {

    public ConferenceCallActionImpl(IQueue queue) {
        super(queue, Actions.CONFERENCE_CALL);

    }
}
