/*
 * Sends Actions.DROP_PARTICIPANT with the inherited session parameters plus the participant id.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

public class DropParticipantAction extends SessionActionBase implements IParticipantSetter {
	private String participantId;

	public DropParticipantAction(final IQueue queue) {
		super(queue, Actions.DROP_PARTICIPANT);
	}
	
	@Override
	protected void addParameters(final Map<String, Object> parameters) {
		// Calls super first so whatever SessionActionBase puts into the map is kept.
		super.addParameters(parameters);
		// Put even if setParticipantId was never called, in which case the value is null.
		parameters.put("participantId",participantId);
	}

	@Override
	public void setParticipantId(final String participantId) {
		this.participantId = participantId;
	}
}
