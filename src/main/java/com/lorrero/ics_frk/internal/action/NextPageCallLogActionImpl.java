/*
 * Publishes NEXT_PAGE_CALLLOG_ACTION with an empty parameter map, because SimpleActionBase adds
 * nothing.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class NextPageCallLogActionImpl extends SimpleActionBase implements NextPageCallLogAction {

    public NextPageCallLogActionImpl(IQueue queue) {
        super(queue, Actions.NEXT_PAGE_CALLLOG_ACTION);
    }
}
