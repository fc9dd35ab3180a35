/*
 * Builds the stop-directory-search action on AbstractAction for the given queue, with no inputs.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

public class StopDirectorySearchAction extends AbstractAction implements IStopDirectorySearch {

	public StopDirectorySearchAction(final IQueue queue) {
		super(queue, Actions.DIRECTORY_STOP_SEARCH_ACTION);
	}

	/**
	 * Empty because this action puts nothing of its own into the parameter map.
	 */
	@Override
	protected void addParameters(final Map<String, Object> parameters) {

	}

}
