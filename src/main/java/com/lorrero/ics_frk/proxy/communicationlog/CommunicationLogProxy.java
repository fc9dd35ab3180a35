/*
 * Keeps a local, paged list of call log items in step with a remote call log service and turns
 * service results into events. Every service request goes through selectCallLogService with the
 * session id, and its callback sends success to a handle...End method that updates the shared
 * callLogItems list and failure to a handle...Error method that emits a failure event. Several
 * success paths end in publishUnansweredCalls, which recounts unread items and pushes that count
 * to the user dashboard and the phone set. Page downloads track a record offset and a full-page
 * flag, retry a failed page once after a timer delay, and on success ask for presence and contact
 * updates for the listed callers.
 */
package com.lorrero.ics_frk.proxy.communicationlog;

import app.ics.client.CallLogService;
import app.ics.client.ServiceFactory;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.icseventsummary.EventSummary;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.ContactSearchManager;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.ics.adapter.IcsServiceException;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.internal.event.IEvent.Source;
import com.lorrero.ics_frk.internal.event.IEvent.Tag;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.presence.PresenceService;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * All list changes go through the single callLogItems instance, which getCallLogItems hands out
 * directly.
 */
public class CommunicationLogProxy implements CommunicationLogService {
	
	/**
	 * Logger tag
	 */
	private static final String LOG_TAG = "CommunicationLogProxy";
		
	public static final int DEFAULT_RETRY_COUNT = 3;

	/**
	 * Timer of the pending page retry, or null; each failed page request cancels the previous
	 * timer before scheduling, so this field holds at most one.
	 */
	private Timer retryTimer;

	/** List of callLogs */
	private final ArrayItemList<ICallLogItem> callLogItems = new ArrayItemList<ICallLogItem>();
	
	/** True when the last page came full, so more Call Log items may follow */
	private boolean fullPageLoaded = false;
	
	/** Page index of the next scheduled page download */
	private int nextPageIndex = 0;

	/** Delay before retry, in seconds */
	protected long retryDelaySeconds = 3;

	/**
	 * Every service call passes subscriber.getSessionId(), and the REST service is built with this
	 * session.
	 */
	private final FrameworkSession subscriber;
	/**
	 * Receives the callers' contacts after each loaded page; the success callback skips it when
	 * null.
	 */
	private final ContactSearchManager contactNotifier;
	
	/**
	 * Both services are built in the constructor; selectCallLogService decides on each call which
	 * one is used.
	 */
	private final CallLogService legacyCallLogService;
	private final CallLogService restCallLogService;

	/**
	 * Its updates trigger a list change signal, and it receives presence requests for contacts of
	 * loaded items.
	 */
	private final PresenceService presenceProxy;

/*
 * --------------------------------------------------------------------------
 * CONSTRUCTORS
 * --------------------------------------------------------------------------
 */ 
	
	/**
	 * Initialize the Communication Log Proxy
	 */
	public CommunicationLogProxy(IQueue queue, FrameworkSession subscriber, ServiceFactory serviceFactory, ServiceRegistry serviceRegistry, IUser model, PresenceService presenceService, ContactSearchManager contactSearchManager) {
		// Source.PHONE events report call log results; Source.PHONESET events carry the unanswered
		// call count.
		this.phoneEvents = new EventSender(queue, Source.PHONE);
		this.phoneSetEvents = new EventSender(queue, Source.PHONESET);
		this.subscriber = subscriber;
		this.serviceRegistry = serviceRegistry;
		this.contactNotifier = contactSearchManager;
		this.user = model;
		
		// create service
		this.legacyCallLogService = serviceFactory.createCallLogService(serviceRegistry);
		
		// Built even when no REST URL is registered; it is only used once the registry returns
		// one.
		this.restCallLogService = 
				serviceFactory.createHttpCallLogService(
						subscriber,
						serviceRegistry,
						MyIcContext.getInfrastructure().getHttpClientFactory());
		
		// listen to presence updates to update the call log item list
		this.presenceProxy = presenceService;
		// The listener only calls notifyChanged; no item is changed or reloaded, so list listeners
		// get a change signal on every presence update.
		this.presenceProxy.addListener(new PresenceService.UpdateListener() {
			@Override
			public void onUpdate() {
				callLogItems.notifyChanged();
			}			
		});
	}

