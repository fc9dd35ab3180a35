/*
 * Session action type with nothing beyond setSession.
 */
package com.lorrero.ics_frk.internal.action;

public interface OverflowToVoiceMailAction extends ISessionSetter {
}
