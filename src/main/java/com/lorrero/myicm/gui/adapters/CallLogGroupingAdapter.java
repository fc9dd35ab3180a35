/*
 * Builds the rows of an expandable list that merges live calls, conferences, instant-message
 * sessions, callback requests and call-log groups under dated or typed headers. The constructor
 * registers listeners on five infrastructure sources, reads their current items and does a first
 * grouping. Every later change from any source goes through postRefresh, which re-reads all
 * sources, rebuilds groupedItems from scratch and notifies the list. The keys of groupedItems are
 * string resource ids that serve as both the group object and the header text, and their insertion
 * order is the on-screen group order. Binding each child row is handed to one of five per-type
 * item adapters, and unregisterListeners detaches all of them.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;
import com.lorrero.ics_frk.list.DataChangeListener;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.ics_frk.proxy.instantmessaging.SessionRegistry;
import com.lorrero.ics_frk.proxy.instantmessaging.SessionRegistryImpl;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.session.SessionCollection;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CallLogGroupingAdapter extends BaseExpandableListAdapter
{
	/**
	 * Handed to every per-type adapter; each method fires for the action on one kind of row.
	 */
	public interface ItemActionListener
	{
		void onSessionAction(ReadOnlyCallSession session);
		void onCallbackAction(CallBackRequest request);
		void onCommLogAction(ICallLogGroup logGroup);
		void onConferenceAction(Conference conference);
		void onInstantMessageAction(ImSessionImpl session);
	}

	private Context context;
	protected static final String LOG_TAG = "CallLogGroupingExpandableListAdapter";

	private LayoutInflater inflater;

	private ScheduledConferenceItemAdapter 	conferenceAdapter;
	private CallLogGroupAdapter 			communicationLogAdapter;
	private CallSessionItemAdapter 			sessionAdapter;
	private ImSessionItemAdapter 			imAdapter;
	private CallbackRequestAdapter 			callbackAdapter;

	private final ItemList<CallBackRequest> callbackRequestManager;
	private final ItemList<ICallLogGroup> 	commLogManager;
	private final ItemList<Conference> 		conferenceManager;
	private final SessionRegistryImpl 		imManager;
	private SessionCollection 				sessionManager;

	private List<Conference> 				conferences;
	private List<CallBackRequest> 			callbackRequests;
	private List<ImSessionImpl> 			imSessions;
	private List<ReadOnlyCallSession> 		sessions;

	/**
	 * A LinkedHashMap keeps insertion order, so group position N is the Nth key put during the
	 * last groupCommLogs pass; each value holds the mixed-type children of that header.
	 */
	private Map<Integer, List<Object>> groupedItems;

	/**
	 * Created in the constructor, so it posts to the Looper of the thread that built the adapter.
	 */
	private Handler handler;


	/**
	 * Every session event, whatever its kind, triggers the same full rebuild.
	 */
	private SessionCollection.SessionListener sessionListener = new SessionCollection.SessionListener()
	{
		@Override
		public void sessionAdded(ReadOnlyCallSession session)
		{
			postRefresh();
		}

		@Override
		public void sessionRemoved(ReadOnlyCallSession session)
		{
			postRefresh();
		}

		@Override
		public void sessionUpdated(ReadOnlyCallSession session)
		{
			postRefresh();
		}

		@Override
		public void allSessionsRemoved()
		{
			postRefresh();
		}
	};

	/**
	 * One instance is registered on the callback, conference and call-log lists, so a change in
	 * any of the three triggers a full rebuild.
	 */
	private DataChangeListener dataListener = new DataChangeListener()
	{
		@Override
		public void dataChanged()
		{
			postRefresh();
		}
	};

	private SessionRegistry.SessionRegistryListener imListener = new SessionRegistry.SessionRegistryListener()
	{
		@Override
		public void onSessionUpdated(ImSessionImpl session)
		{
			postRefresh();
		}

		@Override
		public void onSessionRemoved(ImSessionImpl session)
		{
			postRefresh();
		}

		@Override
		public void onSessionAdded(ImSessionImpl session)
		{
			postRefresh();
		}
	};

	public CallLogGroupingAdapter(Context context,
			ItemActionListener actionListeners, ItemClickListener itemClickListener)
	{
		LoggerHolder.getLogger().verbose(LOG_TAG, ">CallLogGroupingExpandableListAdapter");

		this.context = context;
		this.handler = new Handler();

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		conferenceAdapter = new ScheduledConferenceItemAdapter(context, actionListeners, null);
		communicationLogAdapter = new CallLogGroupAdapter(context, actionListeners, itemClickListener);
		sessionAdapter = new CallSessionItemAdapter(context, actionListeners);
		imAdapter = new ImSessionItemAdapter(context, actionListeners, null);
		callbackAdapter = new CallbackRequestAdapter(context, actionListeners, itemClickListener);

		groupedItems = new LinkedHashMap<>();

		// Each source is subscribed before its items are read, so a change arriving right after
		// the read still schedules a refresh.
		callbackRequestManager = MyIcContext.getInfrastructure().getCallbackRequests();
		callbackRequestManager.addListener(dataListener);
		callbackRequests = callbackRequestManager.getItems();

		sessionManager = MyIcContext.getInfrastructure().getSessionManager();
		sessionManager.addListener(sessionListener);
		// Arrays.asList wraps the returned array as a fixed-size list view; it is only iterated
		// afterwards.
		sessions = Arrays.asList(sessionManager.getSessions());

		imManager = MyIcContext.getInfrastructure().getImConversations();
		imManager.addListener(imListener);
		imSessions = imManager.getSessions();

		conferenceManager = MyIcContext.getInfrastructure().getConferences();
		conferenceManager.addListener(dataListener);
		conferences = conferenceManager.getItems();

		commLogManager = MyIcContext.getInfrastructure().getCommunicationLogs();
		commLogManager.addListener(dataListener);

		// Call logs are not kept in a field; they are fetched here and on each refresh and passed
		// straight in.
		groupCommLogs(commLogManager.getItems());
	}

	/**
	 * Copies callback requests into one group; with none, no callback header is added.
	 */
	private void addCallbackGroup()
	{
		if (callbackRequests.size() > 0)
		{
			List<Object> items = new ArrayList<Object>();
			for(CallBackRequest request : callbackRequests)
				items.add(request);

			groupedItems.put(R.string.main_callback_label, items);
		}
	}

	/**
	 * Appends to the existing list for sectionId or starts a new one, so a group is placed at the
	 * point where it is first used.
	 */
	private void addCommLogToGroup(ICallLogGroup commLog, Integer sectionId)
	{
		if (groupedItems.containsKey(sectionId))
		{
			groupedItems.get(sectionId).add(commLog);
		}
		else
		{
			List<Object> obj = new ArrayList<Object>();
			obj.add(commLog);
			groupedItems.put(sectionId, obj);
		}
	}

	/**
	 * The future group is always put first, even when this entry then goes under today or
	 * tomorrow, so it sits ahead of those headers and can stay empty. Example: a single
	 * non-recurring conference starting today gives wall_future with no children, then wall_today
	 * holding the conference.
	 */
	private void addConferenceToGroup(Conference entry)
	{
		Integer sectionId = R.string.wall_future;

		if (!groupedItems.containsKey(sectionId))
		{
			groupedItems.put(sectionId, new ArrayList<Object>());
		}

		if (DateUtil.isToday(entry.getStartDate()))
		{
			sectionId = R.string.wall_today;
		}
		else if (DateUtil.isTomorrow(entry.getStartDate()))
		{
			sectionId = R.string.wall_tomorrow;
		}

		if (groupedItems.containsKey(sectionId))
		{
			groupedItems.get(sectionId).add(entry);
		}
		else
		{
			List<Object> obj = new ArrayList<Object>();
			obj.add(entry);
			groupedItems.put(sectionId, obj);
		}
	}

	/**
	 * Runs right after groupedItems is cleared, so any dated conference groups come before the
	 * conversation group. Each call session appears once, replaced by its conference when one is
	 * linked, IM sessions follow all call sessions, and the group is left out when the combined
	 * list is empty.
	 */
	private void addConversationGroup()
	{
		Map<ReadOnlyCallSession, Conference> remapConfSessions = new HashMap<>();
		for (Conference entry : conferences)
		{
			// Conferences with a running session are shown with that session instead of in the future group
			if (entry.isRecurring() || entry.getSession() != null)
			{
				// Recurring conferences without a session match neither branch that adds them, so
				// they are listed nowhere.
				if(entry.getSession() != null)
				remapConfSessions.put(entry.getSession(), entry);
			}
			else
			{
				addConferenceToGroup(entry);
			}
		}
		List<Object> lstOfSessonsOrConf = new ArrayList<Object>();
		for (ReadOnlyCallSession session : sessions)
		{
			// The session is the map key, matched against the object each conference returned from
			// getSession.
			if (remapConfSessions.containsKey(session))
			{
				lstOfSessonsOrConf.add(remapConfSessions.get(session));
			}
			else
			{
				lstOfSessonsOrConf.add(session);
			}
		}
		lstOfSessonsOrConf.addAll(imSessions);

		if (lstOfSessonsOrConf.size() > 0)
		{
			groupedItems.put(R.string.wall_conversation, lstOfSessonsOrConf);
		}
	}

	private View createSeparatorView(ViewGroup parent)
	{
		View ctrl = inflater.inflate(R.layout.listitem_calllog_separator_control,
				parent, false);

		return ctrl;
	}

	/**
	 * The order of the put calls fixes header order: conference date groups, conversation,
	 * callbacks, then call-log date groups.
	 */
	private void groupCommLogs(List<ICallLogGroup> entries)
	{
		groupedItems.clear();

		addConversationGroup();
		addCallbackGroup();

		// Call logs dated today are filed under the wall_past header. It is put before the loop so
		// it precedes the older-date headers, and it stays empty when no entry is from today.
		Integer current = R.string.wall_past;
		if (entries.size() > 0)
		{
			groupedItems.put(current, new ArrayList<Object>());
		}

		for (ICallLogGroup entry : entries)
		{
			// A group with no entries has no date to classify by, so it is skipped.
			if(entry.getItems().getCount() == 0)
				continue;

			// Only the date of the first entry in the group decides its header.
			CallLogEntry e = entry.getItems().get(0);

			// Checks run newest first, so an entry from yesterday that also falls in this week
			// goes to wall_yesterday.
			if (DateUtil.isToday(e.getDate()))
			{
				addCommLogToGroup(entry, current);
			}
			else if (DateUtil.isYesterday(e.getDate()))
			{
				addCommLogToGroup(entry, R.string.wall_yesterday);
			}
			else if (DateUtil.isThisWeek(e.getDate()))
			{
				addCommLogToGroup(entry, R.string.wall_this_week);
			}
			else if (DateUtil.isLastWeek(e.getDate()))
			{
				addCommLogToGroup(entry, R.string.wall_last_week);
			}
			else
			{
				addCommLogToGroup(entry, R.string.wall_before);
			}
		}
	}

	/**
	 * Whatever thread a listener fires on, the rebuild and notifyDataSetChanged run later on the
	 * handler's thread, so the adapter's lists are replaced only there. Several events in a row
	 * each post their own full rebuild.
	 */
	private void postRefresh()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				sessions = Arrays.asList(sessionManager.getSessions());
				imSessions = imManager.getSessions();
				callbackRequests = callbackRequestManager.getItems();
				conferences = conferenceManager.getItems();
				groupCommLogs(commLogManager.getItems());

				notifyDataSetChanged();
			}
		});
	}

	private void bindCallbackRequest(EventItemViewHolder holder, CallBackRequest item)
	{
		callbackAdapter.bind(holder, item);
	}

	private void bindCommLog(ICallLogGroup item, EventItemViewHolder holder)
	{
		communicationLogAdapter.bind(holder, item);
	}

	private void bindConference(Conference item, EventItemViewHolder holder)
	{
		conferenceAdapter.bind(holder, item);
	}

	private void bindGroupHeader(View view, int groupPosition)
	{
		TextView tv = (TextView) view.findViewById(R.id.separatorTextView);
		if (tv == null)
		{
			return;
		}

		// The group object is the string resource id stored as the map key.
		Integer headerId = (Integer)getGroup(groupPosition);
		tv.setText(context.getString(headerId).toUpperCase(Locale.getDefault()));
		tv.setTextColor(context.getResources().getColor(R.color.white));

		// Headers not matched here, such as today, yesterday or before, take the last branch with
		// the wall_before background and wall_past text colour.
		if(headerId.equals(R.string.wall_future))
			view.setBackgroundResource(R.color.wall_future);
		else if(headerId.equals(R.string.wall_conversation))
			view.setBackgroundResource(R.color.wall_conversation);
		else if(headerId.equals(R.string.main_callback_label))
			view.setBackgroundResource(R.color.wall_callback);
		else if(headerId.equals(R.string.wall_past))
			view.setBackgroundResource(R.color.wall_past);
		else
		{
			view.setBackgroundResource(R.color.wall_before);
			tv.setTextColor(context.getResources().getColor(R.color.wall_past));
		}


	}

	private void bindInstantMessage(ImSessionImpl session, EventItemViewHolder holder)
	{
		imAdapter.bindSessionView(holder, session);
	}

	private void bindSession(ReadOnlyCallSession item, EventItemViewHolder holder)
	{
		sessionAdapter.bindSessionItem(holder, item);
	}

	public View createEventView(ViewGroup parent)
	{
		View ctrl = inflater.inflate(
				R.layout.listitem_events_control, parent, false);

		return ctrl;
	}

	/**
	 * Removes dataListener from each of the three lists it was added to and the two other
	 * listeners from their sources, then has each per-type adapter detach its own; after this,
	 * source changes no longer refresh the list.
	 */
	public void unregisterListeners()
	{
		if (callbackRequestManager != null)
		{
			if (dataListener != null)
			{
				callbackRequestManager.removeListener(dataListener);
			}
		}

		if(sessionManager != null)
		{
			if (sessionListener != null)
			{
				sessionManager.removeListener(sessionListener);
			}
		}

		if(imManager != null)
		{
			if (imListener != null)
			{
				imManager.removeListener(imListener);
			}
		}

		if(conferenceManager != null)
		{
			if (dataListener != null)
			{
				conferenceManager.removeListener(dataListener);
			}
		}

		if(commLogManager != null)
		{
			if (dataListener != null)
			{
				commLogManager.removeListener(dataListener);
			}
		}

		conferenceAdapter.unregisterListener();
		communicationLogAdapter.unregisterListener();
		sessionAdapter.unregisterListener();
		imAdapter.unregisterListener();
		callbackAdapter.unregisterListener();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{

		// Keys are copied to an array on each call so the insertion-ordered map can be indexed by
		// position; these positions agree with getGroup and getGroupCount only while groupedItems
		// stays unchanged.
		Object[] dummy = groupedItems.keySet().toArray(new Integer[]{});
		return groupedItems.get(dummy[groupPosition]).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// For all five known types the id is the child's position within its group; any other type
		// logs a warning and returns -1.
		Object child = getChild(groupPosition, childPosition);
		if (child instanceof Conference)
			return childPosition;
		else if (child instanceof ICallLogGroup)
			return childPosition;
		else if (child instanceof ReadOnlyCallSession)
			return childPosition;
		else if (child instanceof CallBackRequest)
			return childPosition;
		else if (child instanceof ImSessionImpl)
			return childPosition;

		LoggerHolder.getLogger().warn(LOG_TAG, "   Wrong POSITION");
		return -1L;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		Object item = getChild(groupPosition, childPosition);
		// A recycled view is reused through its tagged holder; a view without a tag is replaced by
		// a freshly inflated row and holder.
		EventItemViewHolder holder = null;
		if( convertView != null && convertView.getTag() != null)
			holder = (EventItemViewHolder) convertView.getTag();
		else
		{
			convertView = createEventView(parent);
			holder = new EventItemViewHolder(convertView);
			convertView.setTag(holder);
		}
		// Reset first because holders are recycled; only call sessions, and conferences with a
		// live session, are marked selected.
		holder.setSelected(false);
		if (item instanceof ICallLogGroup)
		{
			ICallLogGroup commLog = (ICallLogGroup) item;
			bindCommLog(commLog, holder);
		}
		else if (item instanceof ReadOnlyCallSession)
		{
			ReadOnlyCallSession data = (ReadOnlyCallSession) item;
			holder.setSelected(true);
			bindSession(data, holder);
		}
		else if (item instanceof ImSessionImpl)
		{
			ImSessionImpl data = (ImSessionImpl) item;
			bindInstantMessage(data, holder);
		}
		else if (item instanceof CallBackRequest)
		{
			CallBackRequest data = (CallBackRequest) item;
			bindCallbackRequest(holder, data);
		}
		else if (item instanceof Conference)
		{
			Conference data = (Conference) item;
			holder.setSelected(data.getSession() != null);
			bindConference(data, holder);
		}
		else
		{
			LoggerHolder.getLogger().warn(LOG_TAG, "Wrong kind of instance for Scheduled ChildView");
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		Object[] dummy = groupedItems.keySet().toArray(new Integer[]{});
		return groupedItems.get(dummy[groupPosition]).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		Object[] dummy = groupedItems.keySet().toArray(new Integer[]{});
		return dummy[groupPosition];
	}

	@Override
	public int getGroupCount()
	{
		Object[] dummy = groupedItems.keySet().toArray(new Integer[]{});
		return dummy.length;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		// A recycled header view is rebound in place.
		if(convertView == null)
		{
			convertView = createSeparatorView(parent);
		}
		bindGroupHeader(convertView, groupPosition);
		ExpandableListView mView = ((ExpandableListView)parent);
		// Every group is expanded whenever its header is drawn, so groups do not stay collapsed;
		// the cast requires the parent to be an ExpandableListView.
		mView.expandGroup(groupPosition);
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

}
