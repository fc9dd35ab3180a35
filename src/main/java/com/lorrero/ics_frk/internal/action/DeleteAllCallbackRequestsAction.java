/*
 * Ties Actions.DELETE_ALL_CALLBACK_REQUEST to the given queue through SimpleActionBase and adds no
 * parameters.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class DeleteAllCallbackRequestsAction extends SimpleActionBase implements IDeleteAllCallbackRequests {

	public DeleteAllCallbackRequestsAction(final IQueue queue) {
		super(queue, Actions.DELETE_ALL_CALLBACK_REQUEST);
	}

}
