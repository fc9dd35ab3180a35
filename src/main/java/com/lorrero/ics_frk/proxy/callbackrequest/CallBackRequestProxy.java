/*
 * Keeps a cached list of the current user's server-side callback requests and reports changes as
 * phone and phone-set events. Fetching and deleting go through an asynchronous CallbackService
 * keyed by the framework session id. Their callbacks update the list and the dashboard counter,
 * then emit success or failure tags. The dashboard callback count is shared state: event summaries
 * push new counts into it, and an external count that differs from the stored one marks the list
 * stale so requestCallBacks can refetch. Presence updates only re-notify list observers.
 */
package com.lorrero.ics_frk.proxy.callbackrequest;

import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.ics.adapter.IcsServiceException;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.provisioning.PBXtype;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.presence.PresenceService;
import com.lorrero.ics_frk.proxy.presence.PresenceService.UpdateListener;
import com.lorrero.ics_frk.user.IUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import app.ics.client.CallbackService;
import app.ics.client.ServiceFactory;
import app.logging.LoggerHolder;
import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;

public class CallBackRequestProxy implements CallBackRequestManager {

	private static final String TAG = "CallBackRequestProxy";
	private IUser user;
	private EventSender phoneEvents;
	private EventSender phoneSetEvents;
	/**
	 * Observed list whose stale flag says the items may no longer match the server and should be
	 * fetched again.
	 */
	private ArrayItemList<CallBackRequest> callBackItems = new ArrayItemList<CallBackRequest>();
	private FrameworkSession framework;
	private CallbackService service;
	private PresenceService presence;

	/**
	 * Creates the callback service from the registry. It also registers a presence listener that
	 * stays for the life of this object, so each presence change re-notifies list observers
	 * without a refetch.
	 */
	public CallBackRequestProxy(IQueue queue, FrameworkSession frameworkSession, ServiceFactory serviceFactory,
			ServiceRegistry registry, IUser user, PresenceService presence) {
		phoneEvents = new EventSender(queue, IEvent.Source.PHONE);
		phoneSetEvents = new EventSender(queue, IEvent.Source.PHONESET);
		this.framework = frameworkSession;
		this.user = user;
		this.service = serviceFactory.createCallbackService(registry);
		this.presence = presence;
		this.presence.addListener(new UpdateListener() {
			@Override
			public void onUpdate() {
				// presence changed, refresh callback items
				callBackItems.notifyChanged();
			}
		});
	}

	/**
	 * Clears the local list and sets the dashboard count to zero as an internal event, so the list
	 * is not marked stale.
	 */
	private void onDeleteAllSuccess() {
		LoggerHolder.getLogger().info(TAG,"deleteAllCallBackRequestsEnd");
		callBackItems.clear();
		notifyEventSummary(0, true);
	}

	private void onDeleteAllError(IcsServiceException e) {
		LoggerHolder.getLogger().error(TAG,"Unable to invoke deleteAllCallBackRequests", e);
		phoneEvents.emit(IEvent.Tag.CALLBACK_ALL_DELETE_FAILED);
	}

	/**
	 * After one deletion the item is removed locally and the dashboard count is decremented
	 * through updateCallBacks. Only then does the journal-delete event carry the deleted number.
	 */
	private void onDeleteItemDone(CallBackRequest item) {
		LoggerHolder.getLogger().info(TAG,"deleteCallBackItemEnd");
		callBackItems.removeItem(item);
		updateCallBacks();
		phoneEvents.emitWithExtra(IEvent.Tag.CALLBACK_ITEM_JOURNAL_DELETE,
				"callBackNumber", item.getNumber());
	}

	private void onDeleteItemError(IcsServiceException e) {
		LoggerHolder.getLogger().error(TAG,"Unable to delete callBack item",e);
		phoneEvents.emit(IEvent.Tag.CALLBACK_ITEM_DELETE_FAILED);
	}

	/**
	 * A set is used so a contact with several callbacks appears only once in the presence request.
	 */
	private Set<IContact> collectContactSet() {
		Set<IContact> set = new HashSet<>();
		for (CallBackRequest item : callBackItems.getItems()) {
			set.add(item.getContact());
		}
		return set;
	}

	/**
	 * Clears the stale flag before replacing the contents, because the new list mirrors the
	 * server.
	 */
	private void replaceCallBackItems(Vector<com.lorrero.ice_ws.services.icscallbackrequest.CallBackRequest> icsDelegateRequests) {
		callBackItems.setStale(false);
		List<CallBackRequest> list = new ArrayList<CallBackRequest>();
		for (com.lorrero.ice_ws.services.icscallbackrequest.CallBackRequest item : icsDelegateRequests) {
			list.add(new CallBackRequestItem(item));
		}
		callBackItems.setItems(list);
	}

	/**
	 * Decrements the dashboard count, clamped at zero: 3 becomes 2, while 0 or -1 become 0.
	 */
	private void updateCallBacks() {
		LoggerHolder.getLogger().info(TAG,"updateCallBacks");
		int count = user.getDashboard().getCallbacks() -1;
		notifyEventSummary(count < 0 ?0:count, true);
	}

