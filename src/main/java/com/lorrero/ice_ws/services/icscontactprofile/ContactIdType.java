/*
 * Lists the identifier kinds as constants whose text form is their constant name.
 */
package com.lorrero.ice_ws.services.icscontactprofile;

public enum ContactIdType {

    LOGIN_NAME,
    PHONE_NUMBER,
    EMAIL,
    COLLABORATION_ID,
    EXTERNAL_ID;

    /**
     * Matches the exact, case-sensitive constant name, e.g. "EMAIL". Any other text throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static ContactIdType fromString(String value) {
		return ContactIdType.valueOf(value);
	}

	public String getName()
	{
		return name();
	}


}
