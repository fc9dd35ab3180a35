/*
 * Asynchronous xml phone data per id: a fetch delivers a NomadicStateResult to a ResultCallback,
 * and submit and delete report through a CompletionCallback.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;

import com.lorrero.ice_ws.services.xmlphone.NomadicStateResult;

public interface XmlPhoneService {
    void fetchXmlPhoneData(String id, ResultCallback<NomadicStateResult> resultCallback);

    void submitXmlPhoneData(String id, CompletionCallback completionCallback, String first, String second);

    void deleteXmlPhoneData(String id, CompletionCallback completionCallback);
}
