/*
 * Builds the delete-current-message action on AbstractAction for the given queue, taking no
 * inputs.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

public class DeleteCurrentMessageAction extends AbstractAction implements IDeleteCurrentMessage {

	public DeleteCurrentMessageAction(final IQueue queue) {
		super(queue, Actions.DELETE_CURRENT_MESSAGE);
	}
	
	/**
	 * Empty because this action puts nothing of its own into the parameter map.
	 */
	@Override
	protected void addParameters(final Map<String, Object> parameters) {
		
	}

}
