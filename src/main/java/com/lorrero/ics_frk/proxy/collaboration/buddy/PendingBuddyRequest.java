package com.lorrero.ics_frk.proxy.collaboration.buddy;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.myic.util.StringUtils;

/**
 * Tracks one add or remove until the event pipe reports the buddy id. Each callback fires at most
 * once.
 */
public class PendingBuddyRequest {
	private boolean matched = false;
	private IContact contact;
	private String buddyId;
	private ICollaboration.ActionCallback callback;
	private boolean adding;

	public PendingBuddyRequest(IContact contact, String buddyId, ICollaboration.ActionCallback callback,
			boolean adding) {
		this.contact = contact;
		this.buddyId = buddyId;
		this.callback = callback;
		this.adding = adding;
	}

	//Marks the request as matched when the given id is the pending buddy's one
	public void matchBuddyId(String eventBuddyId) {
		// Empty ids never match, even against an empty pending id.
		if(StringUtils.isEmpty(eventBuddyId)) {
			return;
		}
		if(eventBuddyId.equals(buddyId)) {
			matched = true;
		}
	}

	public void notifyFailure() {
		ICollaboration.ActionCallback cb = callback;
		if(cb != null) {
			cb.onFailure();
			callback = null;
		}
	}

	/**
	 * Success needs a prior match. The favorite flag is set to the adding value before the
	 * callback runs.
	 */
	public void notifyCompletion() {
		if(matched && callback != null) {
			contact.setFavorite(adding);
			callback.onSuccess();
			callback = null;
		}
	}
}
