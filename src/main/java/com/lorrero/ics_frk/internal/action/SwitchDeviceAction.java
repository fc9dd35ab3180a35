/*
 * Sends Actions.SWITCH_DEVICE with the inherited session parameters plus the target device id.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

public class SwitchDeviceAction extends SessionActionBase implements IOtherDeviceSetter {

	/**
	 * Stays null until setOtherDeviceId is called.
	 */
	private String otherDeviceId;
	
	public SwitchDeviceAction(final IQueue queue) {
		super(queue, Actions.SWITCH_DEVICE);
	}
	
	
	@Override
	protected void addParameters(final Map<String, Object> parameters) {
		// Super is called first so the map keeps whatever SessionActionBase adds.
		super.addParameters(parameters);
		// Always put, so the value is null if no device id was set.
		parameters.put("otherDeviceId",otherDeviceId);
	}


	@Override
	public void setOtherDeviceId(final String otherDeviceId) {
		this.otherDeviceId = otherDeviceId;
	}
	

}
