/*
 * Action set up with a single call log item, a whole call log group, or both before execution.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;

public interface CallLogItemAction extends Action {

    public void setItems(ICallLogGroup items);
    void setItem(ICallLogItem item);
}
