/*
 * Session action that also takes the id of another device.
 */
package com.lorrero.ics_frk.internal.action;

public interface IOtherDeviceSetter extends ISessionSetter {

	void setOtherDeviceId(String otherDeviceId);

}
