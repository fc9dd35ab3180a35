/*
 * Ties Actions.GET_CALLBACK_REQUESTS and the given queue to SimpleActionBase and adds no
 * parameters.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class GetCallbackRequestsAction extends SimpleActionBase implements SessionAction {

	public GetCallbackRequestsAction(final IQueue queue) {
		super(queue, Actions.GET_CALLBACK_REQUESTS);
	}

	
}
