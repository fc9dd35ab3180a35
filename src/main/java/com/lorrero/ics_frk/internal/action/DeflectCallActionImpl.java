/*
 * Publishes DEFLECT_CALL with sessionId and target; target is sent as null if setTarget was never
 * called.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

public class DeflectCallActionImpl extends SessionActionBase implements DeflectCallAction {
    private String target;

    public DeflectCallActionImpl(IQueue queue) {
        super(queue, Actions.DEFLECT_CALL);

    }


    @Override
    protected void addParameters(Map<String, Object> parameterMap) {
        // super adds sessionId first, then the target key follows.
        super.addParameters(parameterMap);
        parameterMap.put("target", target);
    }

    @Override
    public void setTarget(String voiceMail) {
        this.target = voiceMail;
    }
}
