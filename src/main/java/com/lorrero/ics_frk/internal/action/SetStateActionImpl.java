/*
 * Publishes SET_STATE with a ForwardType under state and a number under number; the factory
 * returns it as IForwardSettings.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

public class SetStateActionImpl extends AbstractAction implements IForwardSettings {

    private ForwardType state;
    private String number;

    public SetStateActionImpl(IQueue queue) {
        super(queue, Actions.SET_STATE);

    }

    @Override
    protected void addParameters(Map<String, Object> parameterMap) {
        // Both keys are always sent, so a NO_FORWARD state still goes out with whatever number was
        // last set, or null.
        parameterMap.put("state", state);
        parameterMap.put("number", number);
    }

    @Override
    public void setForwardType(ForwardType forwardType) {
        this.state = forwardType;
    }

    @Override
    public void setForwardNumber(String forwardNumber) {
        this.number = forwardNumber;
    }
}
