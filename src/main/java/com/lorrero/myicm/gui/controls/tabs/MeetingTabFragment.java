/*
 * Shows the user's scheduled conferences in a grouped, pull-to-refresh expandable list and routes
 * taps, long presses and menu picks to the matching screens. onCreate builds the helpers, the
 * adapter and a collaboration listener, and onCreateView then binds the list to that adapter, so
 * onCreate must run first. Conference loading events from the collaboration service are posted to
 * the UI thread, where they start or stop the swipe spinner and broadcast a tab icon animation
 * flag. A long press on a conference owned by the current user opens a contextual action mode
 * offering edit and delete; the fields selectedView, actionModeActive and actionMode track that
 * single open mode and are cleared again when it is destroyed.
 */
package com.lorrero.myicm.gui.controls.tabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.WallHelper;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.MeetingCreateActivity;
import com.lorrero.myicm.gui.activities.SchedulConfDetailsActivity;
import com.lorrero.myicm.gui.activities.meeting.MeetingDeleteHelper;
import com.lorrero.myicm.gui.adapters.CallLogGroupingAdapter;
import com.lorrero.myicm.gui.adapters.ItemClickListener;
import com.lorrero.myicm.gui.adapters.ScheduleConferenceGroupingExpandableListAdapter;
import com.lorrero.myicm.gui.controls.OTCSwipeRefreshLayout;
import com.lorrero.myicm.gui.helpers.JoinConferenceHelper;

import java.util.List;

/**
 * Tab fragment for meetings; each list child is a Conference, while group rows only act as headers
 * and are never expanded or collapsed by a tap.
 */
public class MeetingTabFragment extends AbstractTabFragment {

    private static final String TAG = "TabMeetingFragment";

    private OTCSwipeRefreshLayout swipeRefreshLayout;
    private ExpandableListView conferenceListView;
    private ScheduleConferenceGroupingExpandableListAdapter adapter;
    private ICollaboration.ConferenceListener collaborationListener;
    private ICollaboration collaboration;
    private WallHelper wallHelper;
    private JoinConferenceHelper conferenceHelper;
    /**
     * Row view checked for the open action mode, or null when no mode is open; showActionMode sets
     * it and onDestroyActionMode clears it.
     */
    private View selectedView;
    /**
     * True between onCreateActionMode and onDestroyActionMode; every actionMode.finish() call in
     * this class is guarded by this flag, so finish is only called on a mode that is still open.
     */
    private boolean actionModeActive;
    private ActionMode actionMode;
    private MeetingDeleteHelper meetingManager;

