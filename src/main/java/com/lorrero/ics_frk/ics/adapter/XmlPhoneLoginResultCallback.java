/*
 * Handles XmlPhoneClient's nomad logout reply with the same delivery methods as the login
 * callback. After the base handler runs, a wrapped error goes to deliverLoginError and an
 * AlcStatus goes to deliverLoginResult; nothing is logged.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;

import com.lorrero.ice_ws.services.xmlphone.AlcStatus;
import com.lorrero.ice_ws.services.xmlphone.XmlPhoneClient;

class XmlPhoneLoginResultCallback extends XmlPhoneClient.NomadLogoutCallback {

    final XmlPhoneAdapter adapter;
    final CompletionCallback callback;


    XmlPhoneLoginResultCallback(XmlPhoneAdapter adapter, XmlPhoneClient xmlphone, CompletionCallback callback) {
        // The qualified super call supplies the XmlPhoneClient enclosing instance required by the
        // inner superclass.
        xmlphone.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);
        adapter.deliverLoginError(callback, new IcsServiceException(exception));
    }

    @Override
    protected void onResult(AlcStatus result) {
        super.onResult(result);
        XmlPhoneAdapter.deliverLoginResult(adapter, callback, result);
    }
}
