/*
 * Shows the instant messaging sessions in a pull-to-refresh list. A long press opens a contextual
 * action mode that deletes one session, and an options-menu entry deletes all sessions after a
 * confirmation dialog. onCreate gets the IM proxy and the shared session list, and registers a
 * listener that refreshes the options menu; onCreateView inflates the layout and wires the list. A
 * refresh sets conversationsRequested and starts the spinner and the tab animation; broadcast
 * receivers later stop them through hideRefreshing and dismiss the delete progress dialog. The
 * action-mode state (actionMode, actionModeActive, selectedView) is shared by the list listeners,
 * the lifecycle methods and the inner callback.
 */
package com.lorrero.myicm.gui.controls.tabs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.list.DataChangeListener;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionManager;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.OxoIMActivity;
import com.lorrero.myicm.gui.adapters.CallLogGroupingAdapter;
import com.lorrero.myicm.gui.adapters.ImListAdapter;
import com.lorrero.myicm.gui.adapters.ItemClickListener;
import com.lorrero.myicm.gui.controls.OTCSwipeRefreshLayout;

/**
 * Tab fragment listing the instant messaging sessions.
 */
public class TabImFragment extends AbstractTabFragment implements AdapterView.OnItemLongClickListener {
	
	/**
	 * Log tag name
	 */
	private static final String LOGTAG = "TabImActivity";
	

	/**
	 * Shared session list from the infrastructure; listChangeListener is added to it in onCreate
	 * and removed in onDestroy.
	 */
	private ItemList<ImSessionImpl> sessionList;
	/**
	 * Runs clearSessions and removeSession; their outcome arrives later as the delete broadcasts
	 * handled in registerReceivers.
	 */
	private ImSessionManager imProxy;


	/**
	 * View instances
	 */
	private ListView listView;
	/**
	 * Stays null until onCreateView runs, which is why showRefreshing and hideRefreshing check it
	 * before use.
	 */
	private OTCSwipeRefreshLayout swipeRefresh;
	private ImListAdapter adapter;


	/**
	 * Only meaningful while actionModeActive is true; every caller checks that flag before calling
	 * finish().
	 */
	private ActionMode actionMode;
	/**
	 * Row that opened the current action mode; a second long press on the same row is compared
	 * against it to close the mode without reopening it.
	 */
	private View selectedView;


	/**
	 * Dialogs
	 */
	private ProgressDialog progressDialog;

	/**
	 * Flags section
	 */
	private boolean conversationsRequested = false;

	/**
	 * Set to true in onCreateActionMode and back to false in onDestroyActionMode; scrolling,
	 * refreshing and pausing finish the mode only while it is true.
	 */
	private Boolean actionModeActive = Boolean.FALSE;

	/**
	 * Handler used to post UI updates on the main thread
	 */
	private Handler handler = new Handler();

	/**
	 * Given to the adapter and also called from onItemLongClick, so both long-press paths end in
	 * startItemActionMode.
	 */
	private ItemClickListener itemLongClickListener = new ItemClickListener() {

		@Override
		public void onItemClick(Object item, View view) {
			TabImFragment.this.startItemActionMode(view, (ImSessionImpl) item);
		}
	};

