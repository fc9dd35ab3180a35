/*
 * Sends Actions.DELETE_MESSAGE with a call-log group, a single message, or both, each under its
 * own key.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;

import java.util.Map;

public class DeleteMessageAction extends AbstractAction implements IMessageSetter {

	/**
	 * Sent as "items"; stays null unless setItems is called.
	 */
	private ICallLogGroup items;
	/**
	 * Sent as "item"; stays null unless setMessageItem is called.
	 */
	private IMessageItem messageItem;

	public DeleteMessageAction(final IQueue queue) {
		super(queue, Actions.DELETE_MESSAGE);
	}

	@Override
	protected void addParameters(final Map<String, Object> parameters) {
		// Each key is put only when its value is set, so an unset value leaves the key absent
		// rather than mapped to null.
		if (items != null) {
			parameters.put("items",items);
		}
		if (messageItem != null) {
			parameters.put("item",messageItem);
		}
	}

	@Override
	public void setItems(ICallLogGroup items) {
		this.items = items;
	}



	@Override
	public void setMessageItem(IMessageItem messageItem) {
		this.messageItem = messageItem;
	}
}
