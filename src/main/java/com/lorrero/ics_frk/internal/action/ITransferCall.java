package com.lorrero.ics_frk.internal.action;

/**
 * Extends ISessionControl, not ISessionSetter like most other call action types.
 */
public interface ITransferCall extends ISessionControl {

}
