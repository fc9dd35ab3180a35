/*
 * Feeds voicemail messages to a list view, one event row per message, bound through a shared
 * VoicemailItemAdapter. It starts empty. setMessages attaches a source list and registers
 * dataObserver, which posts a refresh to the creating thread's Handler on each change.
 * unregisterObserver is the matching teardown: it detaches that listener and the item adapter's
 * listener.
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
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;
import com.lorrero.myic.opentouch.R;

import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.List;

public class VoicemailListAdapter extends BaseAdapter {

	protected static final String TAG = "VoicemailListAdapter";
	private List<IMessageItem> items;
	private LayoutInflater inflater;
	private VoicemailItemAdapter itemAdapter;
	private ItemList<IMessageItem> messages;
	private Handler handler;
	
	public VoicemailListAdapter(Context context,
			VoicemailItemAdapter.OnVoicemailClickListener listener) {
		LoggerHolder.getLogger().verbose(TAG, ">VoicemailListAdapter");
		
		handler = new Handler();
		this.itemAdapter = new VoicemailItemAdapter(context, listener);
		// Stays an empty list until setMessages, so getCount returns 0 before then.
		this.items = new ArrayList<IMessageItem>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<IMessageItem> getItems() {
		return items;
	}

	public View inflateView(ViewGroup parent) {
		return inflater.inflate(R.layout.listitem_events_control, parent,
				false);
	}

	public void unregisterObserver() {
		if(messages != null) {
			if(dataObserver != null) {
				messages.removeListener(dataObserver);
			}
		}
		itemAdapter.unregisterListener();
	}
	
	public void setMessages(ItemList<IMessageItem> messages) {
		LoggerHolder.getLogger().verbose(TAG, ">setMessages");
		this.messages = messages;
		// The adapter keeps the list reference the source returns, not a copy made here.
		items = messages.getItems();
		this.messages.addListener(dataObserver);
		notifyDataSetChanged();
	}
	
	public int getCount() {
		LoggerHolder.getLogger().verbose(TAG, "   VOICEMAIL; count=" + String.valueOf(items.size()));
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		LoggerHolder.getLogger().verbose(TAG, "   VOICEMAIL; id=" + items.get(position).getId());
		
		// Ids come from the hashCode of the message id, so, with hasStableIds true, a row keeps
		// its id across refreshes while its message id is unchanged.
		return items.get(position).getId().hashCode();
	}

	public boolean hasStableIds() {
		return true;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LoggerHolder.getLogger().verbose(TAG, ">getView");
		EventItemViewHolder holder;
		View view;
		// A recycled view already carries its EventItemViewHolder as its tag; a new view gets a
		// holder built and stored before binding.
		if (convertView != null) {
			view = convertView;
			holder = (EventItemViewHolder) view.getTag();
		} else {
			view = inflateView(parent);

			holder = new EventItemViewHolder(view);
			view.setTag(holder);
		}

		itemAdapter.bindVoicemailView(holder, items.get(position));
		return view;
	}

	private DataChangeListener dataObserver = new DataChangeListener() {

		public void dataChanged() {

			handler.post(new Runnable() {

				public void run() {
					// On the Handler's thread, the refreshed rows are read from the
					// infrastructure's item list before the list view is notified.
					VoicemailListAdapter.this.items = MyIcContext
							.getInfrastructure().getItemList().getItems();
					
					notifyDataSetChanged();
				}
			});
		}
	};
	
	
}
