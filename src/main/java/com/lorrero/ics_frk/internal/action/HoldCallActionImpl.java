/*
 * Publishes HOLD_CALL with the single sessionId key from SessionActionBase.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class HoldCallActionImpl extends SessionActionBase implements HoldCallAction {

    public HoldCallActionImpl(IQueue queue) {
        super(queue, Actions.HOLD_CALL);
    }
}
