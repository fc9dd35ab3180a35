package com.lorrero.ics_frk.internal.action;

/**
 * Unlike ITransferCall, this extends ISessionSetter rather than ISessionControl.
 */
public interface ITransferConferenceCall extends ISessionSetter {

}
