package com.lorrero.ics_frk.internal.action;

/**
 * No methods of its own; it only adds the ISessionSetter type.
 */
public interface IVoiceMailSettings extends ISessionSetter {

}
