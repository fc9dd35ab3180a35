/*
 * Session action that also carries the number a blind transfer goes to.
 */
package com.lorrero.ics_frk.internal.action;

public interface BlindTransferAction extends ISessionSetter {
    public void setTransferToPhoneNumber(String phoneNumber);
}
