/*
 * Ties Actions.CLEAR_CALL to the given queue and adds nothing, so all parameter handling comes
 * from SessionActionBase.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class ClearCallAction extends SessionActionBase implements SessionBoundAction {

	public ClearCallAction(final IQueue queue) {
		super(queue, Actions.CLEAR_CALL);
	}

}
