/*
 * Sends Actions.DELETE_CALL_LOG_GROUP and passes the group given through setCallLogGroup under the
 * key "item".
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;

import java.util.Map;

public class DeleteCallLogGroupAction extends AbstractAction implements ICallLogGroupSetter {
	/**
	 * Stays null until setCallLogGroup is called.
	 */
	private ICallLogGroup callLogGroup;

	public DeleteCallLogGroupAction(final IQueue queue) {
		super(queue, Actions.DELETE_CALL_LOG_GROUP);
	}

	@Override
	protected void addParameters(final Map<String, Object> parameters) {
		// The key is put even when no group was set, so "item" then maps to null.
		parameters.put("item",callLogGroup);
	}

	@Override
	public void setCallLogGroup(final ICallLogGroup callLogGroup) {
		this.callLogGroup = callLogGroup;
		
	}
}
