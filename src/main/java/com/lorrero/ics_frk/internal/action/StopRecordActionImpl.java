/*
 * Publishes STOP_RECORD_ACTION with a sessionId; createMedia returns it.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class StopRecordActionImpl extends SessionActionBase implements IMediaAction {

    public StopRecordActionImpl(IQueue queue) {
        super(queue, Actions.STOP_RECORD_ACTION);
    }
}
