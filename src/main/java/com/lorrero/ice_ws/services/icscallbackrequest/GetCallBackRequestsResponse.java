/*
 * Response to the fetch operation: the base ServiceResult fields plus a list of CallBackRequest
 * records. parseFields reads the base fields, then parses each cbr child element into the list in
 * document order. serialize writes the base fields and then the list under the same cbr tag, so
 * the two stay symmetric.
 */
package com.lorrero.ice_ws.services.icscallbackrequest;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetCallBackRequestsResponse extends ServiceResult {
    /**
     * Starts empty so that parseFields on a fresh instance can append without creating the list.
     */
    private Vector<CallBackRequest> callBackRequests = new Vector<CallBackRequest>();

    public static GetCallBackRequestsResponse parse(Element e) throws Exception {
        if(e==null){
            return null;
        }
        GetCallBackRequestsResponse x = new GetCallBackRequestsResponse();
        x.parseFields(e);
        return x;
    }

    @Override
    public void serialize(Element e) {
        super.serialize(e);
        if(callBackRequests!=null)
            DomHelper.appendList(e,"cbr",null,callBackRequests);
    }

    @Override
    public Element toElement(Element parent) {
        Element e = parent.getOwnerDocument().createElement("getCallBackRequestsResponse");
        serialize(e);
        return e;
    }

    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
        // With three cbr children the loop runs i = 0, 1, 2 and leaves three records in document
        // order; with no cbr children the list stays empty.
        NodeList list = DomHelper.childElements(e,"cbr");
        if(list!=null){
            for(int i=0;i<list.getLength();i++){
                Element item =(Element) list.item(i);
                // Appends rather than replaces, so each parseFields call adds to whatever the list
                // already holds.
                this.callBackRequests.addElement(CallBackRequest.parse(item));
            }
        }
    }

    public Vector<CallBackRequest> getCallBackRequests() {
        // Returns the stored list itself, so changes made by the caller show up in this response.
        return callBackRequests;
    }

    public void setCallBackRequests(Vector<CallBackRequest> callBackRequests) {
        this.callBackRequests = callBackRequests;
    }
}
