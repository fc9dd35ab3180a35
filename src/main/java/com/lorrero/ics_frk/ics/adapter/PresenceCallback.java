/*
 * Turns the presence service's asynchronous reply into a list of PresenceEntry objects, one per
 * ImPresence in the response's order, and reports it through the adapter's notifyPresenceList with
 * a null error. A transport failure, or an IcsServiceException raised by checkResponse, is
 * reported instead as the error with a null list.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;

import com.lorrero.ice_ws.services.icspresence.GetPresenceResponse;
import com.lorrero.ice_ws.services.icspresence.ImPresence;
import com.lorrero.ice_ws.services.icspresence.IcsPresenceService;
import com.lorrero.ics_frk.proxy.presence.PresenceEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

class PresenceCallback extends IcsPresenceService.GetPresenceCallback {
	final PresenceAdapter adapter;
	final ResultCallback callback;

	PresenceCallback(PresenceAdapter adapter, IcsPresenceService service, ResultCallback callback) {
		// The enclosing IcsPresenceService instance must be supplied because GetPresenceCallback
		// is its inner class.
		service.super();
		this.adapter = adapter;
		this.callback = callback;
	}

	@Override
	protected void onFailure(Exception e) {
		super.onFailure(e);
		adapter.notifyPresenceList(callback, new IcsServiceException(e), null);
	}

	@Override
	protected void onResponse(GetPresenceResponse res) {
		super.onResponse(res);

		try {
			adapter.checkResponse(res);

			Vector<ImPresence> impList = res.getImPresences();
			// An empty ImPresence vector gives an empty list with no error.
			List<PresenceEntry> list = new ArrayList<PresenceEntry>();
			for (ImPresence imPresence : impList) {
				list.add(new PresenceEntry(imPresence));
			}
			adapter.notifyPresenceList(callback, null, list);
		} catch (IcsServiceException e) {
			adapter.notifyPresenceList(callback, e, null);
		}
	}
}
