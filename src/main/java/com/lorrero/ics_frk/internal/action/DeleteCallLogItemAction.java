/*
 * Sends Actions.DELETE_CALL_LOG_ITEM and passes the entry given through setCallLogItem under the
 * key "item".
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;

import java.util.Map;

public class DeleteCallLogItemAction extends AbstractAction implements ICallLogItemSetter {
	/**
	 * Stays null until setCallLogItem is called.
	 */
	private ICallLogItem callLogItem;

	public DeleteCallLogItemAction(final IQueue queue) {
		super(queue, Actions.DELETE_CALL_LOG_ITEM);
	}

	@Override
	protected void addParameters(final Map<String, Object> parameters) {
		// The key is always put, so "item" maps to null if no entry was set beforehand.
		parameters.put("item",callLogItem);
	}

	@Override
	public void setCallLogItem(final ICallLogItem item) {
		this.callLogItem = item;
		
	}
}
