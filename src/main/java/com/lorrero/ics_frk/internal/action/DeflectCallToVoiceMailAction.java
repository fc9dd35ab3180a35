/*
 * Ties Actions.DEFLECT_CALL_TO_VOICE_MAIL to the given queue, reusing SessionActionBase for all of
 * its parameters and adding no fields.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class DeflectCallToVoiceMailAction extends SessionActionBase implements IDeflectCallToVoiceMail {

	public DeflectCallToVoiceMailAction(final IQueue queue) {
		super(queue, Actions.DEFLECT_CALL_TO_VOICE_MAIL);
	}

}
