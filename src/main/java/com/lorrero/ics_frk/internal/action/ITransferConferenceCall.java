package com.lorrero.ics_frk.internal.action;

/**
 * Unlike ITransferCall, this extends SessionAction2 rather than ISessionControl.
 */
public interface ITransferConferenceCall extends SessionAction2 {

}
