/*
 * Publishes OVERFLOW_TO_VOICE_MAIL with the sessionId key from SessionActionBase;
 * createOverflowToVoiceMail returns it.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class OverflowToVoiceMailActionImpl extends SessionActionBase implements OverflowToVoiceMailAction {

    public OverflowToVoiceMailActionImpl(IQueue queue) {
        super(queue, Actions.OVERFLOW_TO_VOICE_MAIL);
    }
}
