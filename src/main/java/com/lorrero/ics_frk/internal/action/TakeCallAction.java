/*
 * Ties Actions.TAKE_CALL and the given queue to SessionActionBase and adds nothing.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class TakeCallAction extends SessionActionBase implements ITakeCall {

	public TakeCallAction(final IQueue queue) {
		super(queue, Actions.TAKE_CALL);
	}

}
