package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;

/**
 * 
 * Action that have a CallLog parameter 
 *
 */
public interface ICallLogItemSetter extends Action {

	/**
	 * Supplies the call log item the action operates on.
	 */
	void setCallLogItem(ICallLogItem item);

}