	/**
	 * An external event whose count differs from the dashboard count marks the cache stale;
	 * internal events never do. The boolean returned by setCallbacks is forwarded as newEvents
	 * together with the count.
	 */
	private void notifyEventSummary(int elementsCount, boolean internalEvent) {
		LoggerHolder.getLogger().info(TAG,"EventSummaryEvent: "+ elementsCount + " callbacks");

		if (!internalEvent) {
			// invalidate cached items on eventSummary
			if (user.getDashboard().getCallbacks() != elementsCount) {
				callBackItems.setStale(true);
			}
		}

		boolean newEvents = user.getDashboard().setCallbacks(elementsCount);

		phoneSetEvents.emitWithExtras(IEvent.Tag.PHONESET_CALLBACK_NOTIFY,
				new String[] { "newEvents", "elementsCount", "internalEvent" },
				new Object[] { newEvents, elementsCount, internalEvent });
	}

	@Override
	public void onEventSummary(com.lorrero.ice_ws.services.icseventsummary.EventSummary eventSummary) {
		if (eventSummary == null) {
			return;
		}

		// A missing resynchronization flag counts as false.
		boolean forReSynchronization = eventSummary.getForResynchronization() != null? eventSummary.getForResynchronization().booleanValue() : false ;

		// Only OXE and OXE flex-office users take callback counts from summaries; for other users
		// the summary is ignored.
		if (eventSummary.getCallBackRequestsNb() != null && (user.getUserType() == UserType.OXE || user
				.getUserType() == UserType.OXE_FLEXOFFICE)) {
			int callBackItems = eventSummary.getCallBackRequestsNb().intValue();
			int oldCallbackItems = user.getDashboard().getCallbacks();
			// Notifies only on a changed count or a forced resynchronization. A previous count of
			// -1 is treated as internal, so old -1 and new 4 notifies without staling the list,
			// while old 2 and new 4 marks it stale.
			if (callBackItems != oldCallbackItems || forReSynchronization) {
				boolean internalEvent = oldCallbackItems == -1 ? true : false;
				notifyEventSummary(callBackItems, internalEvent);
			}
		}

	}

	@Override
	public void requestCallBacks() {
		// For non-OXE PBX types nothing is fetched: the list is marked fresh and CALLBACK_RECEIVED
		// is emitted at once.
		if (MyIcContext.getConfiguration().getClientManagementConfig().getPbxType() != PBXtype.OXE_NODE) {
			LoggerHolder.getLogger().info(TAG,"User is not an OXE user");
			callBackItems.setStale(false);
			phoneEvents.emit(IEvent.Tag.CALLBACK_RECEIVED);
			return;
		}

		ResultCallback<Vector<com.lorrero.ice_ws.services.icscallbackrequest.CallBackRequest>> resultCallback = new ResultCallback<Vector<com.lorrero.ice_ws.services.icscallbackrequest.CallBackRequest>>() {
			@Override
			public void onResult(ServiceResult<Vector<com.lorrero.ice_ws.services.icscallbackrequest.CallBackRequest>> result) {
				if (result.hasException()) {
					LoggerHolder.getLogger().error(TAG,"Unable to request callBack requests",result.getException());
					phoneEvents.emit(IEvent.Tag.CALLBACK_FAILED);
				} else {
					Vector<com.lorrero.ice_ws.services.icscallbackrequest.CallBackRequest> icsDelegateList = result.getData();
					replaceCallBackItems(icsDelegateList);
					phoneEvents.emit(IEvent.Tag.CALLBACK_RECEIVED);
				}
				// Runs after success and failure alike; after a failure it asks presence for the
				// contacts of the items already cached.
				presence.requestPhonePresence(collectContactSet(), null);
			}
		};
		service.listCallbackRequests(framework.getSessionId(), resultCallback);
	}

	@Override
	public void deleteCallBack(CallBackRequest item) {
		LoggerHolder.getLogger().info(TAG,"deleteCallBackRequestItem");
		// The server identifies the request by its number and type string. The local item is
		// removed only when the completion reports no exception.
		this.service.deleteCallbackRequest(framework.getSessionId(),
				item.getNumber(),
				item.getType().toString(),
				new CompletionCallback() {
					@Override
					public void onResult(ServiceError error) {
						if (error.hasException()) {
							onDeleteItemError(error.getException());
						} else {
							onDeleteItemDone(item);
						}
					}
				});

	}

	@Override
	public void deleteAllCallBacks() {
		LoggerHolder.getLogger().info(TAG,"deleteAllCallBackRequests");
		service.deleteAllCallbackRequests(framework.getSessionId(), new CompletionCallback() {
			@Override
			public void onResult(ServiceError error) {
				if (error.hasException()) {
					onDeleteAllError(error.getException());
				} else {
					onDeleteAllSuccess();
				}
			}
		});
	}

	/**
	 * Only marks the cache stale; a later requestCallBacks refreshes it.
	 */
	@Override
	public void invalidateCallBacks() {
		callBackItems.setStale(true);
	}

	@Override
	public CallBackRequest findCallBack(IContact contact) {
		// Matches by reference identity, so the caller must pass the same instance the contact
		// manager returned. Returns the first match, or null if there is none.
		for (CallBackRequest item : callBackItems.getItems()) {
			if (item.getContact() == contact) {
				return item;
			}
		}
		return null;
	}

	@Override
	public ArrayItemList<CallBackRequest> getCallBackItems() {
		return callBackItems;
	}

}
