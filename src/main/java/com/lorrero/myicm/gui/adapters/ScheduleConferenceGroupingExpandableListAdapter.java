/*
 * Groups the shared list of scheduled conferences into titled sections for an expandable list:
 * future, today, tomorrow and reservationless. The constructor registers with the infrastructure's
 * conference list and groups its items at once. Each later data change re-groups and redraws
 * through a Handler post, so both steps run on the thread that created the adapter. Groups live in
 * a LinkedHashMap keyed by string resource id, and insertion order gives each group's position.
 * ScheduledConferenceItemAdapter binds the child rows. unregisterListener detaches this adapter
 * and the item adapter from their data sources.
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

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.list.DataChangeListener;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myicm.gui.adapters.CallLogGroupingAdapter.ItemActionListener;
import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ScheduleConferenceGroupingExpandableListAdapter extends BaseExpandableListAdapter
{

	private Context context;
	private LayoutInflater inflater;
	private ScheduledConferenceItemAdapter itemAdapter;
	/**
	 * The key is both the group's identity and the string resource for its header title; insertion
	 * order is display order.
	 */
	private Map<Integer, List<Conference>> groups;
	private final ItemList<Conference> conferenceList;
	private Handler handler;
	protected static final String TAG = "ScheduleConferenceGroupingExpandableListAdapter";

	public ScheduleConferenceGroupingExpandableListAdapter(Context context,
	                                                       ItemActionListener conferenceActionListener,
	                                                       ItemClickListener contactClickListener)
	{
		LoggerHolder.getLogger().verbose(TAG, ">ScheduleConferenceGroupingExpandableListAdapter");
		this.context = context;
		this.handler = new Handler();
		this.groups = new LinkedHashMap<Integer, List<Conference>>();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.itemAdapter = new ScheduledConferenceItemAdapter(context, conferenceActionListener, contactClickListener);
		this.conferenceList = MyIcContext.getInfrastructure().getConferences();
		// dataChangeListener is a field initializer, so it is already assigned when the
		// constructor body reaches this line.
		this.conferenceList.addListener(dataChangeListener);
		this.regroup(conferenceList.getItems());
	}

	private DataChangeListener dataChangeListener = new DataChangeListener()
	{
		@Override
		public void dataChanged()
		{
			reload();
		}
	};

	private void regroup(List<Conference> items)
	{

		// The map is rebuilt from scratch on every data change, so positions can shift between
		// reloads.
		groups.clear();

		// The future key is inserted first whenever there are any items, so it always takes
		// position 0, even if no conference lands in it. For example, items [tomorrow, recurring,
		// today] give groups future (empty), tomorrow, today, reservationless.
		if (items.size() > 0)
		{
			List<Conference> futureItems = new ArrayList<Conference>();
			groups.put(R.string.wall_future, futureItems);
		}

		// put into "complementary" list
		List<Conference> reservationless = new ArrayList<Conference>();

		for (Conference conference : items)
		{
			// A non-recurring conference with a live session joins no group. A recurring one goes
			// to reservationless whether or not it has a session.
			if (!conference.isRecurring() && conference.getSession() == null)
			{
				groupConference(conference);
			} else if (conference.isRecurring())
			{
				reservationless.add(conference);
			}
		}

		if (reservationless.size() > 0)
		{
			groups.put(R.string.scheduledConference_reservationless, reservationless);
		}
	}

	private void groupConference(Conference conference)
	{
		// Conferences default to future; DateUtil's today or tomorrow checks on the start date
		// move them to those groups.
		Integer groupKey = R.string.wall_future;

		if (DateUtil.isToday(conference.getStartDate()))
		{
			groupKey = R.string.wall_today;
		} else if (DateUtil.isTomorrow(conference.getStartDate()))
		{
			groupKey = R.string.wall_tomorrow;
		}

		if (groups.containsKey(groupKey))
		{
			groups.get(groupKey).add(conference);
		} else
		{
			List<Conference> groupItems = new ArrayList<Conference>();
			groupItems.add(conference);
			groups.put(groupKey, groupItems);
		}
	}

	private void bindGroupHeader(View headerView, final int position)
	{
		TextView headerTextView = (TextView) headerView.findViewById(R.id.separatorTextView);
		if (headerTextView == null)
		{
			return;
		}

		// The group object is the Integer string id, which is resolved and upper-cased in the
		// default locale for the header.
		Integer stringId = (Integer) getGroup(position);
		String groupTitle = context.getString(stringId.intValue());
		groupTitle = groupTitle.toUpperCase(Locale.getDefault());
		headerTextView.setText(groupTitle);

		// Only the future header gets the future colour pair; today, tomorrow and reservationless
		// share the other pair.
		if (stringId.equals(R.string.wall_future))
		{
			headerView.setBackgroundResource(R.color.wall_future);
			headerTextView.setTextColor(context.getResources().getColor(R.color.white));
		} else
		{
			headerView.setBackgroundResource(R.color.wall_before);
			headerTextView.setTextColor(context.getResources().getColor(R.color.wall_past));
		}
	}

	private void bindChild(final Conference conference, EventItemViewHolder holder)
	{

		itemAdapter.bind(holder, conference);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// The key array is rebuilt on each call, and the group position indexes into the map's
		// insertion order.
		Object[] keys = groups.keySet().toArray();
		return groups.get(keys[groupPosition]).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		Conference conf = (Conference) getChild(groupPosition, childPosition);
		return conf.hashCode();
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
	                         ViewGroup parent)
	{

		Object child = getChild(groupPosition, childPosition);

		EventItemViewHolder viewHolder;
		if (convertView != null)
		{
			// Recycled rows carry their holder in the tag, set when first inflated below, so view
			// lookups happen once per row.
			viewHolder = (EventItemViewHolder) convertView.getTag();
		} else
		{
			convertView = inflateMeetingView(parent);
			viewHolder = new EventItemViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		bindChild((Conference) child, viewHolder);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		Object[] keys = groups.keySet().toArray();
		return groups.get(keys[groupPosition]).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		Integer[] keys = groups.keySet().toArray(new Integer[0]);
		return keys[groupPosition];
	}

	@Override
	public int getGroupCount()
	{
		return groups.keySet().size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		View viewToUse = convertView;

		if (viewToUse == null)
		{
			viewToUse = inflateSeparatorView(parent);
		}

		bindGroupHeader(viewToUse, groupPosition);

		// Each group is expanded as its header is drawn, so sections cannot stay collapsed; parent
		// must be an ExpandableListView.
		ExpandableListView listView = (ExpandableListView) parent;
		listView.expandGroup(groupPosition);

		return viewToUse;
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

	private View inflateMeetingView(ViewGroup parent)
	{
		return inflater.inflate(R.layout.listitem_meeting_control, parent, false);
	}

	private View inflateSeparatorView(ViewGroup parent)
	{
		return inflater.inflate(R.layout.listitem_calllog_separator_control, parent, false);
	}

	private void reload()
	{
		// Posted rather than run in place, so the map is rebuilt and the list notified on the
		// handler's thread, away from the thread that reported the change.
		handler.post(new Runnable()
		{
			public void run()
			{
				regroup(conferenceList.getItems());
				notifyDataSetChanged();
			}
		});
	}

	public void unregisterListener()
	{
		if (conferenceList != null && dataChangeListener != null)
		{
			conferenceList.removeListener(dataChangeListener);
		}
		// The item adapter is detached as well, so one call releases both listeners.
		itemAdapter.unregisterListener();
	}

}
