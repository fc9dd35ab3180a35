/*
 * Publishes RECONNECT with activeSessionId and onHoldSessionId from
 * ActiveAndHeldSessionActionBase.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class ReconnectActionImpl extends ActiveAndHeldSessionActionBase implements ReconnectAction {

    public ReconnectActionImpl(IQueue queue) {
        super(queue, Actions.RECONNECT);
    }
}
