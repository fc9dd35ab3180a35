package com.lorrero.ics_frk.internal.action;

/**
 * DeflectCallActionImpl sends the target with "sessionId" under DEFLECT_CALL.
 */
public interface DeflectCallAction extends SessionAction2 {
    void setTarget(String voiceMail);
}
