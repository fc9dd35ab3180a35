/*
 * Two update states, DELIVERED and READ; parse accepts only the exact constant name and throws
 * otherwise.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

public enum UpdateState {

    DELIVERED,

    READ;

    public static UpdateState parse(String text) {
        return Enum.valueOf(UpdateState.class, text);
    }

	public String getName() {
		return name();
	}
	

}
