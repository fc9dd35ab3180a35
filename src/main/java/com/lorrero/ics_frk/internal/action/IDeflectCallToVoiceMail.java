/*
 * Marker type for deflecting a call to voice mail; it declares no methods.
 */
package com.lorrero.ics_frk.internal.action;

public interface IDeflectCallToVoiceMail extends ISessionSetter {

}
