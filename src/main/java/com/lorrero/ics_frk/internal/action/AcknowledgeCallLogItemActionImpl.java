/*
 * Publishes ACKNOWLEDGE_CALL_LOG_ITEM with one log item, a log group, both or neither, depending
 * on which setters ran before execute; createCallLogItem returns it.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;

import java.util.Map;

public class AcknowledgeCallLogItemActionImpl extends AbstractAction implements CallLogItemAction {
    private ICallLogItem item;
    private ICallLogGroup items;

    public AcknowledgeCallLogItemActionImpl(IQueue queue) {
        super(queue, Actions.ACKNOWLEDGE_CALL_LOG_ITEM);
    }


    @Override
    protected void addParameters(Map<String, Object> parameterMap) {

        // Keys are put only for non-null fields, so a handler finds itemToAck or itemsToAck absent
        // rather than mapped to null.
        if (item != null) {
            parameterMap.put("itemToAck", item);
        }
        if (items != null) {
            parameterMap.put("itemsToAck", items);
        }
    }

    @Override
    public void setItems(ICallLogGroup items) {
        this.items = items;
    }

    @Override
    public void setItem(ICallLogItem item) {
        this.item = item;
    }
}
