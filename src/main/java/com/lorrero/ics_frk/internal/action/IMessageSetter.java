/*
 * Action that can take a call-log group, a single message item, or both as the targets to delete.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;

public interface IMessageSetter extends Action {

	 
	void setItems(ICallLogGroup items);



	void setMessageItem(IMessageItem messageItem);
}