	/**
	 * Refreshes the options menu whenever the session list changes
	 */
	private DataChangeListener listChangeListener = new DataChangeListener() {

		@Override
		public void dataChanged() {
			// Posts to the handler, which is bound to the thread that built the fragment, rather
			// than invalidating the menu directly inside dataChanged.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The fragment may be detached by the time the runnable runs, so the activity
					// is checked again here.
					if (getActivity() != null) {
						getActivity().invalidateOptionsMenu();
					}
				}
			});
		}
	};

	/**
	 * Only the IM action has a body: acting on an item in the adapter opens that session's
	 * conversation screen.
	 */
	private CallLogGroupingAdapter.ItemActionListener sessionActionListener = new CallLogGroupingAdapter.ItemActionListener() {
		@Override
		public void onInstantMessageAction(ImSessionImpl item) {
			openIMSessionView(item);
		}

		@Override
		public void onConferenceAction(Conference item) {

		}

		@Override
		public void onCommLogAction(ICallLogGroup item) {

		}

		@Override
		public void onCallbackAction(CallBackRequest item) {

		}

		@Override
		public void onSessionAction(ReadOnlyCallSession item) {

		}
	};

	/**
	 * Builds a {@link Dialog} for deleting all the IM sessions
	 *
	 * @param builder
	 *            (@link AlertDialog.Builder) from host class
	 */
	private Dialog buildDeleteAllDialog(AlertDialog.Builder builder) {
		LoggerHolder.getLogger().verbose(LOGTAG, ">createIMSessionsDeleteALLDialog");

		builder.setTitle(R.string.callLog_deleteall);
		builder.setMessage(R.string.IMSessions_delete_all_question);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This progress dialog stays up until a delete-all success or failure receiver
				// dismisses it.
				progressDialog = ProgressDialog.show(getActivity(), getString(R.string.chat_header_title), getString(R.string.im_dialog_delete_sessions_message));

				// Returns before the result is known; completion is reported through the
				// act_myic2_delete_all_sessionim_* broadcasts.
				imProxy.clearSessions();
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		return builder.create();
	}

	/**
	 * Builds an intent to activate or deactivate IM tab icon animation
	 *
	 * @param activate
	 *            Activate or deactiate the anim
	 */
	private void sendTabAnimationBroadcast(boolean activate) {
		LoggerHolder.getLogger().debug(LOGTAG, ">activateIconTabAnimation");
		if (getActivity() != null) {
			Intent intent = new Intent("act_myic2_tab_im_animation");
			// Setting the package limits delivery of the broadcast to receivers in that package.
			intent.setPackage("com.lorrero.myic.opentouch");
			intent.putExtra("activate", activate);
			getActivity().sendBroadcast(intent);
		}
	}

	/**
	 * Sets up the list view and the swipe refresh layout.
	 */
	private void setupListView(ViewGroup container) {
		// Saves the scroll position from the previous list view before the field is replaced, then
		// restoreListPosition applies it once the new adapter is attached.
		saveListPosition(listView);
		listView = (ListView) container.findViewById(R.id.list_view_ims);
		listView.setEmptyView(container.findViewById(android.R.id.empty));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemsCanFocus(false);
		listView.setOnItemLongClickListener(TabImFragment.this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state closes the action mode, so the checked row is cleared
				// while the list moves.
				if (TabImFragment.this.actionModeActive) {
					actionMode.finish();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		listView.setAdapter(adapter);


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clears the single-choice check so a plain tap opens the conversation without
				// leaving the row highlighted.
				listView.setItemChecked(position, false);
				ImSessionImpl item = (ImSessionImpl) adapter.getItem(position);
				openIMSessionView(item);
			}
		});



		restoreListPosition(listView);
		swipeRefresh = (OTCSwipeRefreshLayout) container.findViewById(R.id.swipeRefreshLayout);
		swipeRefresh.setScrollableView(listView);
		swipeRefresh.setColorSchemeResources(R.color.otc_color);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The action mode is closed before the reload, because the session it targets may
				// change.
				if (TabImFragment.this.actionModeActive) {
					actionMode.finish();
				}
				refreshSessions();
			}
		});

	}

	/**
	 * Handles starting a action mode to process list item long click events
	 *
	 * @param view
	 *            {@link View} of the list item
	 * @param momentInfo
	 *            IM session of the list item
	 */
	private void startItemActionMode(View view, ImSessionImpl momentInfo) {
		// Read before finish(), because onDestroyActionMode sets selectedView to null. Example:
		// long press on row A opens the mode with selectedView = A. Another long press on A
		// finishes the mode, and since A equals A no new mode starts. A long press on B finishes
		// the mode and then opens a new one for B.
		View lastSelectedView = selectedView;
		if (actionModeActive) {
			actionMode.finish();
		}
		if (lastSelectedView != view) {
			View clickedView = view;
			int clickedPos = listView.getPositionForView(clickedView);
			listView.setItemChecked(clickedPos, true);
			selectedView = clickedView;
			ActionModeCallback actionModeCallback = null;
			if (momentInfo != null) {
				actionModeCallback = new ActionModeCallback(momentInfo);
			}
			if (actionModeCallback != null) {
				actionMode = getActivity().startActionMode(actionModeCallback);
				// startActionMode can return null, so invalidate is only called on a real mode.
				if (actionMode != null) {
					actionMode.invalidate();
				}
			}

		}
	}
	/**
	 * Sends a broadcast indicating a session has been removed to remove current notification if it exists
	 *
	 * @param sessionId
	 *            Remove/delete request session id
	 */
	private void sendRemoveImNotification(String sessionId) {
		Intent intent = new Intent("act_myic2_remove_im_notification");
		intent.setPackage("com.lorrero.myic.opentouch");
		// Delete-all success passes null, so that intent is sent without an imSessionId extra.
		if (!StringUtils.isEmpty(sessionId)) {
			intent.putExtra("imSessionId", sessionId);
		}

		if (getActivity() != null) {
			getActivity().sendBroadcast(intent);
		}
	}


	/**
	 * Initiates request to the lib for the available session list
	 */
	private void requestEvents() {

		LoggerHolder.getLogger().verbose(LOGTAG, ">requestEvents");

		// Stops duplicate requests while one is pending; only hideRefreshing clears the flag.
		if (conversationsRequested) {
			return;
		}
		boolean requested = false;
		// A request is only issued for an OXO node; otherwise the spinner is not shown and the
		// flag stays false.
		if (MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
			requestOxoConversations();
			requested = true;
		}
		if (requested) {
			showRefreshing();
		}
	}


	/**
	 * OXO request for IM sessions
	 */
	private void requestOxoConversations() {
		LoggerHolder.getLogger().verbose(LOGTAG, ">requestOxoConversations");

		// Set before the proxy call so that any later requestEvents returns early until a summary
		// broadcast arrives.
		conversationsRequested = true;

		getInfrastructure().getFavoriteIm().stop();

	}

	/**
	 * Shows the swipe refresh loading indicator
	 */
	private void showRefreshing() {
		// Start the IMS tab animation
		sendTabAnimationBroadcast(true);
		// Show swipe refresh loading animation
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(true);
		}
	}

	/**
	 * Hides the swipe refresh loading indicator
	 */
	private void hideRefreshing() {
		// Clearing the flag here lets the next requestEvents or onResume issue a new request.
		conversationsRequested = false;
		// Stop the IMS tab animation
		sendTabAnimationBroadcast(false);
		// Hide swipe refresh loading animation
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(false);
		}
	}

	@Override
	protected void registerDialogBuilders() {
		LoggerHolder.getLogger().verbose(LOGTAG, ">registerDialogBuilders");
		// Register download IM sessions failure dialog builder
		registerDialogBuilder(24, new MyICDialogBuilder(R.string.chat_header_title, R.string.im_download_failure));

		// Dialog ids 24, 25 and 26 map to the failure messages that the receivers show; id 23 is
		// the delete-all confirmation.
		registerDialogBuilder(25, new MyICDialogBuilder(R.string.chat_header_title, R.string.im_delete_conversations_failure));

		registerDialogBuilder(26, new MyICDialogBuilder(R.string.chat_header_title, R.string.im_delete_conversation_failure));

		registerDialogBuilder(23, new IDialogBuilder() {

			@Override
			public Dialog createDialog(AlertDialog.Builder builder) {
				return buildDeleteAllDialog(builder);
			}

			@Override
			public boolean isCancelable() {
				// The confirmation cannot be cancelled, so the user has to answer yes or no.
				return false;
			}

		});
	}


	@Override
	protected void registerReceivers() {
		super.registerReceivers();
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// On summary failure the spinner stops, the sessions are marked as needing a
				// refresh again, and failure dialog 24 is shown.
				hideRefreshing();
				getApplication().setOxoImSessionsRefreshNeeded();
				showDialog(24);
			}
		}, new IntentFilter("act_myic2_im_summary_failure"));

		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				hideRefreshing();
			}
		}, new IntentFilter("act_myic2_im_summary_success"));

		// Register session delete All IM sessions failure receiver
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				hideRefreshing();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showDialog(25);
			}
		}, new IntentFilter("act_myic2_delete_all_sessionim_failure"));

		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				hideRefreshing();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// After a delete-all, the notification removal is sent with no session id.
				sendRemoveImNotification(null);
			}
		}, new IntentFilter("act_myic2_delete_all_sessionim_success"));

		// Register session delete IM sessions failure receiver
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A single delete never starts the refresh spinner, so only the progress dialog is
				// dismissed here.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showDialog(26);
			}
		}, new IntentFilter("act_myic2_delete_sessionim_failure"));

		// Register session delete IM sessions success receiver
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// When the extra is missing or empty, the removal intent carries no session id.
				String id = intent.getStringExtra("sessionId");
				sendRemoveImNotification(id);
			}
		}, new IntentFilter("act_myic2_delete_sessionim_success"));

		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// New or updated messages only redraw the rows; the list contents are not
				// reloaded.
				adapter.notifyDataSetChanged();
			}
		}, new IntentFilter("act_myic2_im_received"));

		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				adapter.notifyDataSetChanged();
			}
		}, new IntentFilter("act_myic2_im_updated"));
	}

	protected void openIMSessionView(ImSessionImpl moment) {
		LoggerHolder.getLogger().verbose(LOGTAG, ">openIMSessionView");
		Intent imSessionIntent = new Intent(getActivity(), OxoIMActivity.class);
		// The session name is passed as the sessionCallReference extra, which identifies the
		// conversation for the opened activity.
		imSessionIntent.putExtra("sessionCallReference", moment.getName());
		// EXCLUDE_FROM_RECENTS keeps the conversation screen out of the recent tasks list.
		imSessionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		imSessionIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(imSessionIntent);
	}

	/**
	 * Marks the sessions as needing a refresh, then requests them; this does nothing while a
	 * request is still pending.
	 */
	public void refreshSessions() {
		getApplication().setOxoImSessionsRefreshNeeded();
		requestEvents();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		LoggerHolder.getLogger().verbose(LOGTAG, ">onCreate");
		super.onCreate(savedInstanceState);

		// The proxy, list and adapter are created here so that setupListView, called from
		// onCreateView, can attach the adapter.
		imProxy = getInfrastructure().getFavoriteIm();


		sessionList = getInfrastructure().getImItems();
		sessionList.addListener(listChangeListener);
		adapter = new ImListAdapter(getContext(), sessionActionListener, itemLongClickListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.tab_im_activity, container, false);
		setupListView(v);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes the listener added in onCreate, so the shared list no longer calls into this
		// destroyed fragment.
		if (sessionList != null && listChangeListener != null) {
			sessionList.removeListener(listChangeListener);
		}

		if (adapter != null) {
			adapter.unregister();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		ImSessionImpl item = (ImSessionImpl) parent.getItemAtPosition(position);
		// With a null item the method returns false and the long click is not consumed.
		if (item != null) {
			itemLongClickListener.onItemClick(item, view);
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LoggerHolder.getLogger().debug(LOGTAG, ">onOptionsItemSelected");

		if (item.getItemId() == R.id.deleteIMSessionsEvents) {
			// Only shows the confirmation; the sessions are cleared in that dialog's Yes handler.
			showDialog(23);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();

		// The action mode is closed when the fragment pauses, so it does not outlive the visible
		// screen.
		if (actionModeActive) {
			actionMode.finish();
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem item = menu.findItem(R.id.deleteIMSessionsEvents);
		// Reads the current list each time; listChangeListener triggers this through
		// invalidateOptionsMenu, so delete-all is shown only while the count is above zero.
		ItemList<ImSessionImpl> v = getInfrastructure().getImItems();
		if (v.getCount() > 0) {
			item.setVisible(true);
		}
		else {
			item.setVisible(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The request is skipped when hasResumed is false or a request is already pending.
		if (hasResumed() && !conversationsRequested) {
			requestEvents();
		}
	}

	/**
	 * An implementation of {@link ActionMode.Callback} interface for handling the list item action menu.
	 */
	class ActionModeCallback implements ActionMode.Callback {


		/**
		 * IM session of the clicked item.
		 */
		private ImSessionImpl session;

		/**
		 * Constructor for ActionModeCallback
		 */
		ActionModeCallback(ImSessionImpl session) {
			// The session is fixed when the callback is built; each long press creates a new
			// callback for its own row.
			this.session = session;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			LoggerHolder.getLogger().info(LOGTAG, ">onActionItemClicked");
			if (item.getItemId() == R.id.menu_item_delete) {
				if (session != null) {

					// Shown before the removal starts; the single-delete success or failure
					// receiver dismisses it.
					progressDialog = ProgressDialog.show(getActivity(), getString(R.string.chat_header_title), getString(R.string.im_dialog_delete_sessions_message));
					// The session is removed by its name; the result arrives through the
					// act_myic2_delete_sessionim_* broadcasts.
					imProxy.removeSession(session.getName());
					// The mode is finished right after the request, which unchecks the row through
					// onDestroyActionMode.
					mode.finish();
				}
			}
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			LoggerHolder.getLogger().info(LOGTAG, ">onCreateActionMode");
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.tab_im_menu, menu);
			// Set here because this runs only once the mode is actually created with its menu.
			actionModeActive = Boolean.TRUE;
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			actionModeActive = Boolean.FALSE;
			if (selectedView != null) {
				// The row is unchecked by the list's checked position rather than through
				// selectedView; selectedView is then cleared so the next long press starts a new
				// mode.
				int checkedItemPos = listView.getCheckedItemPosition();
				listView.setItemChecked(checkedItemPos, false);
				selectedView = null;
			}
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			LoggerHolder.getLogger().info(LOGTAG, ">onPrepareActionMode");
			// The title is the fixed count one, since the list uses single choice mode.
			mode.setTitle("1");
			return true;
		}
	}
}
