/*
 * Publishes RESTART_LOGIN with login and password keys, overriding the empty addParameters of
 * SimpleActionBase.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import java.util.Map;

public class RestartLoginActionImpl extends SimpleActionBase implements IDeviceIdentity {

    private String login;
    private String password;

    public RestartLoginActionImpl(IQueue queue) {
        super(queue, Actions.RESTART_LOGIN);
    }

    @Override
    protected void addParameters(Map<String, Object> parameterMap) {
        parameterMap.put("login", login);
        parameterMap.put("password", password);
    }

    @Override
    public void setDeviceId(String deviceId) {
        // The value passed as deviceId is what goes out under the password key.
        this.password = deviceId;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        // The phone number goes out under the login key.
        this.login = phoneNumber;

    }
}