	/**
	 * Success path of acknowledgeAllCallLogItems: every unread local item is marked before the
	 * recount, so publishUnansweredCalls sees the marked state; unlike a single acknowledgement,
	 * no success event is emitted.
	 */
	private void handleAcknowledgeAllEnd() {
		LoggerHolder.getLogger().info(LOG_TAG, "acknowledgeAllCallLogItemEnd");
		for (ICallLogItem logItem : this.callLogItems.getItems())  {
			if (logItem.isUnread()) {
				logItem.setMarked(true);
			}
		}
		
		publishUnansweredCalls();
		this.callLogItems.notifyChanged();
	}

	/**
	 * The local list is left unchanged; the event carries the service result code.
	 */
	private void handleAcknowledgeAllError(IcsServiceException e) {
		LoggerHolder.getLogger().error(LOG_TAG, "Unable to acknowledge all Call Log Item", e);
		this.phoneEvents.emitWithExtra(Tag.COMMLOG_LOG_ITEM_ACKNOWLEDGE_ALL_FAILED, "errorCode", e.getResultCode());
	}

	/**
	 * Sends the ids of the given items to updateCallLogs and on success marks exactly those items.
	 * An empty list returns before any service call, so no success or failure event follows; only
	 * the group path can produce one, since collectSameCallerItems always includes the item
	 * itself.
	 */
	private void acknowledgeItems(final List<ICallLogItem> items) {
		if (items.size() == 0) {
			LoggerHolder.getLogger().info(LOG_TAG, "nothing to acknowledge");
			return;
		}
		
		final Vector<Long> itemIdVector = toItemIds(items);
		selectCallLogService().updateCallLogs(this.subscriber.getSessionId(), itemIdVector, new CompletionCallback() {
			
			@Override
			public void onResult(ServiceError result) {
				if (result.hasException()) {
					handleAcknowledgeError(result.getException());
				} else {
					handleAcknowledgeEnd(items);
				}
			}
		});
	}

	private synchronized void handleAcknowledgeEnd(List<ICallLogItem> items) {
		LoggerHolder.getLogger().info(LOG_TAG, "acknowledgeCallLogItemEnd");
		
		for (ICallLogItem item : items) {
			item.setMarked(true);
		}

		// The recount runs after marking so the published count includes this acknowledgement.
		publishUnansweredCalls();
		
		this.callLogItems.notifyChanged();		
		// Emitted after the list and count are updated, so handlers of this event can read the new
		// state.
		this.phoneEvents.emit(Tag.COMMLOG_LOG_ITEM_ACKNOWLEDGE);
	}

	private void handleAcknowledgeError(IcsServiceException e) {
		LoggerHolder.getLogger().error(LOG_TAG, "Unable to acknowledge Call Log Item", e);
		this.phoneEvents.emitWithExtra(Tag.COMMLOG_LOG_ITEM_ACKNOWLEDGE_FAILED, "errorCode", e.getResultCode());
	}

	/**
	 * Clears the local list, so the following recount publishes 0.
	 */
	private synchronized void handleDeleteAllEnd() {
		LoggerHolder.getLogger().info(LOG_TAG, "deleteAllInOutCallLogsEnd");
		
		this.callLogItems.clear();
		publishUnansweredCalls();
	}

	/**
	 * Only the tag is emitted; unlike the item errors, no result code is attached.
	 */
	private void handleDeleteAllError(IcsServiceException e) {
		LoggerHolder.getLogger().error(LOG_TAG, "Unable to clear in out call logs", e);
		this.phoneEvents.emit(Tag.COMMLOG_LOG_DELETE_ALL_FAILED);
	}

	/**
	 * Marks the unread local items and republishes the count from the list.
	 */
	private void handleDeleteMissedEnd() {
		LoggerHolder.getLogger().info(LOG_TAG, "deleteAllMissedCallLogsEnd");
		for (ICallLogItem logItem : this.callLogItems.getItems())  {
			if (logItem.isUnread()) {
				logItem.setMarked(true);
			}
		}
		this.callLogItems.notifyChanged();
		// Emitted before the count is republished.
		this.phoneEvents.emit(Tag.COMMLOG_LOG_MISSED_DELETED);
		publishUnansweredCalls();
	}


