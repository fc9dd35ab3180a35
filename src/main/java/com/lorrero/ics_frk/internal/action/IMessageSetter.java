package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.proxy.communicationlog.CallLogGroup2;
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;

/**
 * Two independent setters: a group of items or a single message item.
 */
public interface IMessageSetter extends Action {

	 
	void setItems(CallLogGroup2 items);



	void setMessageItem(IMessageItem messageItem);
}
