/*
 * Holds one dial-in entry: a type label, a phone number and a toll-free flag, all set by the
 * constructor and read back through getters.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

public class ConfDialInfo {
    private final boolean tollFree;
    private String type;
    private String number;

    public ConfDialInfo(String type, String number, boolean tollFree) {
        this.type = type;
        this.number = number;
        this.tollFree = tollFree;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public boolean isTollFree() {
        return tollFree;
    }

}
