/*
 * Publishes BLINDTRANSFER_CALL with the sessionId from SessionActionBase and
 * transferToPhoneNumber.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

public class BlindTransferActionImpl extends SessionActionBase implements BlindTransferAction {

    private String transferToPhoneNumber;

    public BlindTransferActionImpl(IQueue queue) {
        super(queue, Actions.BLINDTRANSFER_CALL);
    }


    @Override
    protected void addParameters(Map<String, Object> parameterMap) {
        // Calling super first puts sessionId in the map; without it the number would be sent with
        // no session.
        super.addParameters(parameterMap);
        parameterMap.put("transferToPhoneNumber", transferToPhoneNumber);
    }

    @Override
    public void setTransferToPhoneNumber(String phoneNumber) {
        this.transferToPhoneNumber = phoneNumber;
    }
}
