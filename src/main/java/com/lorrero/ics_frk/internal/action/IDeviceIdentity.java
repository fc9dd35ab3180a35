/*
 * Action whose inputs are a device id and a phone number.
 */
package com.lorrero.ics_frk.internal.action;

public interface IDeviceIdentity extends Action {

	void setDeviceId(String deviceId);

	void setPhoneNumber(String phoneNumber);

}