	private void handleDeleteMissedError(IcsServiceException e) {
		LoggerHolder.getLogger().error(LOG_TAG, "Unable to clear missed call logs", e);
		this.phoneEvents.emit(Tag.COMMLOG_LOG_DELETE_MISSED_FAILED);
	}
	
	/**
	 * Mirrors deleteCallLogItems, which sent only missed entries: only those are removed locally,
	 * and each is cast to ICallLogItem, so group entries must implement it.
	 */
	private synchronized void handleDeleteItemsEnd(ICallLogGroup group) {
		LoggerHolder.getLogger().info(LOG_TAG, "deleteCallLogItemEnd");
			
		List<CallLogEntry> items = group.getItems().getItems();
		for (CallLogEntry item : items) {
			if (item.isMissed()) {
				ICallLogItem missedCall = (ICallLogItem)item;
				this.callLogItems.removeItem(missedCall);
			}
		}
		
		// Runs after the removal loop so each recount sees the reduced list;
		// publishUnansweredCalls is called once per missed unread entry of the group, and not at
		// all when none was unread.
		for (CallLogEntry item : items) {
			if (item.isMissed() && ((ICallLogItem)item).isUnread()) {
				publishUnansweredCalls();
			}
		}
		
	}

	/**
	 * No local change; the event carries the service result code.
	 */
	private void handleDeleteItemsError(IcsServiceException e) {
		LoggerHolder.getLogger().error(LOG_TAG, "Unable to delete call log item", e);
		this.phoneEvents.emitWithExtra(Tag.COMMLOG_LOG_ITEM_DELETE_FAILED, "errorCode", e.getResultCode());
	}

	/**
	 * The count is republished only when the removed item was unread, since removing a read item
	 * cannot change the unread total; the journal event carries the deleted item's id.
	 */
	private synchronized void handleSingleItemDeleteEnd(ICallLogItem item) {
		LoggerHolder.getLogger().info(LOG_TAG, "deleteCallLogItemEnd");
		this.callLogItems.removeItem(item);
		if (item.isUnread()) {
			publishUnansweredCalls();
		}
		
		this.phoneEvents.emitWithExtra(Tag.COMMLOG_LOG_ITEM_JOURNAL_DELETE, "logId", item.getItemId());
		
	}

	/**
	 * Emits both the generic item-delete failure and the journal failure, each with the same
	 * result code.
	 */
	private void handleSingleItemDeleteError(IcsServiceException e) {
		LoggerHolder.getLogger().error(LOG_TAG, "Unable to delete call log item", e);
		this.phoneEvents.emitWithExtra(Tag.COMMLOG_LOG_ITEM_DELETE_FAILED, "errorCode", e.getResultCode());
		this.phoneEvents.emitWithExtra(Tag.COMMLOG_LOG_ITEM_JOURNAL_DELETE_FAILED, "errorCode", e.getResultCode());
	}
	
	/**
	 * Picks the group's entries that are both unread and missed, cast to ICallLogItem. Example:
	 * entries (missed, unread), (missed, read) and (answered, unread) give a list holding only the
	 * first.
	 */
	private List<ICallLogItem> collectUnacknowledgedItems(ICallLogGroup group) {
		List<ICallLogItem> unacknowledged = new ArrayList<ICallLogItem>();
		
		for (CallLogEntry item : group.getItems().getItems()) {
			if (item.isUnread() && item.isMissed()) {
				unacknowledged.add((ICallLogItem)item);
			}
		}
		
		return unacknowledged;
	}
	
