package com.lorrero.ics_frk.internal.action;

/**
 * Marker type for taking a call; no methods beyond SessionAction2.
 */
public interface ITakeCall extends SessionAction2 {

}
