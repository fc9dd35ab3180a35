/*
 * Sends Actions.TRANSFER_CALL through ActiveAndHeldSessionActionBase rather than the
 * single-session SessionActionBase.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class TransferCallAction extends ActiveAndHeldSessionActionBase implements ITransferCall {

	public TransferCallAction(final IQueue queue) {
		super(queue, Actions.TRANSFER_CALL);
	}

}
