/*
 * Runs the events tab. Its main expandable list shows grouped call logs, sessions, conferences,
 * instant messaging sessions and callbacks, and tab buttons switch in separate missed-call and
 * callback views. The shared infrastructure item lists feed three adapters. Each adapter reports
 * default actions to adapterListener and long presses to itemActionListener, which opens a
 * contextual action mode for acknowledging, deleting or calling an assistant. Broadcast receivers
 * turn background failures into numbered dialogs built in registerDialogBuilders, and they start
 * or stop the loading indicators. The isActionModeActive, actionMode and selectedView fields are
 * shared by many paths: scrolling, pausing, reloading and successful deletes all finish the mode,
 * and ending the mode unchecks the selected row.
 */
package com.lorrero.myicm.gui.controls.tabs;

import android.app.Dialog;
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
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;
import com.lorrero.ics_frk.internal.action.CallLogItemAction;
import com.lorrero.ics_frk.internal.action.ICallLogGroupSetter;
import com.lorrero.ics_frk.internal.action.ICallbackRequestSetter;
import com.lorrero.ics_frk.internal.action.IMessageSetter;
import com.lorrero.ics_frk.list.DataChangeListener;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.communicationlog.CallLogType;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;
import com.lorrero.ics_frk.proxy.instantmessaging.ImService;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.ics_frk.proxy.managerassistanticm.AssistantInfo;
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.user.IDashboard;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.WallHelper;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.AcquireSessionDialogHelper;
import com.lorrero.myicm.gui.activities.ConferenceDetailsActivity;
import com.lorrero.myicm.gui.activities.ContactDetailsActivity;
import com.lorrero.myicm.gui.activities.SchedulConfDetailsActivity;
import com.lorrero.myicm.gui.activities.contactdetails.ImAddressItem;
import com.lorrero.myicm.gui.adapters.CallbackListAdapter;
import com.lorrero.myicm.gui.adapters.CallLogGroupingAdapter;
import com.lorrero.myicm.gui.adapters.ItemClickListener;
import com.lorrero.myicm.gui.adapters.MissedListAdapter;
import com.lorrero.myicm.gui.controls.CallbackView;
import com.lorrero.myicm.gui.controls.MissedView;
import com.lorrero.myicm.gui.controls.NextPageFooterView;
import com.lorrero.myicm.gui.controls.OTCSwipeRefreshLayout;
import com.lorrero.myicm.gui.helpers.JoinConferenceHelper;
import com.lorrero.myicm.phone.MakeCallHelper;
import com.google.android.material.tabs.TabLayout;

/**
 * Fragment to display all call logs, missed calls and callbacks
 */
