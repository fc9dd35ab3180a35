/*
 * Builds the delete-all-call-logs action on AbstractAction with the given queue.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

public class DeleteAllCallLogsAction extends AbstractAction implements IDeleteAllCallLogs {

	public DeleteAllCallLogsAction(final IQueue queue) {
		super(queue, Actions.DELETE_ALL_CALL_LOGS);
	}

	/**
	 * Left empty because this action puts nothing of its own into the parameter map.
	 */
	@Override
	protected void addParameters(final Map<String, Object> parameters) {
		
	}

}
