/*
 * Contract for keeping a client-side list of callback requests in step with the server:
 * event-summary counts, fetching, deleting, invalidating and looking up by contact.
 */
package com.lorrero.ics_frk.proxy.callbackrequest;

import com.lorrero.ice_ws.services.icseventsummary.EventSummary;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.list.ItemList;

public interface CallBackRequestManager {

	void onEventSummary(EventSummary eventSummary);

	void requestCallBacks();

	void deleteCallBack(CallBackRequest item);

	void deleteAllCallBacks();

	ItemList<CallBackRequest> getCallBackItems();

	void invalidateCallBacks();

	CallBackRequest findCallBack(IContact contact);
}
