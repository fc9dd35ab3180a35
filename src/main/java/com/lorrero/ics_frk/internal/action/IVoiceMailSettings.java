package com.lorrero.ics_frk.internal.action;

/**
 * No methods of its own; it only adds the SessionAction2 type.
 */
public interface IVoiceMailSettings extends SessionAction2 {

}
