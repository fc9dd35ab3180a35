/*
 * Read-only view of one callback request: its number, contact and type.
 */
package com.lorrero.ics_frk.proxy.callbackrequest;

import com.lorrero.ice_ws.types.CallBackRequestType;
import com.lorrero.ics_frk.contact.IContact;

public interface CallBackRequest {
	String getNumber();
	
	IContact getContact();
	
	CallBackRequestType getType();
	
}
