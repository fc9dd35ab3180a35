/*
 * Session action that also takes the target string the call is deflected to.
 */
package com.lorrero.ics_frk.internal.action;

public interface DeflectCallAction extends ISessionSetter {
    void setTarget(String voiceMail);
}
