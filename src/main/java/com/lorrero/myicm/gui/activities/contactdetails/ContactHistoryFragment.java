/*
 * Shows the call, message and callback history of the contact held by the host
 * ContactDetailsActivity as a single-choice list, and lets the user act on one selected row
 * through a contextual action bar. onCreateView takes the contact, the entry list and services
 * from the host, registers error dialogs and broadcast receivers, then fills the header and the
 * list. Tapping a row starts a ContactActionModeCallback whose menu depends on the kind of entry;
 * its actions place calls, open screens, or send acknowledge and delete requests. Results come
 * back as broadcasts or IM callbacks posted to the main-thread handler; success paths rebuild the
 * list through refreshAdapter and failure paths show a dialog registered with the host.
 */
package com.lorrero.myicm.gui.activities.contactdetails;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;
import com.lorrero.ics_frk.internal.action.CallLogItemAction;
import com.lorrero.ics_frk.internal.action.ICallLogItemSetter;
import com.lorrero.ics_frk.internal.action.ICallbackRequestSetter;
import com.lorrero.ics_frk.internal.action.IMessageSetter;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.communicationlog.CallLogType;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;
import com.lorrero.ics_frk.proxy.instantmessaging.IDeferredMsgItem;
import com.lorrero.ics_frk.proxy.instantmessaging.ImService;
import com.lorrero.ics_frk.proxy.managerassistanticm.AssistantInfo;
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.ContactDetailsActivity;
import com.lorrero.myicm.gui.activities.IMHistoryActivity;
import com.lorrero.myicm.gui.adapters.HistoryAdapter;
import com.lorrero.myicm.gui.controls.ContactDetailsHeader;
import com.lorrero.myicm.phone.MakeCallHelper;

public class ContactHistoryFragment extends Fragment {
	
	protected static final String TAG = "ContactHistoryFragment";
	
	/**
	 * Handler() binds to the looper of the thread that builds the fragment, normally the main
	 * thread. IM and contact callbacks post through it, so list, adapter and dialog work runs on
	 * that thread.
	 */
	private final Handler handler = new Handler();
	private MakeCallHelper callHelper;
	
	/* Specific dialog ids */
    private static final int DELETE_DIALOG_ID = 3;
    /**
     * Together with DELETE_DIALOG_ID above, these are the keys under which registerDialogBuilders
     * stores error dialogs in the host. showRegisteredDialog looks them up by the same value, so
     * both ends must use the same constant.
     */
    private static final int CALLBACK_DELETE_DIALOG_ID = 4;
	private static final int ACKNOWLEDGE_DIALOG_ID = 5;
	private static final int IM_HISTORY_DIALOG_ID = 6;

	private ContactDetailsActivity hostActivity;
	
	private ListView listView;
	
	/*	Header */
	private ContactDetailsHeader header;

	/*	Contact information */
	private IContact contact;
	/**
	 * Kept so that onDestroy and a repeated subscribeContactChanges can remove exactly the
	 * listener that was added.
	 */
	private IContact.ContactUpdateListener contactListener;
	
	/*	Data adapter */
	private ItemList<CallLogEntry> items;
	/**
	 * Replaced on every refreshAdapter call; the item click listener reads rows through whichever
	 * instance is current.
	 */
	private HistoryAdapter adapter;
	
