package com.lorrero.ics_frk.internal.action;

/**
 * BlindTransferActionImpl sends the number together with "sessionId".
 */
public interface BlindTransferAction extends SessionAction2 {
    public void setTransferToPhoneNumber(String phoneNumber);
}
