/*
 * Publishes START_RECORD_ACTION with a sessionId; createParameterizedTask returns it.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class StartRecordActionImpl extends SessionActionBase implements IParameterizedTask {

    public StartRecordActionImpl(IQueue queue) {
        super(queue, Actions.START_RECORD_ACTION);
    }
}
