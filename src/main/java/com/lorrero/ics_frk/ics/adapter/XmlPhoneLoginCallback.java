/*
 * Reports a nomad login through XmlPhoneClient to a CompletionCallback. Errors are logged at debug
 * level, wrapped and sent through deliverLoginError. An AlcStatus result is logged and passed to
 * deliverLoginResult, with no checkResponse step in this class.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.logging.LoggerHolder;
import app.service.result.CompletionCallback;

import com.lorrero.ice_ws.services.xmlphone.AlcStatus;
import com.lorrero.ice_ws.services.xmlphone.XmlPhoneClient;

class XmlPhoneLoginCallback extends XmlPhoneClient.NomadLoginCallback {

    final XmlPhoneAdapter adapter;
    final CompletionCallback callback;


    XmlPhoneLoginCallback(XmlPhoneAdapter adapter, XmlPhoneClient client, CompletionCallback callback) {
        // The qualified super call gives the inner superclass its enclosing XmlPhoneClient.
        client.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);
        LoggerHolder.getLogger().debug("XmlPhoneServiceAdapter", "ERROR nomadLogin", exception);
        adapter.deliverLoginError(callback, new IcsServiceException(exception));
    }

    @Override
    protected void onResult(AlcStatus result) {
        super.onResult(result);
        // The status is joined into the message by string concatenation, so its toString text is
        // what gets logged.
        LoggerHolder.getLogger().debug("XmlPhoneServiceAdapter", "nomadLogin SUCCESS : " + result);
        XmlPhoneAdapter.deliverLoginResult(adapter, callback, result);
    }
}
