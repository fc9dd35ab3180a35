package com.lorrero.ics_frk.internal.action;

/**
 * Marker type for taking a call; no methods beyond ISessionSetter.
 */
public interface ITakeCall extends ISessionSetter {

}
