/*
 * Reports the nomadic-state query on XmlPhoneClient to a ResultCallback through XmlPhoneAdapter's
 * static helpers. When the converted status passes checkResponse, deliverStateResult gets the full
 * NomadicStateResult. For transport errors or a rejected status, deliverStateError gets an
 * IcsServiceException.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;

import com.lorrero.ice_ws.services.ServiceResult;
import com.lorrero.ice_ws.services.xmlphone.NomadicStateResult;
import com.lorrero.ice_ws.services.xmlphone.XmlPhoneClient;

class XmlPhoneGetCallback extends XmlPhoneClient.GetNomadicStateCallback {

    final XmlPhoneAdapter adapter;
    final ResultCallback callback;

    XmlPhoneGetCallback(XmlPhoneAdapter adapter, XmlPhoneClient client, ResultCallback callback) {
        // The qualified super call supplies the XmlPhoneClient instance that the inner superclass
        // needs as its enclosing instance.
        client.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);
        XmlPhoneAdapter.deliverStateError(adapter, callback, new IcsServiceException(exception));
    }

    @Override
    protected void onResult(NomadicStateResult result) {
        super.onResult(result);

        // Validation runs on the status after conversion to ServiceResult, not on the result
        // object itself.
        ServiceResult status = XmlPhoneAdapter.toServiceResult(adapter, result.getStatus());
        try {
            adapter.checkResponse(status);
            // On success the whole result object is handed over, not only its status.
            XmlPhoneAdapter.deliverStateResult(adapter, callback, result);
        } catch (IcsServiceException ex) {
            XmlPhoneAdapter.deliverStateError(adapter, callback, ex);
        }
    }
}
