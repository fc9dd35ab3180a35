package com.lorrero.ics_frk.internal.action;

/**
 * Marker type for clearing the second call; no methods beyond ISessionSetter.
 */
public interface IClearSecondCall extends ISessionSetter {

}
