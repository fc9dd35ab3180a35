/*
 * Publishes GET_CALLLOG_ACTION with an empty map, because SimpleActionBase adds no parameters.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class GetCallLogActionImpl extends SimpleActionBase implements GetCallLogAction {

    public GetCallLogActionImpl(IQueue queue) {
        super(queue, Actions.GET_CALLLOG_ACTION);

    }
}
