/*
 * Builds a CallBackRequest from a web-service callback record. All three values are derived once
 * in the constructor and returned unchanged afterwards.
 */
package com.lorrero.ics_frk.proxy.callbackrequest;

import com.lorrero.ice_ws.types.CallBackRequestType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;

public class CallBackRequestItem implements CallBackRequest {

	private String number;
	private CallBackRequestType callBackType;
	private IContact contact;

	public CallBackRequestItem(com.lorrero.ice_ws.services.icscallbackrequest.CallBackRequest request) {
		// The number is normalised by NumberingUtils with the flag set to true. The contact
		// manager resolves the contact from the whole request, not just the number.
		number = NumberingUtils.formatNumber(request.getPhoneNumber(), true);
		callBackType = CallBackRequestType.parse(request.getType());
		contact = MyIcContext.getContactManager().contactForCallback(request);
	}

	@Override
	public IContact getContact() {
		return contact;
	}

	@Override
	public String getNumber() {
		return number;
	}

	@Override
	public CallBackRequestType getType() {
		return callBackType;
	}

}