	/**
	 * Starts with the given item, read or not, then adds every other unread list item with the
	 * same non-empty phone number. Example: item id 7 with number X and list items id 9 (X,
	 * unread) and id 11 (X, read) give ids 7 and 9.
	 */
	private synchronized List<ICallLogItem> collectSameCallerItems(ICallLogItem item) {
		
		List<ICallLogItem> callers = new ArrayList<ICallLogItem>();
		callers.add(item);
		
		if (this.callLogItems.getCount()==0) {
			return callers;
		}
		
		LoggerHolder.getLogger().verbose(LOG_TAG, "There is "+ this.callLogItems.getCount() + " items to parse");
		for (ICallLogItem callLogItem : this.callLogItems.getItems()) {
			// Items without a number are skipped, so an empty number never counts as the same
			// caller.
			if (StringUtils.isNullOrEmpty(callLogItem.getPhoneNumber())) {
				continue;
			}
			if (!callLogItem.isUnread()) {
				continue;
			}
			LoggerHolder.getLogger().verbose(LOG_TAG, "item is " + callLogItem.getPhoneNumber());
			// The id check keeps the given item from being added a second time when it is also in
			// the list.
			if (item.getItemId() != callLogItem.getItemId() && callLogItem.getPhoneNumber().equals(item.getPhoneNumber())) {
				LoggerHolder.getLogger().verbose(LOG_TAG, "Same caller detected");
				callers.add(callLogItem);
			}
		}
		return callers;
	}
	
	/**
	 * Keeps the order of the given items; updateCallLogs and deleteCallLogs take the ids as a
	 * Vector<Long>.
	 */
	private Vector<Long> toItemIds(List<ICallLogItem> items) {
		Vector<Long> ids = new Vector<Long>();
		for (ICallLogItem item : items) {
			ids.add(item.getItemId());
		}
		
		return ids;
	}

/*
 * --------------------------------------------------------------------------
 * INTERNAL METHODS
 * --------------------------------------------------------------------------
 */ 

	/** Select which service to use */
	private CallLogService selectCallLogService() {
		// Checked on every call: once the registry has a URL for the REST tag, later requests go
		// to the REST service, and back to the legacy one if the lookup returns null again.
		CallLogService callLogService = legacyCallLogService;
		
		if (this.serviceRegistry.getServiceUrl(IcsServiceTag.ICS_COMMUNICATION_LOG_REST) != null) {
			callLogService = restCallLogService;
		}
		
		return callLogService;
	}

/*
 ---------------------------------------------------------
 requestCallLogsPageWithRetry
 requestCallLogsPage
 ---------------------------------------------------------			
 */
	
	private void requestCallLogsPageWithRetry(int offset) {
		// Entry point of both public download methods, so the first failure of a page schedules
		// one delayed retry.
		requestCallLogsPage(offset, true);
	}

	/**
	 * Each request gets its own callback holding its offset and retry flag, so the result handler
	 * and a retry use this offset even if nextPageIndex has moved since.
	 */
	private synchronized void requestCallLogsPage(int offset, boolean retry) {
		CallLogsRequestCallback callback =
				new CallLogsRequestCallback(this, retry, offset); 
				 
		// request call logs
		selectCallLogService().fetchCallLogs(
				this.subscriber.getSessionId(),
				offset,
				callback);
				
	}	
	
	/**
	 * Offset 0 replaces the list and resets the paging position; any other offset appends and
	 * advances it.
	 */
	private synchronized void handleCallLogsRetrieved(CallLogs callLogGroup, int offset) {

		LoggerHolder.getLogger().info(LOG_TAG, "retrieveCallLogsEnd");
		
		// A page is full when its record count equals countCallLogs(). Example with 20: offset 0
		// returning 20 sets nextPageIndex to 20, offset 20 returning 20 moves it to 40, and a page
		// of 7 clears the flag and leaves it at 40.
		this.fullPageLoaded = callLogGroup.getInitialCount()==selectCallLogService().countCallLogs();
		
		if (this.fullPageLoaded) {
			if (offset==0) {
				this.nextPageIndex = selectCallLogService().countCallLogs();
			}
			else {
				this.nextPageIndex += selectCallLogService().countCallLogs();
			}
		}
		
		// Fresh data clears the stale flag that notifyMissedCallsChanged may have set.
		this.callLogItems.setStale(false);
		if (offset==0) {
			this.callLogItems.setItems(callLogGroup.getCallRecords());
		}
		else {
			this.callLogItems.addItems(callLogGroup.getCallRecords());
		}
	}