public class TabEventsFragment extends AbstractTabFragment implements ExpandableListView.OnChildClickListener,
        AdapterView.OnItemLongClickListener, ExpandableListView.OnGroupClickListener, AbsListView.OnScrollListener {

    /** Class tag. */
    private static final String TAG = "TabEventsFragment";
    /** Contains the list with all the call logs and callback requests. */
    private ExpandableListView logListView;
    /** View that represents the footer of the list. */
    private View footerView;

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment.
     * Instant messaging failure callbacks post through it, so showDialog runs on that looper
     * whatever thread the callback comes from.
     */
    private final Handler handler = new Handler();

    /**
     * Joins conferences that are not active yet. onDestroy dismisses its progress dialog.
     */
    private JoinConferenceHelper conferenceHelper;

    /** Adapter of the logs list. */
    private CallLogGroupingAdapter listAdapter;

    /**
     * Feeds the missed-call view. It gets the same two listeners as listAdapter, so its clicks
     * reach the same handlers.
     */
    private MissedListAdapter missedAdapter;

    /**
     * Feeds the callback view and, like the other adapters, routes clicks through adapterListener
     * and itemActionListener.
     */
    private CallbackListAdapter callbackAdapter;

    /** Contains all the callbacks requests. */
    private ItemList<CallBackRequest> callbackRequests;
    /** Contains all the call logs. */
    private ItemList<ICallLogGroup> callLogs;
    /** Listener for the changes on data. */
    private DataChangeListener dataListener;
    /** Refresh layout. */
    private OTCSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Taken from the application in onCreate. It places every outgoing call made from this tab.
     */
    private MakeCallHelper makeCallHelper;
    /**
     * Reports whether anything is still loading and forces a full reload on pull-to-refresh. It is
     * null until onCreate, which restoreLoadingState checks.
     */
    private WallHelper wallHelper;

    /**
     * True from onCreateActionMode until onDestroyActionMode. Every actionMode.finish() call is
     * guarded by it, because actionMode is null before the first mode and still points at the last
     * mode after that mode ends.
     */
    private boolean isActionModeActive;

    /** This is the selected item from the list. */
    private View selectedView;

    /** This is the current ActionMode. */
    private ActionMode actionMode;

    /**
     * Assigned in setupMissedAndCallbackViews, so it stays null until the view exists. The
     * loading-indicator methods null-check it for that reason.
     */
    private MissedView missedView;

    /**
     * Assigned together with missedView. The same null checks apply, and updateCheckedItem falls
     * back to its list last.
     */
    private CallbackView callbackView;

    /** Call log group to acknowledge when the screen resumes. */
    private ICallLogGroup pendingCallLog;

    /**
     * Inflates the tab layout, then wires the main list and the two overlay views. The adapters
     * attached here come from onCreate, which the fragment lifecycle calls first. The base class
     * result is ignored; only its setup side effects are used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LoggerHolder.getLogger().verbose(TAG, ">onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.tab_events_activity, container, false);
        setupLogList(view);
        setupMissedAndCallbackViews(view);
        return view;
    }

    /**
     * Collects the helpers and shared item lists and registers one data listener on both lists.
     * After that, any change to call logs or callbacks refreshes the options menu. It also builds
     * all three adapters so that onCreateView can attach them.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve already created objects
        makeCallHelper = getApplication().getMakeCallHelper();
        wallHelper = getApplication().getWallHelper();

        conferenceHelper = new JoinConferenceHelper(activity);

        callbackRequests = MyIcContext.getInfrastructure().getCallbackRequests();
        callLogs = MyIcContext.getInfrastructure().getCommunicationLogs();

        // Wrapped in runOnUiThread so the menu is invalidated on the UI thread, whichever thread
        // the list notifies from.
        dataListener = () -> runOnUiThread(TabEventsFragment.this::refreshOptionsMenu);
        callbackRequests.addListener(dataListener);
        callLogs.addListener(dataListener);
        // All three adapters get the same listener pair, so a tap in any list ends in the same
        // open, call or action-mode code.
        listAdapter = new CallLogGroupingAdapter(getContext(), adapterListener, itemActionListener);
        missedAdapter = new MissedListAdapter(getContext(), adapterListener, itemActionListener);
        callbackAdapter = new CallbackListAdapter(getContext(), adapterListener, itemActionListener);
    }

    /**
     * The base-class hook for receivers, grouped here by domain. Two extra receivers follow the
     * loading state: an invalidated list shows the indicators again if something is still loading,
     * and the all-loaded broadcast hides them.
     */
    @Override
    protected void registerReceivers() {
        LoggerHolder.getLogger().verbose(TAG, ">subscribeIntents");
        subscribeImIntents();
        subscribeCallLogIntents();
        subscribeCallbackIntents();
        subscribeMessageIntents();
        AcquireSessionDialogHelper.registerAcquireReceiver(activity);
        // Runs when the lists are invalidated. It only shows indicators, and only if wallHelper
        // still reports a load in progress.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                restoreLoadingState();
            }
        }, new IntentFilter("act_myic2_list_invalidated"));
        // Runs when every load has finished. It stops all spinners and the tab animation and
        // rebuilds the next-page footer.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                hideLoadingIndicators();
            }
        }, new IntentFilter("act_myic2_all_loaded"));
    }

    /**
     * Maps message failures to dialogs. A failed fetch goes through showRequestError, which shows
     * dialog 4, or dialog 9 when offline. Delete and clear failures reuse the call-log dialogs 19
     * and 17.
     */
    private void subscribeMessageIntents() {
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                onGetMessagesError();
            }
        }, new IntentFilter("act_myic2_get_messages_failed"));
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                showDialog(19);
            }
        }, new IntentFilter("act_myic2_message_delete_failed"));
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                showDialog(17);
            }
        }, new IntentFilter("act_myic2_message_clear_failed"));
    }

    /**
     * Show error on get messages.
     */
    private void onGetMessagesError() {
        // Uses the voicemail error dialog 4, or dialog 9 when the data network is down.
        LoggerHolder.getLogger().verbose(TAG, ">onGetMessagesError");
        showRequestError(4);
    }

    /**
     * Show error on get call logs.
     */
    private void onGetCallLogError() {
        // Uses dialog 21, or the offline dialog 9 when the data network is down.
        LoggerHolder.getLogger().verbose(TAG, ">onGetCallLogError");
        showRequestError(21);
    }

    /** Show error on get callback. */
    private void onGetCallBackError() {
        // Uses dialog 15, or the offline dialog 9 when the data network is down.
        LoggerHolder.getLogger().verbose(TAG, ">onGetCallBackError");
        showRequestError(15);
    }

    /** Show the given request error, or the offline error when no data network is available. */
    private void showRequestError(final int dialogId) {
        // The offline check comes first. For example, with showRequestError(21) and no data
        // network, dialog 9 is shown instead of dialog 21.
        if (!MyIcContext.getConfiguration().getDataNetworkMonitor().isAvailable()) {
            showDialog(9);
        } else {
            showDialog(dialogId);
        }
    }

    /**
     * A failed deferred instant messaging request is reported through the call-log error path:
     * dialog 21, or dialog 9 when offline.
     */
    private void subscribeImIntents() {
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                onGetCallLogError();
            }
        }, new IntentFilter("act_myic2_im_deferred_failed"));
    }

    /**
     * Subscribe call log receivers.
     */
    private void subscribeCallLogIntents() {
        // Failed call-log requests open their dialogs. Successful delete and acknowledge
        // broadcasts close any open action mode, so no selection stays on an item that has just
        // changed.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                onGetCallLogError();
            }
        }, new IntentFilter("act_myic2_calllog_in_out_failed"));
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                showDialog(17);
            }
        }, new IntentFilter("act_myic2_calllog_cleared_in_out_failed"));
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                showDialog(19);
            }
        }, new IntentFilter("act_myic2_calllog_item_delete_failed"));
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                showDialog(22);
            }
        }, new IntentFilter("act_myic2_calllog_item_acknowledge_failed"));
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // The flag guard matters here because actionMode can be null or hold a mode that
                // has already ended.
                if (isActionModeActive) {
                    actionMode.finish();
                }
            }
        }, new IntentFilter("act_myic2_calllog_item_delete"));
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                if (isActionModeActive) {
                    actionMode.finish();
                }
            }
        }, new IntentFilter("act_myic2_calllog_item_acknowledge"));
        // A failed "acknowledge all" uses dialog 18, the same dialog the instant messaging failure
        // path of acknowledgeAllCallLogs shows.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                showDialog(18);
            }
        }, new IntentFilter("act_myic2_calllog_acknowledge_all_failed"));
    }

    /**
     * A failed callback fetch goes through showRequestError with dialog 15. A delete failure uses
     * dialog 11, a delete-all failure dialog 12, and a deleted journal closes the action mode.
     */
    private void subscribeCallbackIntents() {
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                onGetCallBackError();
            }
        }, new IntentFilter("act_myic2_callbacks_failed"));
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Unlike the other failure receivers, this one shows its dialog only while the
                // fragment has resumed.
                if (hasResumed()) {
                    showDialog(11);
                }
            }
        }, new IntentFilter("act_myic2_callback_delete_failed"));
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                showDialog(12);
            }
        }, new IntentFilter("act_myic2_all_callback_delete_failed"));
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                if (isActionModeActive) {
                    actionMode.finish();
                }
            }
        }, new IntentFilter("act_myic2_callback_journal_deleted"));
    }

    /**
     * Registers the builders for every dialog id passed to showDialog in this tab. The delete-type
     * chooser (13) can be cancelled. The confirmations 14, 16 and 20 cannot, so the user must
     * answer yes or no.
     */
    @Override
    protected void registerDialogBuilders() {
        LoggerHolder.getLogger().verbose(TAG, ">registerDialogBuilders");
        registerCallLogDialogBuilders();
        registerCallbackDialogBuilders();
        // Messages
        registerDialogBuilder(4,
                new MyICDialogBuilder(R.string.voice_mail_fail_title, R.string.voice_mail_fail_get_messages));

        // The chooser shown when both call logs and callbacks exist. Cancelling it deletes
        // nothing.
        registerDialogBuilder(13, new IDialogBuilder() {

            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return createDeleteTypeDialog(builder);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }
        });

        // The session-acquire helper registers its own dialogs alongside its receiver from
        // registerReceivers.
        AcquireSessionDialogHelper.registerDialogs(activity);
    }

    /** Register all call log related dialogs. */
    private void registerCallLogDialogBuilders() {
        // Registers the plain error dialogs 17, 19, 21, 9, 22 and 18, built from title and message
        // resources, and the confirmations 20 (delete all) and 16 (acknowledge all).
        LoggerHolder.getLogger().verbose(TAG, ">registerCallLogDialogBuilders");
        // Call log
        registerDialogBuilder(17,
                new MyICDialogBuilder(R.string.callLog_deleteall, R.string.clear_calllog_error));
        registerDialogBuilder(19,
                new MyICDialogBuilder(R.string.button_delete, R.string.calllog_delete_error));
        // Confirmation before deleting all call logs. Its Yes button runs deleteAllCallLogs.
        registerDialogBuilder(20, new IDialogBuilder() {
            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return createDeleteAllDialog(builder);
            }

            @Override
            public boolean isCancelable() {
                return false;
            }
        });
        registerDialogBuilder(21, new MyICDialogBuilder(
                R.string.callLog_progress_dialog_title, R.string.callLog_request_error));
        // Dialog 9 is the shared offline message that showRequestError uses in place of any
        // request error.
        registerDialogBuilder(9,
                new MyICDialogBuilder(R.string.callLog_progress_dialog_title,
                        R.string.events_request_error_no_datanetwork_available));
        registerDialogBuilder(22,
                new MyICDialogBuilder(R.string.button_ack, R.string.calllog_ack_error));
        registerDialogBuilder(18,
                new MyICDialogBuilder(R.string.acknowledge_all_title, R.string.calllog_ack_error));
        // Confirmation before acknowledging everything. Its Yes button runs
        // acknowledgeAllCallLogs.
        registerDialogBuilder(16, new IDialogBuilder() {
            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return createAcknowledgeAllDialog(builder);
            }

            @Override
            public boolean isCancelable() {
                return false;
            }
        });
    }

    /** Register all callback related dialogs. */
    private void registerCallbackDialogBuilders() {
        // Registers the callback error dialogs 12, 11 and 15 and the delete-all confirmation 14.
        registerDialogBuilder(12,
                new MyICDialogBuilder(R.string.main_callback_label, R.string.all_callbacks_delete_error));
        registerDialogBuilder(11,
                new MyICDialogBuilder(R.string.main_callback_label, R.string.callback_delete_error));
        registerDialogBuilder(14, new IDialogBuilder() {
            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return createDeleteAllCallbacksDialog(builder);
            }

            @Override
            public boolean isCancelable() {
                return false;
            }
        });
        registerDialogBuilder(15, new MyICDialogBuilder(
                R.string.callback_progress_dialog_title, R.string.callback_request_error));
    }

    /**
     * Called on resume and when the lists are invalidated. It can turn indicators on but never
     * off; hideLoadingIndicators does that on the all-loaded broadcast.
     */
    private void restoreLoadingState() {
        if ((wallHelper != null) && wallHelper.isSomethingLoading() && hasResumed()) {
            showLoadingIndicators();
        }
    }

    /**
     * Hide the loading indicators for swipe refresh layout and tab animation.
     */
    private void hideLoadingIndicators() {
        // The tab animation is stopped through a broadcast, so this also works for the tab host
        // outside the fragment.
        activateIconTabAnimation(false);

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (missedView != null) {
            missedView.onRefreshComplete();
        }
        if (callbackView != null) {
            callbackView.stopRefreshing();
        }
        // The footer is rebuilt here because it depends on the connection state, which may have
        // changed during the load.
        updateNextPageFooter();

    }

    /**
     * Show the loading indicators for swipe refresh layout and tab animation.
     */
    private void showLoadingIndicators() {
        // Mirrors hideLoadingIndicators for the same three views and the tab animation.
        activateIconTabAnimation(true);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        if (missedView != null) {
            missedView.setRefreshing();
        }
        if (callbackView != null) {
            callbackView.setRefreshing();
        }
        // Any open action mode is finished, so no row stays selected while the lists reload.
        if (isActionModeActive) {
            actionMode.finish();
        }
    }

    /**
     * Broadcasts the requested animation state in the "activate" extra, limited to the
     * application's own package. It does nothing while the fragment is detached.
     */
    private void activateIconTabAnimation(final boolean activated) {
        LoggerHolder.getLogger().debug(TAG, ">activateIconTabAnimation");
        if (getActivity() != null) {
            final Intent intent = new Intent("act_myic2_tab_event_animation");
            intent.setPackage("com.lorrero.myic.opentouch");
            intent.putExtra("activate", activated);
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Open the session of an active conference, or its details otherwise.
     */
    protected void onScheduleConfClick(final View v, final Conference sc) {
        LoggerHolder.getLogger().verbose(TAG, ">onScheduleConfClick");
        if (sc.isActive()) {
            openSessionView(sc.getSession());
        } else {
            openScheduleConfView(sc);
        }
    }

    /**
     * @param conference
     *            The conference to display.
     */
    private void openScheduleConfView(final Conference conference) {
        LoggerHolder.getLogger().verbose(TAG, ">openScheduleConfView");
        // The details activity receives only the conference call id, under the "confId" extra.
        Intent confDetails = new Intent(getActivity(), SchedulConfDetailsActivity.class);
        confDetails.putExtra("confId", conference.getCallId());
        confDetails.setPackage("com.lorrero.myic.opentouch");
        startActivity(confDetails);
    }

    /**
     * Opens the communication screen by action, keyed by "sessionId". NEW_TASK starts it in its
     * own task, and EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
     */
    private void openSessionView(final ReadOnlyCallSession sc) {
        LoggerHolder.getLogger().verbose(TAG, ">openSessionView");
        Intent cstScreen = new Intent("act_myic2_show_communication_screen");
        cstScreen.putExtra("sessionId", sc.getSessionId());
        cstScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cstScreen.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        cstScreen.setPackage("com.lorrero.myic.opentouch");
        startActivity(cstScreen);

    }

    /**
     * @param imSession
     *            The instant messaging session to display.
     */
    protected void openIMSessionView(final ImSessionImpl imSession) {
        LoggerHolder.getLogger().verbose(TAG, ">openIMSessionView");
        Intent cstScreen = new Intent("act_myic2_show_communication_screen");
        cstScreen.putExtra("imSessionId", imSession.getName());
        cstScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cstScreen.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        cstScreen.setPackage("com.lorrero.myic.opentouch");
        startActivity(cstScreen);
    }

    /**
     * Handles a plain tap on a child row by checking the child's runtime type: session, call log
     * group, callback, conference, then instant messaging session. A child of any other type
     * returns false, and the list's default handling applies.
     */
    @Override
    public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition,
            final int childPosition, final long id) {
        LoggerHolder.getLogger().verbose(TAG, ">onChildClick");

        final Object child = listAdapter.getChild(groupPosition, childPosition);

        if (child instanceof ReadOnlyCallSession) {
            openSessionView((ReadOnlyCallSession) child);
            return true;
        }
        if (child instanceof ICallLogGroup) {
            onCallLogClick(v, (ICallLogGroup) child);
            return true;
        }
        if (child instanceof CallBackRequest) {
            onCallbackClick(v, (CallBackRequest) child);
            return true;
        }
        if (child instanceof Conference) {
            onScheduleConfClick(v, (Conference) child);
            return true;
        }
        if (child instanceof ImSessionImpl) {
            openIMSessionView((ImSessionImpl) child);
            return true;
        }

        return false;
    }

    /**
     * The list view of a previous onCreateView stops calling back into this fragment.
     */
    private void unregisterListenerFor(final ExpandableListView listView) {
        // On the first onCreateView there is no earlier list to detach.
        if (listView == null) {
            return;
        }
        listView.setOnChildClickListener(null);
        listView.setOnItemLongClickListener(null);
        listView.setOnGroupClickListener(null);
        listView.setOnScrollListener(null);
    }

    /**
     * Setup the log list.
     *
     * @param v
     *            The view that contains the list.
     */
    private void setupLogList(final ViewGroup v) {
        // Detaches the old list before the field is replaced, so a view left over from an earlier
        // onCreateView cannot call back into this fragment.
        unregisterListenerFor(logListView);
        logListView = v.findViewById(R.id.expendable_list_view_logs);
        logListView.setEmptyView(v.findViewById(android.R.id.empty));

        // A placeholder footer is added before setAdapter, because older platform versions accept
        // footers only before the adapter is set. updateNextPageFooter later replaces it.
        footerView = new View(getActivity());
        // Single choice mode lets updateCheckedItem mark the one row whose action mode is open.
        logListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
        logListView.setItemsCanFocus(false);
        logListView.addFooterView(footerView);
        logListView.setAdapter(listAdapter);
        logListView.setOnChildClickListener(this);
        logListView.setOnItemLongClickListener(this);
        logListView.setOnGroupClickListener(TabEventsFragment.this);
        logListView.setOnScrollListener(TabEventsFragment.this);

        // Restored before the footer is rebuilt, once the adapter is attached.
        restoreListPosition(logListView);
        updateNextPageFooter();

        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setScrollableView(logListView);
        swipeRefreshLayout.setColorSchemeResources(R.color.otc_color);
        // A pull-to-refresh forces a reload of all logs. The indicators are shown only when
        // forceRequestAllLogs returns true.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (wallHelper.forceRequestAllLogs()) {
                    showLoadingIndicators();
                }
            }
        });
    }

    /**
     * Always removes the current footer first, then adds a new NextPageFooterView only when the
     * infrastructure is connected and the fragment is attached. When disconnected, the list ends
     * with no footer. The footer is added as not selectable, so paging happens only through the
     * click listener given to NextPageFooterView.
     */
    private void updateNextPageFooter() {
        if (logListView == null) {
            return;
        }
        if (footerView != null) {
            logListView.removeFooterView(footerView);
        }
        if (getInfrastructure().isConnected() && getActivity() != null) {
            footerView = new NextPageFooterView(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    loadNextPage();
                }
            });
            logListView.addFooterView(footerView, null, false);
        }
    }

    /**
     * Setup missed and callback list views.
     * 
     * @param v
     *            The view that contains the lists.
     */
    private void setupMissedAndCallbackViews(final ViewGroup v) {
        // Tabs are set up first. Their listener reads missedView and callbackView only when a tab
        // is selected, which happens after both fields are assigned below.
        setupTabs(v);

        // A scroll closes the action mode, a refresh forces a full reload, and a data change asks
        // for the next page of call logs. A tapped item first unchecks the current row, then opens
        // like a main-list call log.
        final MissedView.MissedListener missedListener = new MissedView.MissedListener() {
            @Override
            public void onListScrolled() {
                if (isActionModeActive) {
                    actionMode.finish();
                }
            }

            @Override
            public void onRefreshRequested() {
                if (wallHelper.forceRequestAllLogs()) {
                    showLoadingIndicators();
                }
            }

            @Override
            public void onDataChanged() {
                getActionManager().createNextPageCallLog().execute();
            }

            @Override
            public void onItemClicked(View v, ICallLogGroup item) {
                // Passing false clears whichever row is checked in the first list that has one,
                // before the details screen opens.
                updateCheckedItem(v, false);
                onCallLogClick(v, item);

            }
        };

        missedView = (MissedView) v.findViewById(R.id.missedList);
        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        missedView.init((AppCompatActivity) getActivity(), itemActionListener, missedAdapter, missedListener);

        // Mirrors the missed listener. A callback tap opens contact details, or the action mode
        // when the request has no number.
        final CallbackView.CallbackActionListener callbackListener = new CallbackView.CallbackActionListener() {
            @Override
            public void onListScrolled() {
                if (isActionModeActive) {
                    actionMode.finish();
                }
            }

            @Override
            public void onRefresh() {
                if (wallHelper.forceRequestAllLogs()) {
                    showLoadingIndicators();
                }
            }

            @Override
            public void onItemClicked(View v, CallBackRequest request) {
                updateCheckedItem(v, false);
                onCallbackClick(v, request);
            }
        };

        callbackView = (CallbackView) v.findViewById(R.id.callbackList);
        callbackView.initView(itemActionListener, callbackAdapter, callbackListener);
    }

    /**
     * Setup tabs functionality.
     * 
     * @param v
     *            The view that contains the tabs.
     */
    private void setupTabs(final ViewGroup v) {
        // Always adds the "all" and "missed" tabs. The callback tab is added only for OXE and
        // OXE_FLEXOFFICE users. For any other user type only positions 0 and 1 exist, so
        // callbackView stays invisible.
        TabLayout tabsLayout = (TabLayout) v.findViewById(R.id.tab_indicator);
        tabsLayout.addTab(tabsLayout.newTab().setText(R.string.all));
        tabsLayout.addTab(tabsLayout.newTab().setText(R.string.missed));

        IUser user = getInfrastructure().getUser();
        if (user.getUserType() == UserType.OXE || user.getUserType() == UserType.OXE_FLEXOFFICE) {
            tabsLayout.addTab(tabsLayout.newTab().setText(R.string.callback));
        }
        
        tabsLayout.setTabTextColors(getResources().getColor(R.color.wall_past), 
                getResources().getColor(R.color.tab_content_background));
        tabsLayout.setSelectedTabIndicatorColor(getResources()
                .getColor(R.color.tab_content_background));
        // Each position sets the visibility of both overlay views. For example, position 0 makes
        // both invisible and position 2 shows only the callback view. Any other position changes
        // nothing.
        tabsLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Default action do nothing
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Default action do nothing
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    missedView.setVisibility(View.INVISIBLE);
                    callbackView.setVisibility(View.INVISIBLE);
                } else if (tab.getPosition() == 1) {
                    missedView.setVisibility(View.VISIBLE);
                    callbackView.setVisibility(View.INVISIBLE);
                } else if (tab.getPosition() == 2) {
                    missedView.setVisibility(View.INVISIBLE);
                    callbackView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Get the next page of call logs.
     */
    private void loadNextPage() {
        // Goes through the global infrastructure's action manager rather than the
        // getActionManager() used elsewhere in this class.
        MyIcContext.getInfrastructure().getActionManager().createNextPageCallLog().execute();
    }

    /**
     * Returning true consumes the click, so tapping a group header never expands or collapses it.
     */
    @Override
    public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id) {
        return true;
    }

    /**
     * The shared lists come from MyIcContext, so the data listener is removed here; otherwise they
     * would keep referring to this fragment. The null checks cover a fragment destroyed before
     * onCreate finished.
     */
    @Override
    public void onDestroy() {
        conferenceHelper.dismissProgressDialog();
        if (callbackRequests != null && dataListener != null) {
            callbackRequests.removeListener(dataListener);
        }

        if (callLogs != null && dataListener != null) {
            callLogs.removeListener(dataListener);
        }
        if (listAdapter != null) {
            listAdapter.unregisterListeners();
        }
        if (missedAdapter != null) {
            missedAdapter.unregisterListener();
        }
        if (callbackAdapter != null) {
            callbackAdapter.unregisterListener();
        }
        super.onDestroy();
    }

    /**
     * pendingCallLog is set by displayContactDetails. On return, the group is acknowledged only if
     * its sort key is positive, then cleared so it runs once. For example, a group with sort key 0
     * is cleared without being acknowledged.
     */
    @Override
    public void onResume() {
        super.onResume();
        restoreLoadingState();
        if (pendingCallLog != null) {
            if (pendingCallLog.getSortKey() > 0) {
                acknowledgeCallLogItems(pendingCallLog);
            }
            pendingCallLog = null;
        }
    }

    /**
     * Converts the flat list position into a packed one. Only child rows holding a call log group
     * or callback open the action mode. A group header gives PACKED_POSITION_TYPE_GROUP and
     * returns false, and so does the footer, so those long presses fall through.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        long packedPosition = ((ExpandableListView) parent).getExpandableListPosition(position);
        int itemType = ExpandableListView.getPackedPositionType(packedPosition);
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
        if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            Object child = listAdapter.getChild(groupPosition, childPosition);
            if ((child instanceof ICallLogGroup) || (child instanceof CallBackRequest)) {
                itemActionListener.onItemClick(child, view);
                return true;
            }
        }

        return false;
    }

    /**
     * Ends any open action mode so it does not stay up while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isActionModeActive) {
            actionMode.finish();
        }
    }

    /**
     * Picks the delete dialog by which lists hold items. For example, 3 call logs and 2 callbacks
     * give chooser 13, 0 call logs and 2 callbacks give 14, and 3 call logs and 0 callbacks give
     * 20.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LoggerHolder.getLogger().debug(TAG, ">onOptionsItemSelected");
        if (item.getItemId() == R.id.deleteCallEvents) {
            int callLogSize = MyIcContext.getInfrastructure().getCallLogs().getCount();
            int callbackSize = MyIcContext.getInfrastructure().getCallbackRequests().getCount();
            if ((callbackSize > 0) && (callLogSize > 0)) {
                showDialog(13);
            } else if (callbackSize > 0) {
                showDialog(14);
            } else {
                showDialog(20);
            }
            return true;
        } else if (item.getItemId() == R.id.acknowledgeEvents) {
            showDialog(16);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Delete is shown when either list has items. Acknowledge is shown when unanswered calls plus
     * deferred instant messages exceed zero; for example, 0 + 2 shows it.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LoggerHolder.getLogger().debug(TAG, ">onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);

        MenuItem delete = menu.findItem(R.id.deleteCallEvents);
        int callLogSize = MyIcContext.getInfrastructure().getCallLogs().getCount();
        int callbackSize = MyIcContext.getInfrastructure().getCallbackRequests().getCount();
        delete.setVisible((callLogSize > 0) || (callbackSize > 0));

        MenuItem clearUnread = menu.findItem(R.id.acknowledgeEvents);
        IDashboard user = MyIcContext.getInfrastructure().getUser().getDashboard();
        int total = user.getUnansweredCalls() + user.getDeferredIms();
        clearUnread.setVisible(total > 0);
    }

    /**
     * Empty. The scroll-state callback below is enough to close the action mode.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Any change of scroll state, including the end of a fling, finishes the open action mode.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isActionModeActive) {
            actionMode.finish();
        }
    }

    /**
     * Show action mode for selected call logs and callbacks.
     * 
     * @param view
     *            The selected view
     * @param item
     *            The item {@link ICallLogGroup} or {@link CallBackRequest}
     */
    private void showActionMode(View view, Object item) {
        View oldView = selectedView;

        if (isActionModeActive) {
            actionMode.finish();
        }

        if (oldView != view) {
            updateCheckedItem(view, true);

            selectedView = view;

            ItemActionModeCallback actionCallback = null;

            if (item instanceof ICallLogGroup) {
                actionCallback = new ItemActionModeCallback((ICallLogGroup) item);
            } else if (item instanceof CallBackRequest) {
                actionCallback = new ItemActionModeCallback((CallBackRequest) item);
            }

            if (actionCallback != null) {
                // startActionMode may return null. invalidate runs onPrepareActionMode again so
                // the menu matches the item.
                actionMode = getActivity().startActionMode(actionCallback);
                if (actionMode != null) {
                    actionMode.invalidate();
                }
            }
        }
    }

    /**
     * Open the long press menu for call logs and callbacks.
     */
    private final ItemClickListener itemActionListener = new ItemClickListener() {

        @Override
        public void onItemClick(Object item, View v) {
            showActionMode(v, item);
        }
    };

    /**
     * Default actions sent from adapter rows. A log group calls back, opens a conversation or
     * plays a voicemail; a callback dials its number; a conference opens its session or is joined;
     * sessions and instant messaging sessions open the communication screen.
     */
    private final CallLogGroupingAdapter.ItemActionListener adapterListener =
            new CallLogGroupingAdapter.ItemActionListener() {

        @Override
        public void onInstantMessageAction(ImSessionImpl item) {
            openIMSessionView(item);
        }

        @Override
        public void onConferenceAction(Conference item) {
            openConferenceOrSession(item);
        }

        @Override
        public void onCommLogAction(ICallLogGroup item) {
           openCallLog(item);
        }

        @Override
        public void onCallbackAction(CallBackRequest item) {
            callCallbackRequest(item);
        }

        @Override
        public void onSessionAction(ReadOnlyCallSession item) {
            openSessionView(item);
        }
    };

    /**
     * Action mode callback class, that will handle calls on menu items from
     * action bar.
     */
    class ItemActionModeCallback implements ActionMode.Callback {

        private ICallLogGroup callLog;

        private CallBackRequest callbackRequest;

        /**
         * CC for call log item.
         * 
         * @param item
         *            The selected item.
         */
        ItemActionModeCallback(ICallLogGroup item) {
            callLog = item;
        }

        /**
         * CC for callback item.
         * 
         * @param item
         *            The selected item.
         */
        ItemActionModeCallback(CallBackRequest item) {
            callbackRequest = item;
        }

        /**
         * Sets the shared flag that every finish() guard checks. Returning true lets the mode
         * start.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            LoggerHolder.getLogger().info(TAG, ">onCreateActionMode");
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.lisitem_menu, menu);
            isActionModeActive = true;
            return true;
        }

        /**
         * The title is fixed at "1", one selected item. Acknowledge shows only if some entry is
         * unread and is not a voice message. The assistant callback shows only if the first entry
         * is a conference call log item. For a callback both stay hidden and only delete shows.
         * For example, entries [unread voicemail, read call] leave acknowledge hidden.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            LoggerHolder.getLogger().info(TAG, ">onPrepareActionMode");
            mode.setTitle("1");

            MenuItem menuAcknowledge = menu.findItem(R.id.menu_item_acknowledge);
            MenuItem menuAssistantCallBack = menu.findItem(R.id.menu_item_call_assistant_back);
            MenuItem menuDelete = menu.findItem(R.id.menu_item_delete);

            boolean hasUnread = false;
            boolean isTextConf = false;
            if (callLog != null) {
                for (CallLogEntry item : callLog.getItems().getItems()) {
                    if (item.isUnread() && !item.isVoiceMessage()) {
                        hasUnread = true;
                        break;
                    }
                }
                // Assumes the group holds at least one entry, as every other use of the group's
                // first entry does.
                CallLogEntry callLogItem = callLog.getItems().getItems().get(0);
                if (callLogItem.isCallLogItem() && (((ICallLogItem) callLogItem).isConference())) {
                    isTextConf = true;
                }
            }

            menuAcknowledge.setVisible(hasUnread);
            menuAssistantCallBack.setVisible(isTextConf);
            menuDelete.setVisible(true);

            return true;
        }

        /**
         * Runs however the mode ends: a menu action, a receiver, a scroll or onPause. It clears
         * the flag and unchecks the selected row.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            isActionModeActive = false;

            if (selectedView != null) {
                updateCheckedItem(selectedView, false);
                selectedView = null;
            }
        }

        /**
         * Every branch finishes the mode, and the method returns false whichever item was tapped.
         * The assistant branch dials the assistant number when assistant info is present,
         * otherwise the party's number. An empty number is not dialled, and an empty assistant
         * number does not fall back to the party.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            LoggerHolder.getLogger().info(TAG, ">onActionItemClicked");
            final int itemId = item.getItemId();
            if (itemId == R.id.menu_item_acknowledge) {
                if (callLog != null) {
                    acknowledgeCallLogItems(callLog);
                }
                mode.finish();
            } else if (itemId == R.id.menu_item_delete) {
                if (callLog != null) {
                    deleteCallLog(callLog);
                } else if (callbackRequest != null) {
                    deleteCallback(callbackRequest);
                }
                mode.finish();
            } else if (itemId == R.id.menu_item_call_assistant_back) {
                CallLogEntry entry = null;

                if ((callLog != null)) {
                    entry = callLog.getItems().getItems().get(0);
                }

                if ((entry != null) && entry.isCallLogItem()) {
                    ICallLogItem item1 = (ICallLogItem) entry;

                    // Check if this call log was linked to an
                    // assistant.
                    if (item1.getAssistantInfo() != null) {
                        AssistantInfo assistantInfo = item1.getAssistantInfo();
                        if (!StringUtils.isEmpty(assistantInfo.getNumber())) {
                            callAssistant(assistantInfo.getNumber());
                        }
                    } else {
                        String number = item1.getParty().getPhoneNumber();
                        if (!StringUtils.isEmpty(number)) {
                            callAssistant(number);
                        }
                    }

                }
                mode.finish();
            }
            return false;
        }
    }

    /**
     * Call current callback request.
     * 
     * @param item
     *            {@link CallBackRequest}
     */
    private void callCallbackRequest(final CallBackRequest item) {
        LoggerHolder.getLogger().verbose(TAG, ">call");

        makeCallHelper.makeCallToNumber(activity, item.getNumber());
    }

    /**
     * Default action on a call log group: call back, open the instant messaging conversation or play the voicemail.
     * 
     * @param item
     *            The call log group.
     */
    private void openCallLog(final ICallLogGroup item) {
        CallLogEntry itemEntry = item.getItems().get(0);

        if (itemEntry.isCallLogItem()) {
            final ICallLogItem calllog = (ICallLogItem) itemEntry;
            if (calllog.getType() == CallLogType.IM) {
                openImConversation(itemEntry);
            } else {
                callCallLogItem(calllog);
            }
        } else if (itemEntry.isInstantMessage()) {
            openImConversation(itemEntry);
        } else if (itemEntry.isVoiceMessage()) {
            final IMessageItem message = (IMessageItem) itemEntry;
            final Intent intent = new Intent("act_myic2_open_voicemail_msg");
            intent.putExtra("msgIdToPlay", message.getId());
            intent.setPackage("com.lorrero.myic.opentouch");
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Open an instant messaging conversation with the contact of the entry, if it has an IM address.
     * 
     * @param entry
     *            The call log entry.
     */
    private void openImConversation(final CallLogEntry entry) {
        // Starts a conversation only when the contact has a non-empty IM address. The entry's
        // contact must not be null.
        IContact contact = entry.getContact();
        if (!StringUtils.isEmpty(contact.getImAddress())) {
            new ImAddressItem(contact, contact.getImAddress(), activity).run();
        }
    }

    /**
     * On call log item click action - open the call log information view.
     * 
     * @param v
     *            The selected view.
     * @param item
     *            The call log group.
     */
    private void onCallLogClick(final View v, final ICallLogGroup item) {
        LoggerHolder.getLogger().verbose(TAG, ">onCallLogClick");
        
        if(item == null){
            return;
        }

        CallLogEntry itemEntry = item.getItems().get(0);

        if (itemEntry.isCallLogItem()) {
            final ICallLogItem calllog = (ICallLogItem) itemEntry;
            // is conference click (a record with several parties)
            if (calllog.isMultiParty()) {
                openConferenceDetails(calllog);
            } else {
                if (item.getContact() == null) {
                    itemActionListener.onItemClick(item, v);
                } else {
                    displayContactDetails(item.getContact(), item);
                }
            }

        } else if (itemEntry.isInstantMessage()) {
            displayContactDetails(item.getContact(), item);
        } else if (itemEntry.isVoiceMessage()) {
            if (item.getContact() == null) {
                itemActionListener.onItemClick(item, v);
            } else {
                displayContactDetails(item.getContact(), item);
            }
        }

    }

    /**
     * On callback item click action - open contact detail view.
     * 
     * @param v
     *            The selected view.
     * @param item
     *            The caller item.
     */
    private void onCallbackClick(final View v, final CallBackRequest item) {
        if (!StringUtils.isEmpty(item.getNumber())) {
            displayContactDetails(item.getContact(), null);
        } else {
            itemActionListener.onItemClick(item, v);
        }
    }

    /**
     * Open conference details. The options must be checked from {@link ConferenceDetailsActivity} view.
     * 
     * @param calllog
     *            The call log item.
     */
    private void openConferenceDetails(final ICallLogItem calllog) {
        ConferenceDetailsActivity.setCallLogItem(calllog);
        Intent intent = new Intent(getActivity(),ConferenceDetailsActivity.class);
        startActivity(intent);
    }

    /**
     * Open the contact detail view.
     * 
     * @param contact
     *            The contact to display, must be not null.
     */
    private void displayContactDetails(final IContact contact, final ICallLogGroup item) {
        LoggerHolder.getLogger().verbose(TAG, "> displayContactDetails");
        final Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
        intent.setPackage("com.lorrero.myic.opentouch");
        ContactDetailsActivity.setContact(contact);
        intent.putExtra("contactHashCode", contact.hashCode());
        if (item != null) {
            pendingCallLog = item;
            ContactDetailsActivity.setCallLogItems(item.getItems());
            intent.putExtra("callLogGroupHashCode", item.getItems().hashCode());
        }

        startActivity(intent);
    }

    /**
     * Open the session of an active conference, otherwise join the conference.
     * 
     * @param item
     *            The selected conference.
     */
    private void openConferenceOrSession(final Conference item) {
        if (item.isActive()) {
            LoggerHolder.getLogger().verbose("SchedulConfItemAdapter", "Open current session");
            openSessionView(item.getSession());
        } else {
            conferenceHelper.joinConference(item);
        }
    }

    /**
     * The selected item can be an {@link ICallLogItem} or a {@link CallBackRequest}.
     * 
     * @param v
     *            The selected item.
     */
    private void updateCheckedItem(final View v, final boolean chekedValue) {
        int position = logListView.getCheckedItemPosition();
        ListView listViewOfCallback = logListView;
        if (chekedValue) {
            position = listViewOfCallback.getPositionForView(v);
        }
        if (position == -1) {
            listViewOfCallback = missedView.getListViewOfMissed();
            position = listViewOfCallback.getCheckedItemPosition();
            if (chekedValue) {
                position = listViewOfCallback.getPositionForView(v);
            }
        }
        if (position == -1) {
            listViewOfCallback = callbackView.getListViewOfCallback();
            position = listViewOfCallback.getCheckedItemPosition();
            if (chekedValue) {
                position = listViewOfCallback.getPositionForView(v);
            }
        }
        listViewOfCallback.setItemChecked(position, chekedValue);
    }
    
    /**
     * Delete all the call log items action.
     */
    private void deleteAllCallLogs() {
        LoggerHolder.getLogger().debug(TAG, ">deleteAllCallLogs");

        getActionManager().createDeleteAllCallLogs().execute();
        if (MyIcContext.getInfrastructure().getUser().isMobileLicenseEnabled()) {
            getActionManager().createDeleteAllReadVoiceMail().execute();
        }
        getInfrastructure().getInstantMessaging().registerListener(new ImService.ImCallback() {
            @Override
            public void onSuccess() {
                LoggerHolder.getLogger().info(TAG, "Delete all deferred messages SUCCESS");
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TabEventsFragment.this.showDialog(17);
                    }
                });
            }
        });
    }

    /**
     * Deletes one group in up to three ways: as a call-log group, as messages when the mobile
     * license is enabled, and as deferred instant messages. Only the instant messaging failure is
     * reported directly here, as dialog 19 posted on handler.
     */
    private void deleteCallLog(ICallLogGroup item) {
        LoggerHolder.getLogger().verbose(TAG, ">delete");
        ICallLogGroupSetter delete = getActionManager().createCallLogGroupSetter();
        delete.setCallLogGroup(item);
        delete.execute();

        if (MyIcContext.getInfrastructure().getUser().isMobileLicenseEnabled()) {
            IMessageSetter deleteMsg = getActionManager().createMessageSetter();
            deleteMsg.setItems(item);
            deleteMsg.execute();
        }

        // Try to delete as DeferredMessage.
        getInfrastructure().getInstantMessaging().reportCommunication(item, new ImService.ImCallback() {
            @Override
            public void onSuccess() {
                LoggerHolder.getLogger().verbose(TAG, "delete DeferredMsgItem success");
            }

            @Override
            public void onFailure() {
                TabEventsFragment.this.handler.post(new Runnable() {
                    public void run() {
                        TabEventsFragment.this.showDialog(19);
                    }
                });
            }
        });
    }

    /**
     * Acknowledge the items of the given call log group.
     *
     * @param item
     *            {@link ICallLogGroup}
     */
    private void acknowledgeCallLogItems(ICallLogGroup item) {
        CallLogItemAction clia = getActionManager().createCallLogItem();
        clia.setItems(item);
        clia.execute();
        // Try to acknowledge as DeferredMessage.
        getInfrastructure().getInstantMessaging().logCommunication(item, new ImService.ImCallback() {
            @Override
            public void onSuccess() {
                LoggerHolder.getLogger().verbose(TAG, "acknowledge DeferredMsgItem success");
            }

            @Override
            public void onFailure() {
                TabEventsFragment.this.handler.post(new Runnable() {
                    public void run() {
                        TabEventsFragment.this.showDialog(22);
                    }
                });
            }
        });
    }

    /**
     * Acknowledge the call log item action.
     *
     * @param item
     *            {@link ICallLogItem}
     */
    private void acknowledgeCallLogItem(final ICallLogItem item) {
        LoggerHolder.getLogger().info(TAG, ">acknowledge");
        CallLogItemAction clia = getActionManager().createCallLogItem();
        clia.setItem(item);
        clia.execute();
    }

    /** Acknowledge all call logs. */
    private void acknowledgeAllCallLogs() {
        LoggerHolder.getLogger().debug(TAG, ">acknowledgeAllCallLogs");

        getActionManager().createAcknowledgeAllCallLogItem().execute();
        getInfrastructure().getInstantMessaging().removeListener(new ImService.ImCallback() {
            @Override
            public void onSuccess() {
                LoggerHolder.getLogger().info(TAG, "Acknowledge all deferred messages SUCCESS");
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TabEventsFragment.this.showDialog(18);
                    }
                });
            }
        });
    }

    /**
     * Only starts the delete. A failure comes back as a broadcast that shows dialog 11 while the
     * fragment has resumed.
     */
    private void deleteCallback(final CallBackRequest item) {
        LoggerHolder.getLogger().verbose(TAG, ">delete");
        ICallbackRequestSetter delete = getActionManager().createCallbackRequestSetter();
        delete.setCallbackRequest(item);
        delete.execute();
    }

    /**
     * Dials the number chosen in the action-mode assistant branch.
     */
    private void callAssistant(final String number) {
        LoggerHolder.getLogger().verbose(TAG, ">callAssistant");
        makeCallHelper.makeCallToNumber(activity, number);
    }

    /**
     * Call the given call log.
     *
     * @param item
     *            The call log item.
     */
    private void callCallLogItem(final ICallLogItem item) {
        LoggerHolder.getLogger().verbose(TAG, ">call");
        if (item.isConference()) {
            return;
        }
        if (item.isUnread()) {
            acknowledgeCallLogItem(item); // acknowledge before calling back
        }
        makeCallHelper.makeCallToNumber(activity, item.getPhoneNumber());
    }

    /**
     * Makes the platform call onPrepareOptionsMenu again. It does nothing while the fragment is
     * detached.
     */
    private void refreshOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /** Create the confirmation dialog for deleting all callbacks. */
    private Dialog createDeleteAllCallbacksDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.callLog_deleteall);
        builder.setMessage(R.string.callback_delete_all_question);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActionManager().createDeleteAllCallbackRequests().execute();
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

    /** Create and open call log dialog for acknowledge all action. */
    private Dialog createAcknowledgeAllDialog(AlertDialog.Builder builder) {
        LoggerHolder.getLogger().verbose(TAG, ">createCallLogAcknowledgeAllDialog");
        builder.setTitle(R.string.acknowledge_all_title);
        builder.setMessage(R.string.acknowledge_all_confirmation);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                acknowledgeAllCallLogs();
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

    /** Create the confirmation dialog for deleting all call logs. */
    private Dialog createDeleteAllDialog(AlertDialog.Builder builder) {
        LoggerHolder.getLogger().verbose(TAG, ">createCallLogDeleteALLDialog");
        builder.setTitle(R.string.callLog_deleteall);
        builder.setMessage(R.string.callLog_delete_all_question);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAllCallLogs();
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

    /** Create and open selection dialog for delete type action. */
    private Dialog createDeleteTypeDialog(AlertDialog.Builder builder) {
        final String[] items = { getString(R.string.delete_all_type_calllogs),
                getString(R.string.main_callback_label) };
        // setMultiChoiceItems gets null as its initial state, so this final array tracks the ticks
        // for the listeners.
        final Boolean[] checked = { false, false };

        builder.setTitle(getString(R.string.delete_all_type_title));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checked[0]) {
                    deleteAllCallLogs();
                }
                if (checked[1]) {
                    getActionManager().createDeleteAllCallbackRequests().execute();
                }
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;
                ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).setEnabled(checked[0] || checked[1]);
            }
        });
        final Dialog dialog = builder.create();
        // The positive button exists only once the dialog is shown, so it is disabled here rather
        // than before create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
            }
        });
        return dialog;
    }
}
