/*
 * Lists four contact id kinds and converts them to and from their constant names.
 */
package com.lorrero.ice_ws.services.icspresence;

public enum ContactIdType {
    LOGIN_NAME,
    PHONE_NUMBER,
    EMAIL,
    COLLABORATION_ID;

    /**
     * Enum.valueOf is case-sensitive, so "email" throws IllegalArgumentException, and a null name
     * throws NullPointerException.
     */
    public static ContactIdType fromName(String name)  {
       return Enum.valueOf(ContactIdType.class, name);
    }

    public String getName() {
        return super.name();
    }
}