	/**
	 * Updates the dashboard count and emits PHONESET_UNANSWERED_CALL_NOTIFY with newEvents from
	 * the dashboard, the count, and forceRefresh as internalEvent.
	 */
	private void notifyMissedCallsChanged(int missedCalls, boolean forceRefresh) {
		LoggerHolder.getLogger().info(LOG_TAG, "EventSummaryEvent: " + missedCalls + " missed calls");
		
		// A server count (forceRefresh false) that differs from the dashboard means the loaded
		// list is out of date, so it is flagged stale. Example: dashboard 2 and server 5 flag it;
		// 5 and 5 do not.
		if (!forceRefresh && this.user.getDashboard().getUnansweredCalls() != missedCalls) {
			this.callLogItems.setStale(true);
		}
		
		// update the user model
		boolean newEvents = this.user.getDashboard().updateUnansweredCalls(missedCalls);
		
		// notify the phone with an unanswered call event
		this.phoneSetEvents.emitWithExtras(Tag.PHONESET_UNANSWERED_CALL_NOTIFY, new String[]{"newEvents", "elementsCount", "internalEvent"}, new Object[]{newEvents, missedCalls, forceRefresh});
	}
	
	/**
	 * Recounts from the local list and passes forceRefresh true, so a count taken from the list
	 * never flags that same list stale. Example: three items, two unread, publishes 2.
	 */
	private synchronized void publishUnansweredCalls() {
		LoggerHolder.getLogger().info(LOG_TAG, "updateUnansweredCalls");
		
		int elementsCount = 0;
		for (ICallLogItem item : this.callLogItems.getItems()) {
			if (item.isUnread()) {
				elementsCount++;
			}
		}
		
		notifyMissedCallsChanged(elementsCount, true);
	}
	
	@Override
	public ArrayItemList<ICallLogItem> getCallLogItems() {
		return this.callLogItems;
	}

    /**
     * Gathers contacts of single-party, non-anonymous items across the whole list, not only the
     * last page; the set drops repeats by IContact equality.
     */
    public Set<IContact> collectContacts() {
    	Set<IContact> contacts = new HashSet<IContact>();
    	for (ICallLogItem callLogItem : this.callLogItems.getItems()) {
    		if (!callLogItem.isMultiParty() && !callLogItem.isAnonymous()) {
    			contacts.add(callLogItem.getContact());
    		}
    	}
    	return contacts;
    }
	
	@Override
	public void onEventSummaryChanged(EventSummary event) {
		
		if (event==null) {
			return;
		}
		LoggerHolder.getLogger().info(LOG_TAG, "onEventSummaryChanged");
		boolean resynch = false;
		// Both summary fields are boxed and tested for null before unboxing, so a missing field
		// neither throws nor counts as a change.
		if (event.getForResynchronization()!=null) {
			resynch = event.getForResynchronization();
		}
		if (event.getMissedCallsNb()!=null) {
			int missedCalls = event.getMissedCallsNb();
			int curMissedCalls = this.user.getDashboard().getUnansweredCalls();
			// Example: dashboard 3 and summary 3 do nothing unless resynch is set; a dashboard
			// value of -1 passes forceRefresh true, so the list is not flagged stale.
			if (missedCalls != curMissedCalls || resynch) {
				notifyMissedCallsChanged(missedCalls, curMissedCalls==-1?true:false);
			}
		}	
	}
	
	/** 
	 * Delete a list of missed call log 
	 */ 
	@Override
	public void deleteCallLogItems(final ICallLogGroup group) {
		LoggerHolder.getLogger().info(LOG_TAG, "deleteCallLogItem");
		
		// Only missed entries are sent; with none, the method returns without a service call or
		// any event.
		Vector<Long> logIds = new Vector<Long>();
		List<CallLogEntry> items = group.getItems().getItems();
		for (CallLogEntry item : items) {
			if (item.isMissed()) {
				logIds.add(((ICallLogItem)item).getItemId());
			}
		}
		
		if (logIds.isEmpty()) {
			return;
		}
				
		selectCallLogService().deleteCallLogs(
				this.subscriber.getSessionId(),
				logIds,
				new CompletionCallback() {
			
			@Override
			public void onResult(ServiceError result) {
				if (result.hasException()) {
					handleDeleteItemsError(result.getException());
				}
				else {
					handleDeleteItemsEnd(group);
				}
			}
		});
	}

