/*
 * Lists instant-messaging sessions from the infrastructure's item list, with the session whose
 * last message is newest shown first. The constructor registers a data listener; each change posts
 * a re-sort and notifyDataSetChanged to the handler, so both run on the thread that built the
 * adapter. unregister detaches that listener and the row binder's listener. Rows reuse an
 * EventItemViewHolder stored in the view's tag.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.list.DataChangeListener;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.myic.opentouch.R;
import app.logging.LoggerHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImListAdapter extends BaseAdapter {

	protected static final String LOG_TAG = "OxoImListAdapter";

	private LayoutInflater inflater;
	private List<ImSessionImpl> items;
	/**
	 * Created in the constructor with no argument, so it uses that thread's Looper; the
	 * constructor must run on a thread that has one.
	 */
	private Handler handler;

	private final ItemList<ImSessionImpl> source;

	private SessionItemAdapter binder;

	private DataChangeListener dataListener 
	= new DataChangeListener() {
		@Override
		public void dataChanged() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					sortItems();
					notifyDataSetChanged();
				}
			});
		}
	};

	public ImListAdapter(Context context, CallLogGroupingAdapter.ItemActionListener listener, ItemClickListener actions) {
		LoggerHolder.getLogger().verbose(LOG_TAG, ">OxoImListAdapter");

		this.handler = new Handler();

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The binder takes the caller's listeners and fills each session row.
		this.binder = new OxoImSessionItemAdapter(context, listener, actions);

		this.source = MyIcContext.getInfrastructure().getImItems();
		this.source.addListener(this.dataListener);

		this.sortItems();
	}

	private void bindItem(ImSessionImpl item, EventItemViewHolder target) {
		binder.bindSessionView(target, item);
	}

	private View inflateItem(ViewGroup parent) {
		return this.inflater.inflate(R.layout.listitem_events_control, parent,
				false);
	}

	/**
	 * Sessions are sorted into newest first; for example, sessions dated 10:00, 09:00 and undated
	 * end up in that order.
	 */
	private void sortItems() {
		this.items = source.getItems();
		// Most recent last message first
		Collections.sort(this.items,
				new Comparator<ImSessionImpl>() {
			@Override
			public int compare(ImSessionImpl arg0, ImSessionImpl arg1) {
				// Sessions without a last message or its date sort after dated ones.
				boolean dated0 = arg0 != null && arg0.getLastMessage() != null
						&& arg0.getLastMessage().getDate() != null;
				boolean dated1 = arg1 != null && arg1.getLastMessage() != null
						&& arg1.getLastMessage().getDate() != null;
				if ( !dated0 || !dated1 ) {
					return dated0 == dated1 ? 0 : (dated0 ? -1 : 1);
				}
				// A later date sorts earlier; equal dates compare as 0.
				if ( arg0.getLastMessage().getDate()
						.before(arg1.getLastMessage().getDate()) ) {
					return 1;
				} else if ( arg1.getLastMessage().getDate()
						.before(arg0.getLastMessage().getDate()) ) {
					return -1;
				} else {
					return 0;
				}
			}
		});
	}

	/**
	 * Both listeners must be detached, or the source keeps notifying this adapter after the list
	 * is gone.
	 */
	public void unregister() {
		if (this.source != null) {
			if (this.dataListener != null) {
				this.source.removeListener(dataListener);
			}
		}
		binder.unregisterListener();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, which changes after each re-sort, so hasStableIds returns
		// false.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View target = null;
		EventItemViewHolder holder = null;
		// A recycled view already carries its holder in the tag; a new view gets a holder created
		// and stored there.
		if (convertView != null) {
			target = convertView;
			holder = (EventItemViewHolder) target.getTag();
		} else {
			target = inflateItem(parent);
			holder = new EventItemViewHolder(target);
			target.setTag(holder);
		}

		bindItem(items.get(position), holder);

		return target;
	}
}
