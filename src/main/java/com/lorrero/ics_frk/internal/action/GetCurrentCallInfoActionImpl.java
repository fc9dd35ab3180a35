/*
 * Publishes GET_CURRENT_CALL_INFO with an empty parameter map, because SimpleActionBase adds
 * nothing.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class GetCurrentCallInfoActionImpl extends SimpleActionBase implements GetCurrentCallInfoAction {

    public GetCurrentCallInfoActionImpl(IQueue queue) {
        super(queue, Actions.GET_CURRENT_CALL_INFO);
    }
}
