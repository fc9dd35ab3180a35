/*
 * Places a call through the TelephonyCallProxy from three map entries: the callee string, a
 * required dialable flag and a device id.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class DialHandler implements MessageHandler {

	private static final String CALLEE_KEY = "callee";
	private static final String DIALABLE_KEY = "dialable";
	private static final String DEVICE_ID_KEY = "deviceId";

	private TelephonyCallProxy telephony;

	public DialHandler(final TelephonyCallProxy telephony) {
		this.telephony = telephony;
	}

	@Override
	public void handle(final Map<String, Object> map) {
		final String callee = (String)map.get(CALLEE_KEY);
		// "dialable" is unboxed into a primitive, so a missing entry throws NullPointerException
		// before dial runs.
		boolean dialable = (Boolean)map.get(DIALABLE_KEY);
		// Unlike the flag, callee and deviceId may be absent and then reach dial as null.
		final String deviceId = (String)map.get(DEVICE_ID_KEY);
		telephony.dial(callee, dialable, deviceId);
	}

}
