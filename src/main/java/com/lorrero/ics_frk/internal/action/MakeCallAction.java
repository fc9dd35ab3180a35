/*
 * Call-placing action set up with a device id, a callee and a dialable flag.
 */
package com.lorrero.ics_frk.internal.action;

public interface MakeCallAction extends Action {
    void setDeviceId(String deviceId);

    void setCallee(String callee);

    void setDialable(boolean b);
}
