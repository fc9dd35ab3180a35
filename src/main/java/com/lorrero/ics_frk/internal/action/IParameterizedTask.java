package com.lorrero.ics_frk.internal.action;

/**
 * Marker interface for session actions.
 *
 */
public interface IParameterizedTask extends ISessionSetter {
	
	
	
}
