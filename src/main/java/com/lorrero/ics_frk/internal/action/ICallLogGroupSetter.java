package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;

/**
 * 
 * Action that have an ICallLogGroup parameter 
 *
 */
public interface ICallLogGroupSetter extends Action {

	/**
	 * Supplies the call log group the action operates on.
	 */
	void setCallLogGroup(ICallLogGroup item);

}