	/** 
	 * Delete a single call log item 
	 */ 
	@Override
	public void deleteCallLogItem(final ICallLogItem item) {
		LoggerHolder.getLogger().info(LOG_TAG, "deleteCallLogItem");
		
		Vector<Long> logIds = new Vector<Long>();
		// On success the handler removes this same item object from the local list.
		logIds.add(item.getItemId());
		
		selectCallLogService().deleteCallLogs(
				this.subscriber.getSessionId(),
				logIds,
				new CompletionCallback() {
			
			@Override
			public void onResult(ServiceError result) {
				if (result.hasException()) {
					handleSingleItemDeleteError(result.getException());
				}
				else {
					handleSingleItemDeleteEnd(item);
				}
			}
		});
	}	

	@Override
	public void deleteAllMissedCallLogs() {
		LoggerHolder.getLogger().info(LOG_TAG, "deleteAllMissedCallLogs");

		// Uses markCallLogsRead with true and CallDirection.IN; on success local unread items are
		// marked, and none is removed.
		selectCallLogService().markCallLogsRead(
				this.subscriber.getSessionId(), 
				true, 
				CallDirection.IN.toString(), 
				new CompletionCallback() {
			
			@Override
			public void onResult(ServiceError result) {
				if (result.hasException()) {
					handleDeleteMissedError(result.getException());
				}
				else {
					handleDeleteMissedEnd();
				}
			}
		});
	}

	/**
	 * Acknowledge a group of call logs
	 */
	@Override
	public void acknowledgeCallLogItems(ICallLogGroup group) {
		LoggerHolder.getLogger().info(LOG_TAG, "acknowledgeCallLogItem");
		// Only missed, unread entries of the group are acknowledged.
		acknowledgeItems(collectUnacknowledgedItems(group));
	}

	/**
	 * Send a new request to download call logs
	 */
	@Override
	public synchronized void downloadNextCallLogsPage() {
		LoggerHolder.getLogger().info(LOG_TAG, "downloadNextCallLogsPage, index=" + this.nextPageIndex);
		// nextPageIndex only moves when a page succeeds, so calling again before the result
		// arrives requests the same offset.
		requestCallLogsPageWithRetry(this.nextPageIndex);
	}
		
	/**
	 * Acknowledge a call log
	 */
	@Override
	public void acknowledgeCallLogItem(ICallLogItem item) {
		LoggerHolder.getLogger().info(LOG_TAG, "acknowledgeCallLogItem");
		// Acknowledges the item together with every other unread item from the same phone number.
		acknowledgeItems(collectSameCallerItems(item));
	}
	
	/** 
	 * Acknowledge all missed calls 
	 */
	@Override
	public void acknowledgeAllCallLogItems() {
		LoggerHolder.getLogger().info(LOG_TAG, "acknowledgeAllCallLogItems");
		
		Vector<Long> logIds = new Vector<Long>();
		
		
		// An empty id vector is sent; the success handler marks every unread local item.
		selectCallLogService().updateCallLogs(this.subscriber.getSessionId(), logIds, new CompletionCallback() {
			
			@Override
			public void onResult(ServiceError result) {
				if (result.hasException()) {
					handleAcknowledgeAllError(result.getException());
				}
				else {
					handleAcknowledgeAllEnd();
				}
			}
		});
	}

	/** 
	 * Delete all call logs 
	 */ 
	@Override
	public void deleteAllCallLogs() {
		LoggerHolder.getLogger().info(LOG_TAG, "deleteAllCallLogs");

		// null is passed as the id list; the success handler clears the whole local list.
		selectCallLogService().deleteCallLogs(
				this.subscriber.getSessionId(),
				null,
				new CompletionCallback() {
			
			@Override
			public void onResult(ServiceError result) {
				if (result.hasException()) {
					handleDeleteAllError(result.getException());
				}
				else {
					handleDeleteAllEnd();
				}
			}
		});
	}
	
	/** 
	 * Request call logs 
	 */ 
	@Override
	public synchronized void downloadFirstCallLogsPage() {
		LoggerHolder.getLogger().info(LOG_TAG, "downloadFirstCallLogsPage");
		// Reset before the request, so a downloadNextCallLogsPage made before this page returns
		// also asks for offset 0.
		this.nextPageIndex = 0;
		requestCallLogsPageWithRetry(0);
	}
	
