/*
 * Publishes RETRIEVE with a sessionId; the factory returns it from createVoiceMailSettings.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class RetrieveActionImpl extends SessionActionBase implements IVoiceMailSettings {

    public RetrieveActionImpl(IQueue queue) {
        super(queue, Actions.RETRIEVE);
    }
}
