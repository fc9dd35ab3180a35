package com.lorrero.ics_frk.internal.action;

/**
 * Marker type for clearing the second call; no methods beyond SessionAction2.
 */
public interface IClearSecondCall extends SessionAction2 {

}
