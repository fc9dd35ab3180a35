/*
 * Builds the delete-all-read-voice-mail action on AbstractAction for the given queue, with no
 * inputs.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

public class DeleteAllReadVoiceMailAction extends AbstractAction implements IDeleteAllReadVoiceMail {

	public DeleteAllReadVoiceMailAction(final IQueue queue) {
		super(queue, Actions.DELETE_ALL_READ_VOICE_MAIL);
	}
	
	/**
	 * Empty on purpose, since this action adds no entries to the parameter map.
	 */
	@Override
	protected void addParameters(final Map<String, Object> parameters) {
		
	}

}
