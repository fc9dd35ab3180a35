package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.proxy.communicationlog.CallLogGroup2;

/**
 * 
 * Action that have a CallLogGroup2 parameter 
 *
 */
public interface ICallLogGroupSetter extends Action {

	/**
	 * Supplies the call log group the action operates on.
	 */
	void setCallLogGroup(CallLogGroup2 item);

}
