/*
 * Publishes ACKNOWLEDGE_ALL_CALL_LOG_ITEM with an empty map, because addParameters adds nothing;
 * createAcknowledgeAllCallLogItem returns it.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

public class AcknowledgeAllCallLogItemActionImpl extends AbstractAction implements AcknowledgeAllCallLogItemAction {

    public AcknowledgeAllCallLogItemActionImpl(IQueue queue) {
        super(queue, Actions.ACKNOWLEDGE_ALL_CALL_LOG_ITEM);
    }

    @Override
    protected void addParameters(Map<String, Object> parameterMap) {
    }
}
