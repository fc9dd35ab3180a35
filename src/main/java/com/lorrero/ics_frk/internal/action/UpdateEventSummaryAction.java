/*
 * Ties Actions.UPDATE_EVENT_SUMMARY_ACTION and the given queue to SimpleActionBase and adds no
 * parameters of its own.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class UpdateEventSummaryAction extends SimpleActionBase implements IUpdateEventSummary {

	public UpdateEventSummaryAction(final IQueue queue) {
		super(queue, Actions.UPDATE_EVENT_SUMMARY_ACTION);
	}

}
