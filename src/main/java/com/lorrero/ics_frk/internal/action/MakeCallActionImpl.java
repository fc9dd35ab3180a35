/*
 * Publishes MAKE_CALL with callee, dialable and deviceId, extending AbstractAction directly
 * because it carries no session.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

public class MakeCallActionImpl extends AbstractAction implements MakeCallAction {

    private String callee;
    private boolean dialable;
    private String deviceId;

    public MakeCallActionImpl(IQueue queue) {
        super(queue, Actions.MAKE_CALL);
    }


    @Override
    protected void addParameters(Map<String, Object> parameterMap) {
        // All three keys are always sent: an unset callee or deviceId goes as null, and dialable
        // as false, its field default.
        parameterMap.put("callee", callee);
        parameterMap.put("dialable", dialable);
        parameterMap.put("deviceId", deviceId);
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void setCallee(String callee) {
        this.callee = callee;
    }

    @Override
    public void setDialable(boolean dialable) {
        this.dialable = dialable;
    }
}
