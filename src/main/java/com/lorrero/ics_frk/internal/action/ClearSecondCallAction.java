/*
 * Ties Actions.CLEAR_SECOND_CALL and the given queue to SessionActionBase and adds no parameters
 * of its own.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class ClearSecondCallAction extends SessionActionBase implements IClearSecondCall {

	public ClearSecondCallAction(final IQueue queue) {
		super(queue, Actions.CLEAR_SECOND_CALL);
	}

}