    /**
     * Only onConferenceAction has behaviour: an active conference opens its live session screen,
     * any other one is joined through JoinConferenceHelper. The other callbacks are deliberately
     * empty because this list only holds conferences.
     */
    protected CallLogGroupingAdapter.ItemActionListener adapterListener = new CallLogGroupingAdapter.ItemActionListener() {

        @Override
        public void onConferenceAction(Conference conference) {
            if (conference.isActive()) {
                LoggerHolder.getLogger().verbose("SchedulConfItemAdapter", "Manage click for open current session");
                openSessionScreen(conference.getSession());
            } else {
                conferenceHelper.joinConference(conference);
            }
        }

        @Override
        public void onCommLogAction(ICallLogGroup log) {

        }

        @Override
        public void onInstantMessageAction(ImSessionImpl session) {
        }

        @Override
        public void onSessionAction(ReadOnlyCallSession session) {
        }

        @Override
        public void onCallbackAction(CallBackRequest request) {
        }
    };
    /**
     * Long-press path shared by the adapter and the list's own long-click listener; the item must
     * be a Conference or the cast fails.
     */
    private final ItemClickListener itemLongClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(final Object item, final View view) {
            showActionMode(view, ((Conference) item));
        }
    };

    private void initViews(final ViewGroup view) {

        restoreListPosition(conferenceListView);

        conferenceListView = ((ExpandableListView) view.findViewById(R.id.expandable_list_view_meetings));
        conferenceListView.setEmptyView(view.findViewById(android.R.id.empty));
        conferenceListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        conferenceListView.setItemsCanFocus(false);
        conferenceListView.setAdapter(adapter);
        // Returning true marks the group click as handled, so ExpandableListView skips its default
        // expand/collapse toggle.
        conferenceListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View view, final int groupPosition, final long id) {
                return true;
            }
        });
        // Unlike the adapter action, a plain tap on an inactive conference opens its details
        // screen instead of joining it.
        conferenceListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(final ExpandableListView parent, final View view, final int groupPosition, final int childPosition, final long id) {
                LoggerHolder.getLogger().verbose(TAG, ">onChildClick");
                final Conference conference = (Conference) adapter.getChild(groupPosition, childPosition);

                if (conference.isActive()) {
                    openSessionScreen(conference.getSession());
                } else {
                    openConferenceDetails(conference);
                }

                return true;
            }
        });
        conferenceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The flat position counts group and child rows together, so it is unpacked into
                // type, group and child indexes before the adapter is asked for the item.
                final long packedPosition = ((ExpandableListView) parent).getExpandableListPosition(position);
                final int itemType = ExpandableListView.getPackedPositionType(packedPosition);
                final int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                final int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);

                // Only child rows hold conferences; returning false for group rows leaves the long
                // press unconsumed.
                if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {

                    final Object conference = adapter.getChild(groupPosition, childPosition);

                    itemLongClickListener.onItemClick(conference, view);
                    return true;
                }
                return false;
            }
        });

        conferenceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                // Any change in scroll state closes an open action mode, which also unchecks the
                // selected row through onDestroyActionMode.
                if (actionModeActive) {
                    actionMode.finish();
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

            }
        });

        saveListPosition(conferenceListView);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setScrollableView(conferenceListView);

        swipeRefreshLayout.setColorSchemeResources(R.color.otc_color);
        // The refresh spinner is driven from here only when forceRequestConferenceLogs reports
        // that a request was issued; the stop comes later from onConferenceLoadingFinished.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (wallHelper.forceRequestConferenceLogs()) {
                    startRefreshingUi();
                }
            }
        });
    }

    /**
     * Keeps the collaboration service in a field so onDestroy can remove the same listener; when
     * the service is null neither field is set, and onDestroy's null checks skip removal.
     */
    private void registerCollaborationListener() {
        collaboration = getInfrastructure().getCollaboration();
        if (collaboration == null) {
            // no point continuing if this service was null
            return;
        }

        // Loading callbacks are forwarded through the async wrappers because they may arrive on a
        // thread other than the UI thread; new conference detection is ignored here.
        collaborationListener = new ICollaboration.ConferenceListener() {

            @Override
            public void onNewConferenceDetected(final List<Conference> list) {

            }

            @Override
            public void onConferenceLoadingStarted() {
                startRefreshingAsync();
            }

            @Override
            public void onConferenceLoadingFinished(final boolean isInitial) {
                stopRefreshingAsync();
            }
        };

        collaboration.addConferenceListener(collaborationListener);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        LoggerHolder.getLogger().verbose(TAG, ">onCreate");
        super.onCreate(savedInstanceState);

        // Helpers and the adapter are created here, before onCreateView, because initViews hands
        // this adapter to the list view.
        wallHelper = getApplication().getWallHelper();
        conferenceHelper = new JoinConferenceHelper(activity);
        registerCollaborationListener();
        // Passed to ActionModeCallback for the delete action, which asks this helper to confirm
        // the deletion.
        meetingManager = new MeetingDeleteHelper(activity, null);
        adapter = new ScheduleConferenceGroupingExpandableListAdapter(getContext(), adapterListener, itemLongClickListener);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.tab_meeting_activity, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Any join progress dialog is dismissed and the listeners are detached before the fragment
        // goes away, so no callback reaches a destroyed fragment.
        conferenceHelper.dismissProgressDialog();

        if (collaboration != null && collaborationListener != null) {
            collaboration.removeConferenceListener(collaborationListener);
        }

        if (adapter != null) {
            adapter.unregisterListener();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final boolean consumed;
        switch (item.getItemId()) {
            case R.id.menu_create_meeting:
                consumed = true;
                // A null meeting id opens the creation screen in create mode rather than edit
                // mode.
                openMeetingCreate(null);
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closing the action mode when paused also unchecks the selected row.
        if (actionModeActive) {
            actionMode.finish();
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem schedule = menu.findItem(R.id.menu_create_meeting);

        // The create entry is only ever made visible here, when the user's conferencing licence is
        // enabled; this method never hides it.
        if (MyIcContext.getInfrastructure().getUser().isConferencingLicenseEnabled()) {
            schedule.setVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the base class reports hasResumed() as false, the refresh check below is skipped.
        if (!hasResumed()) {
            return;
        }

        // The spinner starts when a conference event request is issued now or a load is already
        // running; stopRefreshingUi later runs from the loading-finished callback.
        if (wallHelper != null && (wallHelper.requestConferenceEvents() || wallHelper.isConferenceLoading())) {
            startRefreshingUi();
        }
    }

    private void stopRefreshingAsync() {
        runOnUiThread(new Runnable() {
            public void run() {
                MeetingTabFragment.this.stopRefreshingUi();
            }
        });
    }

    private void startRefreshingAsync() {
        runOnUiThread(new Runnable() {
            public void run() {
                startRefreshingUi();
            }
        });
    }

    /**
     * Skipped while the fragment has no activity; setPackage limits the broadcast to receivers
     * inside the app package, which read the boolean "activate" extra.
     */
    private void activateIconTabAnimation(final boolean activate) {
        LoggerHolder.getLogger().debug(TAG, ">activateIconTabAnimation");
        if (getActivity() != null) {
            final Intent intent = new Intent("act_myic2_tab_meeting_animation");
            intent.putExtra("activate", activate);
            intent.setPackage("com.lorrero.myic.opentouch");
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * finish() runs onDestroyActionMode, which clears selectedView, so the earlier value is
     * captured first. Long-pressing the row that is already selected therefore only closes the
     * mode, acting as a toggle, while another row closes the old mode and opens a new one.
     */
    private void showActionMode(final View view, final Conference conference) {

        final View previousSelectedView = selectedView;

        if (actionModeActive) {
            // Finish previous action mode
            actionMode.finish();
        }

        if (previousSelectedView != view && conference != null) {
            // Owner and self contact are compared as references, so edit and delete are only
            // offered when the conference owner is the same object the contact manager returns for
            // the current user.
            if (conference.getOwner() == MyIcContext.getContactManager().contactForSelf()) {
                // we can allow this client to perform edit / delete
                setItemChecked(view, true);
                selectedView = view;

                final ActionModeCallback actionModeCallback = new ActionModeCallback(conference);

                actionMode = getActivity().startActionMode(actionModeCallback);
                // startActionMode can return null, in which case no action mode opens and the row
                // stays checked.
                if (null != actionMode) {
                    actionMode.invalidate();
                }
            }
        }
    }

    private void openMeetingCreate(final String meetingId) {
        final Intent intent = new Intent(getActivity(), MeetingCreateActivity.class);

        // Both null and empty ids count as no id, so only a non-empty id puts the screen into edit
        // mode through the "conferenceId" extra.
        if (!StringUtils.isEmpty(meetingId)) {

            // we are trying to edit an existing meeting
            intent.putExtra("conferenceId", meetingId);
        }
        startActivity(intent);
    }

    protected void openConferenceDetails(final Conference conference) {
        // start the conference details activity
        final Intent intent = new Intent(getActivity(), SchedulConfDetailsActivity.class);
        intent.putExtra("confId", conference.getCallId());
        startActivity(intent);
    }

    private void openSessionScreen(final ReadOnlyCallSession session) {
        LoggerHolder.getLogger().verbose(TAG, ">openSessionView");
        // Implicit intent limited to the app package; NEW_TASK is added because it is started as
        // its own task, and EXCLUDE_FROM_RECENTS keeps that screen out of the recent tasks list.
        final Intent intent = new Intent("act_myic2_show_communication_screen");
        intent.putExtra("sessionId", session.getSessionId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setPackage("com.lorrero.myic.opentouch");
        startActivity(intent);
    }

    @SuppressLint("NewApi")
    private void setItemChecked(final View view, final boolean checked) {
        final ExpandableListView listView = this.conferenceListView;
        int checkedItemPosition = listView.getCheckedItemPosition();
        // Checking uses the position of the given view; unchecking ignores the view and clears
        // whatever position is currently checked, which in single-choice mode is the one selected
        // row.
        checkedItemPosition = checked ? listView.getPositionForView(view) : checkedItemPosition;
        listView.setItemChecked(checkedItemPosition, checked);
    }

    private void startRefreshingUi() {
        activateIconTabAnimation(true);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // A refresh may change the list under the selected row, so an open action mode is closed
        // as well.
        if (actionModeActive) {
            // Finish remaining action mode
            actionMode.finish();
        }
    }

    private void stopRefreshingUi() {
        activateIconTabAnimation(false);

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Holds the conference that was long-pressed, so the edit and delete items act on that item
     * even if the list changes while the mode is open.
     */
    class ActionModeCallback implements ActionMode.Callback {

        private final Conference conference;

        ActionModeCallback(final Conference conference) {
            this.conference = conference;
        }

        @Override
        public boolean onActionItemClicked(final android.view.ActionMode mode, final MenuItem item) {
            LoggerHolder.getLogger().info(TAG, ">onActionItemClicked");

            switch (item.getItemId()) {
                case R.id.menu_item_edit:
                    openMeetingCreate(conference.getCallId());
                    // Closing the mode runs onDestroyActionMode, which unchecks the row and resets
                    // the mode state.
                    mode.finish(); // Action picked, so close the CAB
                    break;

                case R.id.menu_item_delete:
                    meetingManager.confirmDelete(conference);
                    mode.finish(); // Action picked, so close the CAB
                    break;

                default:
                    break;
            }

            return false;
        }

        @Override
        public boolean onCreateActionMode(final android.view.ActionMode mode, final Menu menu) {
            LoggerHolder.getLogger().info(TAG, ">onCreateActionMode");
            final MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.scheduled_conference_menu, menu);

            // Conferences with a non-empty schedule context keep only the edit item; the delete
            // item is hidden before the menu is shown.
            if (conference != null) {
                final String link = conference.getScheduleContext();
                if (!StringUtils.isEmpty(link)) {
                    // Delete is hidden for conferences with a non-empty schedule context. Edit stays
                    // available.
                    menu.findItem(R.id.menu_item_delete).setVisible(false);
                }
            }

            actionModeActive = true;

            return true;
        }

        @Override
        public void onDestroyActionMode(final android.view.ActionMode mode) {
            actionModeActive = false;

            if (selectedView != null) {
                setItemChecked(selectedView, false);
                selectedView = null;
            }
        }

        @Override
        public boolean onPrepareActionMode(final android.view.ActionMode mode, final Menu menu) {
            LoggerHolder.getLogger().info(TAG, ">onPrepareActionMode");
            // At most one conference is selected per action mode, so the title is the fixed count
            // "1".
            mode.setTitle("1");
            return true;
        }
    }
}
