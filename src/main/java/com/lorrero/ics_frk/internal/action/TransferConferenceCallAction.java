/*
 * Ties Actions.TRANSFER_CONFERENCE_CALL and the given queue to SessionActionBase and adds no
 * parameters.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class TransferConferenceCallAction extends SessionActionBase implements ITransferConferenceCall {

	public TransferConferenceCallAction(final IQueue queue) {
		super(queue, Actions.TRANSFER_CONFERENCE_CALL);
	}

}
