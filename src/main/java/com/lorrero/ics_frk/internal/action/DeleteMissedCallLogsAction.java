/*
 * Builds the delete-missed-call-logs action on AbstractAction for the given queue, with no inputs.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

public class DeleteMissedCallLogsAction extends AbstractAction implements IDeleteMissedCallLogs {

	public DeleteMissedCallLogsAction(final IQueue queue) {
		super(queue, Actions.DELETE_MISSED_CALL_LOGS);
	}

	/**
	 * Left empty because this action adds no entries to the parameter map.
	 */
	@Override
	protected void addParameters(final Map<String, Object> parameters) {
		
	}
	
}