	/*	Selected view associated to Action mode */
	private View selectedView;
	/**
	 * Set when the bar is created and cleared when it is destroyed. actionMode keeps the last bar
	 * even after it ends, so each call site checks this flag before calling actionMode.finish().
	 */
	private Boolean actionModeActive = false;
	private ActionMode actionMode;
	/**
	 * Shown by requestImHistory and dismissed on the main thread when the history answer arrives.
	 */
	private Dialog progressDialog;
	private ICollaboration collaboration;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The cast requires the fragment to be hosted by ContactDetailsActivity. The contact, the
		// entry list and all services come from it, and the removals below act directly on the
		// items object it returns.
		hostActivity = (ContactDetailsActivity)getActivity();
		contact = hostActivity.getContact();
		items = hostActivity.getCallLogGroup();
		callHelper = hostActivity.getMyICApplication().getMakeCallHelper();
		collaboration = hostActivity.getInfrastructure().getCollaboration();
		
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.contact_history_view, container, false);
		header = (ContactDetailsHeader)rootView.findViewById(R.id.journalHeader);
		
		// Dialogs and receivers are set up before the contact check, so failure broadcasts still
		// show their dialogs when there is no contact.
		registerDialogBuilders();
		subscribeIntents();

		// With no contact, the header, the contact listener and the list are all skipped. listView
		// then stays null and refreshAdapter returns early.
		if(contact != null) {
			fillContactDetails();
			subscribeContactChanges();
			setupListView(rootView);
		}
		
		hostActivity.onPageSelectedIfActive(0);
		// Any title change reported by the host closes an open action bar, so a selection bar does
		// not outlive the change.
		hostActivity.setTitleListener(new ContactDetailsActivity.TitleListener() {
			
			@Override
			public void onTitleChanged(int position) {
				
				if(actionModeActive == true) {
					actionMode.finish();
				}
			}
		});
		
		return rootView;
	}
	
	@Override 
	public void onDestroy() {
		
		// A non-null contact means subscribeContactChanges ran and a listener exists. Removing it
		// stops updates from posting header refills into a destroyed fragment.
		if(contact != null) {
			contact.removeContactUpdateListener(contactListener);
		}

		super.onDestroy();
	}
	
	/**
	 * Delegates to the application's MakeCallHelper with the host activity as context; the number
	 * is passed on exactly as given.
	 */
	private void callNumber(String number) {
		
		app.logging.LoggerHolder.getLogger().verbose(TAG,">call");
		callHelper.makeCallToNumber(hostActivity, number);
	}

	/**
	 * A missed call is acknowledged through a CallLogItemAction with no callback, so the list
	 * changes only when the acknowledge broadcasts handled in subscribeIntents arrive. A deferred
	 * IM message is cleared through the IM service, which answers through the callback below.
	 * Entries of neither kind, such as incoming messages, are ignored.
	 */
	private void acknowledgeItem(CallLogEntry item) {
		
		if(item.isMissed() == true) {

			app.logging.LoggerHolder.getLogger().info(TAG,">acknowledge CallLogItem");
			CallLogItemAction acknowledgeAction = hostActivity.getInfrastructure().getActionManager().createCallLogItem();
			acknowledgeAction.setItem((ICallLogItem)item);
			acknowledgeAction.execute();
		}
		else if(item.isDeferredMessage() == true) {
			
			app.logging.LoggerHolder.getLogger().info(TAG,">acknowledge DeferredMsgItem");
			// Entries with isDeferredMessage() are handled as IDeferredMsgItem, missed ones as
			// ICallLogItem and incoming ones as IMessageItem. Every cast in this class relies on
			// that pairing.
			MyIcContext.getInfrastructure().getInstantMessaging().deleteDeferredMessage((IDeferredMsgItem)item, new ImService.ImCallback() {
				
				public void onSuccess() {

		            // The IM callback may run off the main thread, so list and adapter work is
		            // posted to handler.
		            handler.post(new Runnable() {
		                public void run()
		                {
		        			app.logging.LoggerHolder.getLogger().verbose(TAG,"Acknowledge DefMsg SUCCESS");
							// On success, every unread deferred message in the list is marked
							// read, not only the acknowledged one. The list is then rebuilt.
							for (CallLogEntry logEntry : items.getItems()) {

								if(logEntry.isDeferredMessage() == true) {
									if(logEntry.isUnread() == true) {
										IDeferredMsgItem deferredMsgItem = (IDeferredMsgItem)logEntry;
										deferredMsgItem.setUnread(false);
									}
								}
							}

							refreshAdapter();
		                }
		            });
				}

				@Override
				public void onFailure() {
					
		            handler.post(new Runnable() {
		                public void run()
		                {
		        			app.logging.LoggerHolder.getLogger().verbose(TAG,"Acknowledge DefMsg ERROR");
		        			hostActivity.showRegisteredDialog(ACKNOWLEDGE_DIALOG_ID);
		                }
		            });
				}
			});
		}
	}
	
	/**
	 * Single-choice mode lets onItemSelected mark the tapped row as checked. With
	 * setItemsCanFocus(false), taps reach the list's item click listener instead of child views.
	 */
	private void setupListView(ViewGroup rootView) {

        listView = (ListView) rootView.findViewById(android.R.id.list);
        
        listView.setEmptyView(rootView.findViewById(android.R.id.empty));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemsCanFocus(false);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				app.logging.LoggerHolder.getLogger().verbose(TAG,">onListItemClick");
            	// onItemSelected picks the action bar by the item's type. A row of any type other
            	// than CallLogEntry or CallBackRequest starts no bar.
            	onItemSelected(view, position, adapter.getItem(position));
			}        	
        });
        
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Any change of scroll state, whether starting or stopping, closes the open bar,
				// and onDestroyActionMode then unchecks the row.
				if(actionModeActive == true) {
					actionMode.finish();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
        
        // listView is assigned above, so this first refresh builds and attaches the initial
        // adapter.
        refreshAdapter();
    }
	
	/**
	 * Missed calls and incoming messages are sent as setter actions without waiting; they leave
	 * the list only when the matching delete broadcasts in subscribeIntents arrive. Deferred IM
	 * messages go through the IM service, and the entry is removed here on success. Entries of
	 * none of these kinds are left alone.
	 */
	private void deleteItem(CallLogEntry entry) {
		
		app.logging.LoggerHolder.getLogger().verbose(TAG,">delete");
		
		if(entry.isMissed()) {
			ICallLogItemSetter deleteAction = hostActivity.getInfrastructure().getActionManager().createCallLogItemSetter();
			deleteAction.setCallLogItem((ICallLogItem)entry);
			deleteAction.execute();
		}
		else if(entry.isDeferredMessage()) {
			
			MyIcContext.getInfrastructure().getInstantMessaging().retryDeferredMessage((IDeferredMsgItem)entry, new ImService.ImCallback() {
				
				public void onSuccess() {

		            handler.post(new Runnable() {
		                public void run()
		                {
		    				app.logging.LoggerHolder.getLogger().info(TAG,"deleteDeferredMessages success");
		    				// entry is effectively final, which lets the inner Runnable read it.
		    				// Removing it from items before rebuilding keeps the shown list in
		    				// step.
		    				items.removeItem(entry);
		    				refreshAdapter();
		                }
		            });
				}

				@Override
				public void onFailure() {
					
		            handler.post(new Runnable() {
		                public void run()
		                {
		        			app.logging.LoggerHolder.getLogger().info(TAG,"deleteDeferredMessages failure");
		    				hostActivity.showRegisteredDialog(DELETE_DIALOG_ID);
		                }
		            });
				}
			});
		}
		else if(entry.isIncoming()) {
			IMessageSetter deleteAction = hostActivity.getInfrastructure().getActionManager().createMessageSetter();
			deleteAction.setMessageItem((IMessageItem)entry);
			deleteAction.execute();
		}
	}
	
	/**
	 * Nothing is removed locally. The list is only rebuilt when act_myic2_callback_journal_deleted
	 * arrives, and act_myic2_callback_delete_failed shows the CALLBACK_DELETE_DIALOG_ID dialog.
	 */
	private void deleteCallback(CallBackRequest entry) {
		
		app.logging.LoggerHolder.getLogger().verbose(TAG,">delete");		
		ICallbackRequestSetter deleteAction = hostActivity.getInfrastructure().getActionManager().createCallbackRequestSetter();
		deleteAction.setCallbackRequest(entry);
		deleteAction.execute();
	}
	
	private void openImHistory(String sessionReference) {
		
		// The session reference travels under the extra key sessionCallReference. setPackage keeps
		// the intent from resolving outside that package.
		Intent intent = new Intent(hostActivity, IMHistoryActivity.class);
		intent.putExtra("sessionCallReference", sessionReference);
		intent.setPackage("com.lorrero.myic.opentouch");
		hostActivity.startActivity(intent);
	}

	private void fillContactDetails() {
		
		// Also reached from posted contact updates, which can run after the fragment is detached.
		// getActivity() is null then, and the header is left as it is.
		if(getActivity() == null) {
			app.logging.LoggerHolder.getLogger().warn(TAG,"Fragment no more attached to activity ");
			return;
		}
		
		app.logging.LoggerHolder.getLogger().info(TAG, "> fillContactDetailsView");
		header.setContact(contact);
	}
	
	/**
	 * Linear search over missed entries only, compared by item id. It returns null when no missed
	 * entry matches; for example, id 42 with only incoming messages in the list gives null.
	 */
	private ICallLogItem findCallLogItem(long id) {
		
		for(CallLogEntry item : items.getItems()) {
			
			if(item.isMissed() == true) {
				ICallLogItem callLogItem  = (ICallLogItem)item;
				
				if(callLogItem.getItemId() == id) {
					return callLogItem;
				}
			}
		}
		
		return null;
	}

	private void requestImHistory(ICallLogItem item) {
		
		// Without a collaboration service, no dialog is shown and no request is made.
		if(collaboration == null) {
			return;
		}
		
		app.logging.LoggerHolder.getLogger().verbose(TAG,"IM GetHistory asked");
	
		// The dialog is kept in the field so onImHistoryReceived can dismiss it on the main thread
		// once the answer comes.
		progressDialog =
		        ProgressDialog.show(hostActivity.getContext(), 
		        		hostActivity.getContext().getString(R.string.im_dialog_get_history_title),
		        		hostActivity.getContext().getString(R.string.im_dialog_get_history_message));
		
		// The history is requested by the item's display name, not its id.
		collaboration.getImHistory(item.getDisplayName(), new ICollaboration.StatusListener() {
			
			@Override
			public void onImHistoryResult(final String sessionReference, final boolean isOngoingSession) {
				
				// The second flag of onStatus is taken as the success flag for opening the
				// history.
				onImHistoryReceived(sessionReference, isOngoingSession);
			}
		});
	}

	/**
	 * The collaboration listener may run on another thread, so the handling is posted to handler.
	 * On success the history screen opens with the reference; otherwise the IM history error
	 * dialog is shown.
	 */
	private void onImHistoryReceived(final String sessionReference, final boolean success) {
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				if(progressDialog != null)
					progressDialog.dismiss();
				
				if(success == true) {
					openImHistory(sessionReference);
				}
				else {
					app.logging.LoggerHolder.getLogger().warn(TAG, "Problem when getting IM history");
					hostActivity.showRegisteredDialog(IM_HISTORY_DIALOG_ID);
				}
			}
		});
	}

	/**
	 * Closes any open bar first, because rows may shift once the adapter is rebuilt and the
	 * checked row would no longer match. A new HistoryAdapter is built each time instead of
	 * notifying the old one, so it reflects whatever items holds at that moment.
	 */
	private void refreshAdapter() {
		
		if(actionModeActive == true) {
			actionMode.finish();
		}
		
		// Null until setupListView runs, which happens only when there is a contact; broadcasts
		// can still arrive before that or without it.
		if(listView == null) {
			return;
		}
		
		adapter = new HistoryAdapter(getActivity(), contact, items);
		listView.setAdapter(adapter);
	}

	/**
	 * Only incoming entries are checked, and ids are compared with equals, so they must match
	 * exactly. Returns null when no incoming entry has the id.
	 */
	private IMessageItem findMessageItem(String id) {
		
		for(CallLogEntry item : items.getItems()) {
			
			if(item.isIncoming() == true) {
				IMessageItem messageItem = (IMessageItem) item;
				
				if(messageItem.getId().equals(id) == true) {
					return messageItem;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Removing any earlier listener first keeps at most one listener on the contact, even if this
	 * method runs again.
	 */
	private void subscribeContactChanges() {
		
		/* Unregister fo contact changes */
		if(contactListener != null) {
			contact.removeContactUpdateListener(contactListener);
		}

		contactListener = new IContact.ContactUpdateListener() {

			@Override
			public void onContactUpdated(IContact contact) {
				
	            // Contact updates may arrive off the main thread, so the header refill is posted
	            // to handler.
	            handler.post(new Runnable() {
	                public void run()
	                {
	                	fillContactDetails();
	                }
	            });
			}
		};
		
		contact.addContactUpdateListener(contactListener);
	}

	/**
	 * previousView is read before finish() because finishing can run onDestroyActionMode, which
	 * sets selectedView to null; a comparison made afterwards would never match. Tapping the row
	 * that is already selected only closes the bar, so it works as a toggle. Tapping a different
	 * row closes any bar and opens a new one for that row.
	 */
	private void onItemSelected(View view, int position, Object item) {
		
		View previousView = selectedView;

		// Has the action mode already started?
		if(actionModeActive == true) {

			// finish it
			actionMode.finish();
		}
		
		if (previousView == view) {
			// If this view is the same as the previously-selected view, nothing additional to do.
		}
		else {
			
			listView.setItemChecked(position, true);
			selectedView = view;
			ContactActionModeCallback actionModeCallback = null;
			
			if(item instanceof CallLogEntry) {
				actionModeCallback = new ContactActionModeCallback((CallLogEntry)item);
			}
			else if(item instanceof CallBackRequest) {
				actionModeCallback = new ContactActionModeCallback((CallBackRequest)item);
			}
			
			if(actionModeCallback != null) {
				// startActionMode can return null, so invalidate is called only on a bar that was
				// actually created.
				actionMode = hostActivity.startActionMode(actionModeCallback);
				
				if (actionMode != null) {
					// Invalidate it to ask to regenerate menu with the new values
					actionMode.invalidate();
				}	
			}
		}				
	}
	
	/**
	 * Each error dialog is registered under its id with two string resources. The receivers and IM
	 * callbacks later show it by that same id through showRegisteredDialog.
	 */
	private void registerDialogBuilders() {
		
		app.logging.LoggerHolder.getLogger().debug(TAG, ">registerDialogBuilders");
        hostActivity.registerDialog(DELETE_DIALOG_ID, new MyICDialogBuilder(R.string.button_delete, R.string.calllog_delete_error));
        hostActivity.registerDialog(CALLBACK_DELETE_DIALOG_ID, new MyICDialogBuilder(R.string.main_callback_label, R.string.callback_delete_error));
        hostActivity.registerDialog(ACKNOWLEDGE_DIALOG_ID, new MyICDialogBuilder(R.string.button_ack, R.string.calllog_ack_error));
        hostActivity.registerDialog(IM_HISTORY_DIALOG_ID, new MyICDialogBuilder(R.string.im_error_title, R.string.im_alert_dialog_get_history_error_message));
	}
	
	/**
	 * All receivers are registered through the host's registerManagedReceiver with
	 * Context.RECEIVER_NOT_EXPORTED. Success broadcasts change items and rebuild the list; failure
	 * broadcasts only show a registered dialog.
	 */
	private void subscribeIntents() {

		app.logging.LoggerHolder.getLogger().info(TAG,">subscribeIntents");

		BroadcastReceiver receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context arg0, Intent intent) {

				// A missing logId reads as 0, which is treated as no id and ignored. For example,
				// logId 17 looks up the missed entry with item id 17 and removes it from items.
				long id = intent.getLongExtra("logId", 0L);
				
				if(id != 0L) {
					
					ICallLogItem item = findCallLogItem(id);
					
					// Remove it
					items.removeItem(item);
					refreshAdapter();
				}
			}
		};
		
		IntentFilter filter = new IntentFilter("act_myic2_calllog_item_delete");
		hostActivity.registerManagedReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		
		BroadcastReceiver errorReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context arg0, Intent intent) {

				hostActivity.showRegisteredDialog(DELETE_DIALOG_ID);
			}
		};
		
		filter = new IntentFilter("act_myic2_calllog_item_delete_failed");
		hostActivity.registerManagedReceiver(errorReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		
		BroadcastReceiver ackReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context arg0, Intent intent) {

				// Every unread missed call in the list is marked, not only a single item, before
				// the list is rebuilt.
				for (CallLogEntry item : items.getItems()) {

					if(item.isMissed()) {
						
						if(item.isUnread() == true) {
							ICallLogItem logItem = (ICallLogItem)item; 
							logItem.setMarked(true);
						}
					}
				}
				
				refreshAdapter();
			}
		};
		
		filter = new IntentFilter("act_myic2_calllog_item_acknowledge");
		hostActivity.registerManagedReceiver(ackReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		
		BroadcastReceiver ackErrorReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context arg0, Intent intent) {

				hostActivity.showRegisteredDialog(ACKNOWLEDGE_DIALOG_ID);
			}
		};
		
		filter = new IntentFilter("act_myic2_calllog_item_acknowledge_failed");
		hostActivity.registerManagedReceiver(ackErrorReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        BroadcastReceiver callbackDeletedReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context arg0, Intent intent) {

				// Callback requests are not removed from items here; rebuilding the adapter is the
				// only local change.
				refreshAdapter();
			}
		};
		
		filter = new IntentFilter("act_myic2_callback_journal_deleted");
		hostActivity.registerManagedReceiver(callbackDeletedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		
        BroadcastReceiver errorCallbackReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context arg0, Intent intent) {

				hostActivity.showRegisteredDialog(CALLBACK_DELETE_DIALOG_ID);
			}
		};
		
		filter = new IntentFilter("act_myic2_callback_delete_failed");
		hostActivity.registerManagedReceiver(errorCallbackReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		
		BroadcastReceiver messageDeleteErrorReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context arg0, Intent intent) {

				hostActivity.showRegisteredDialog(DELETE_DIALOG_ID);
			}
		};
		
		filter = new IntentFilter("act_myic2_message_delete_failed");
		hostActivity.registerManagedReceiver(messageDeleteErrorReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		
		BroadcastReceiver messageDeletedReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context arg0, Intent intent) {

				// Each id in messageIds is matched to an incoming message and removed. When the
				// array is missing, the list is still rebuilt.
				String[] ids = intent.getStringArrayExtra("messageIds");
				
				if(ids != null) {
					for(String id : ids) {
						
						IMessageItem messageItem = findMessageItem(id);
						items.removeItem(messageItem);
					}
				}
				
				refreshAdapter();
			}
		};
		
		filter = new IntentFilter("act_myic2_message_deleted");
		hostActivity.registerManagedReceiver(messageDeletedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}
	
	/**
	 * Implementation of action mode callback
	 * @see ActionMode.Callback
	 *
	 */
	class ContactActionModeCallback implements ActionMode.Callback {
	
		/**
		 * Exactly one of these two fields is set, by whichever constructor was used, and each
		 * action checks which one is non-null before acting.
		 */
		private CallLogEntry callLogEntry;
		private CallBackRequest callBackRequest;

		ContactActionModeCallback(CallLogEntry item) {
			
			callLogEntry = item;
		}

		ContactActionModeCallback(CallBackRequest item) {
			
			callBackRequest = item;
		}
		
		/**
		 * Acts only on a call log entry; for a callback request the bar stays open.
		 */
		private void acknowledgeSelected(ActionMode mode) {
			
			if(callLogEntry != null) {
				
				// Acknowledge item here
				acknowledgeItem(callLogEntry);
				
				// Action picked, so close the CAB
				mode.finish();
			}
		}
		
		/**
		 * Only missed call entries qualify. With assistant info, the assistant's number is
		 * dialled; otherwise the other party's number is. An empty number dials nothing, yet the
		 * bar still closes.
		 */
		private void callAssistantBackSelected(ActionMode mode) {
			
			if(callLogEntry == null || callLogEntry.isMissed() == false) {
				return;
			}
			
			ICallLogItem logItem  = (ICallLogItem)callLogEntry;
			
			if(logItem.getAssistantInfo()!=null) {
				
				AssistantInfo assistantInfo = logItem.getAssistantInfo();
				if(StringUtils.isNullOrEmpty(assistantInfo.getNumber()) == false) {
					callNumber(assistantInfo.getNumber());
				}
			}
			else {
				
				String number =logItem.getParty().getPhoneNumber();
				
				if(StringUtils.isNullOrEmpty(number) == false) {
					callNumber(number);
				}
			}
			
			// Action picked, so close the CAB
			mode.finish();
		}
		
		/**
		 * Dials the number stored on the callback request; a call log selection does nothing here.
		 */
		private void callbackSelected(ActionMode mode) {
			
			if(callBackRequest != null) {
				
				// Call number here
				callNumber(callBackRequest.getNumber());
				
				// Action picked, so close the CAB
				mode.finish();
			}
		}
	
		/**
		 * Call log entries go to deleteItem and callback requests to deleteCallback. In both cases
		 * the list only changes later, through a callback or a broadcast.
		 */
		private void deleteSelected(ActionMode mode) {
			
			if (callLogEntry != null) {
	
				deleteItem(callLogEntry);
	
				// Action picked, so close the CAB
				mode.finish();
			}
			else if(callBackRequest != null) {
				
				deleteCallback(callBackRequest);
				// Action picked, so close the CAB
				mode.finish();
			}
		}
		
		/**
		 * IM history is requested only for missed entries, which are the ICallLogItem ones that
		 * requestImHistory expects.
		 */
		private void requestImHistorySelected(ActionMode mode) {
			
				
			if(callLogEntry != null && callLogEntry.isMissed()) {
				requestImHistory((ICallLogItem)callLogEntry);
				mode.finish();
			}
		}
		
		/**
		 * Starts the message play screen by action name within the app package and passes the
		 * message id as msgIdToPlay. CLEAR_TOP with SINGLE_TOP brings an existing instance forward
		 * and clears activities above it instead of stacking a new one.
		 */
		private void playSelected(ActionMode mode) {
			
				
			if(callLogEntry != null && callLogEntry.isIncoming()) {
				
				Intent intent = new Intent("act_myic2_message_play");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
						| Intent.FLAG_ACTIVITY_NEW_TASK 
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				intent.putExtra("msgIdToPlay", ((IMessageItem)callLogEntry).getId());
				intent.setPackage("com.lorrero.myic.opentouch");
				hostActivity.startActivity(intent);
				
				// Action picked, so close the CAB
				mode.finish();
			}
		}

		/**
		 * Each handler closes the bar itself once it acts; returning false reports the click as
		 * not consumed.
		 */
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			app.logging.LoggerHolder.getLogger().info(TAG, ">onActionItemClicked");
			int itemId = item.getItemId();
			
			if(itemId == R.id.menu_item_acknowledge) {
				acknowledgeSelected(mode);
			}
			else if (itemId == R.id.menu_item_delete) {
				deleteSelected(mode);
			}
			else if (itemId == R.id.menu_item_call_assistant_back) {
				callAssistantBackSelected(mode);
			}
			else if (itemId == R.id.menu_item_im_get_history) {
				requestImHistorySelected(mode);
			}
			else if (itemId == R.id.menu_item_callback) {
				callbackSelected(mode);
			}
			else if (itemId == R.id.menu_item_play) {
				playSelected(mode);
			}
			
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {

			app.logging.LoggerHolder.getLogger().info(TAG, ">onCreateActionMode");
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.lisitem_menu, menu);
			
			// Set here rather than after startActionMode, so the flag is true only once the bar
			// actually exists.
			actionModeActive = true;
			
			return true;
		}

		/**
		 * Unchecks whatever row the list reports as checked and clears selectedView. The next tap
		 * on that same row is then treated as a new selection.
		 */
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			
			actionModeActive = false;
			
			if (selectedView != null) {
				int position = listView.getCheckedItemPosition();
				listView.setItemChecked(position, false);
				selectedView = null;
			}
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

			app.logging.LoggerHolder.getLogger().info(TAG, ">onPrepareActionMode");
			
			// The title is fixed at one because only one row can be selected at a time.
			mode.setTitle("1");
			
			MenuItem acknowledgeMenuItem = menu.findItem(R.id.menu_item_acknowledge);
			MenuItem callBackAssistantMenuItem = menu.findItem(R.id.menu_item_call_assistant_back);
			MenuItem imGetHistoryItem = menu.findItem(R.id.menu_item_im_get_history);
			MenuItem callbackMenuItem = menu.findItem(R.id.menu_item_callback);
			MenuItem playMenuItem = menu.findItem(R.id.menu_item_play);
			
			// We visible the callback only if a callback owns the selection
			callbackMenuItem.setVisible(callBackRequest!=null);
			
			boolean acknowledge = false;
			boolean callAssistantBackVisible = false;
			
			if(callLogEntry != null) {

				// Acknowledge is offered for unread entries that are not incoming messages. For
				// example, an unread missed IM conference call shows acknowledge, assistant
				// callback and IM history.
				acknowledge = (callLogEntry.isUnread() && !callLogEntry.isIncoming());
				
				if(callLogEntry.isMissed()) {
					ICallLogItem logItem  = (ICallLogItem)callLogEntry;
					callAssistantBackVisible = logItem.isConference();
					
					// IM history and play are only ever set visible here; otherwise they keep
					// whatever visibility the inflated menu gives them.
					if(logItem.getType().equals(CallLogType.IM)) {
						imGetHistoryItem.setVisible(true);
					}
				}
				
				if(callLogEntry.isIncoming()) {
					playMenuItem.setVisible(true);
				}
			}
			
			acknowledgeMenuItem.setVisible(acknowledge);
			callBackAssistantMenuItem.setVisible(callAssistantBackVisible);
			return true;
		}
	}
}
