/*
 * Publishes GET_TELEPHONIC_STATE with an empty parameter map, because SimpleActionBase adds
 * nothing.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class GetTelephonicStateActionImpl extends SimpleActionBase implements GetTelephonicStateAction {

    public GetTelephonicStateActionImpl(IQueue queue) {
        super(queue, Actions.GET_TELEPHONIC_STATE);
    }
}