	@Override
	public boolean hasMoreCallLogs() {
		// Reflects only the last page received; false until a first page succeeds.
		return this.fullPageLoaded;
	}

	/**
	 * Result handler of one page request; it keeps the offset and retry flag so a retry can
	 * reissue exactly that request.
	 */
	class CallLogsRequestCallback implements ResultCallback<CallLogs> {
		
		final CommunicationLogProxy proxy;
		final boolean retry;
		final int pageIndex;
		
		CallLogsRequestCallback(CommunicationLogProxy proxy, boolean retry, int pageIndex) {
			this.proxy = proxy;
			this.retry = retry;
			this.pageIndex = pageIndex;
		}

		@Override
		public void onResult(ServiceResult<CallLogs> result) {
			if (result.hasException()) {
				LoggerHolder.getLogger().error(LOG_TAG, "Unable to request missed calls", result.getException());
				// Cancelling first also releases the timer whose task sent a retried request that
				// has now failed.
				if (this.proxy.retryTimer != null) {
					// cancel the last running timer if any
					this.proxy.retryTimer.cancel();
					this.proxy.retryTimer = null;
				}
				
				// A retried request carries retry false, so a second failure ends here: one
				// attempt plus one retry.
				if (!this.retry) {
					// retries disabled, give up
					LoggerHolder.getLogger().info(LOG_TAG, "Push COMMLOG_LOG_FAILED event");
					this.proxy.phoneEvents.emit(Tag.COMMLOG_LOG_FAILED);
				}
				else {
					// will retry in a few seconds
					this.proxy.retryTimer = new Timer();
			
					RetryTask task = new RetryTask(this);
					
					LoggerHolder.getLogger().info(LOG_TAG, "Try again in " + this.proxy.retryDelaySeconds + " seconds");
					// Delay in milliseconds: the default 3 seconds gives 3000.
					this.proxy.retryTimer.schedule(task, this.proxy.retryDelaySeconds*1000);
					LoggerHolder.getLogger().info(LOG_TAG, "Task scheduled");
				}
			}
			else {
				LoggerHolder.getLogger().info(LOG_TAG, "Comm logs were retrieved successfully");
				// The list is updated before COMMLOG_LOG_RECEIVED is emitted, so handlers can read
				// the new page.
				this.proxy.handleCallLogsRetrieved(result.getData(), this.pageIndex);
				this.proxy.phoneEvents.emit(Tag.COMMLOG_LOG_RECEIVED);

				// Contacts come from the whole merged list, so those of earlier pages are
				// requested again.
				Set<IContact> contacts = this.proxy.collectContacts();
				// start a presence request immediately
				this.proxy.presenceProxy.requestPhonePresence(contacts, null);

				if (this.proxy.contactNotifier != null) {
					this.proxy.contactNotifier.updateContacts(contacts, true);
				}
			}
		}
		
		/**
		 * Scheduler task which resend the event after a short pause.
		 */
		class RetryTask extends TimerTask {

			/**
			 * Supplies the offset to reissue; its retry flag is not reused, since the task always
			 * passes false.
			 */
			final CallLogsRequestCallback callback;
			
			RetryTask(CallLogsRequestCallback callback) {
				this.callback = callback;
			}
			
			/**
			 * Runs on the timer's background thread and enters requestCallLogsPage, which is
			 * synchronized on the proxy.
			 */
			@Override
			public void run() {
				// re-issue the same request once, without further retries
				this.callback.proxy.requestCallLogsPage(this.callback.pageIndex, false);
			}
		}
		
	}
	
/*
 * --------------------------------------------------------------------------
 * INTERNAL VARIABLES
 * --------------------------------------------------------------------------
 */	

	private final EventSender phoneEvents;
	private final EventSender phoneSetEvents;
	
	/**
	 * Consulted by selectCallLogService on every request.
	 */
	private final ServiceRegistry serviceRegistry;
    /**
     * Holds the dashboard whose unanswered-call count notifyMissedCallsChanged compares and
     * updates.
     */
    private final IUser user;
	
}
