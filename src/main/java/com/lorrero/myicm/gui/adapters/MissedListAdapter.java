/*
 * Shows the recent call-log groups as a list, with each row's content filled in by a
 * CallLogGroupAdapter. The adapter keeps a snapshot of the live call-log list and replaces it on
 * the handler's thread whenever that list reports a change, then notifies the list view. The owner
 * must call unregisterListener when it drops the adapter, so that both this adapter and its row
 * binder stop receiving change events.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.logging.LoggerHolder;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.list.DataChangeListener;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.myic.opentouch.R;

import java.util.List;

/**
 * Adapter dedicated to the missed list display
 */
public class MissedListAdapter extends BaseAdapter {

    protected static final String LOG_TAG = "MissedListAdapter";
    private Handler handler;
    private LayoutInflater inflater;
    private CallLogGroupAdapter itemBinder;
    /**
     * The live source list, which fires change events. The items field holds the snapshot that
     * getCount and getView actually read.
     */
    private final ItemList<ICallLogGroup> callLogList;
    private List<ICallLogGroup> items;


    /**
     * Constructor
     *
     * @param context
     * @param provider
     * @param clickListener
     */
    public MissedListAdapter(Context context,
                             final CallLogGroupingAdapter.ItemActionListener provider, ItemClickListener clickListener) {
        LoggerHolder.getLogger().verbose(LOG_TAG,
                ">CallLogGroupingExpandableListAdapter");
        // A no-argument Handler is bound to the constructing thread's Looper, so the adapter must
        // be built on the UI thread for posted refreshes to run there.
        this.handler = new Handler();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        itemBinder = new CallLogGroupAdapter(context, provider, clickListener);

        // Retrieve all missed Call Log
        callLogList = MyIcContext.getInfrastructure().getRecentCallLogs();

        // Register data listener
        callLogList.addListener(dataListener);
        // The first snapshot is taken after the listener is registered, so a change arriving in
        // between still triggers a refresh.
        items = callLogList.getItems();
    }

    public View inflateItemView(ViewGroup parent){
        return inflater.inflate(R.layout.listitem_events_control, parent, false);
    }


    /**
     * Unregister Observer Listeners
     */
    public void unregisterListener() {
        if(this.callLogList != null && this.dataListener != null) {
            this.callLogList.removeListener(this.dataListener);
        }
        // The row binder also listens for session changes, so it is released here too.
        itemBinder.unregisterListener();
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return items.size();
    }


    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing, but a negative position is not
        // guarded.
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when the list changes, which is why
        // hasStableIds returns false.
        return position;
    }

    // view holder pattern for performance
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventItemViewHolder holder;
        // A recycled view already carries its holder in the tag set below, so no view lookups are
        // repeated.
        if(convertView != null)
        {
            // Set the Holder
            holder = (EventItemViewHolder) convertView.getTag();
        }
        else
        {
            convertView = inflateItemView(parent);

            // Set the holder
            holder = new EventItemViewHolder(convertView);

            // Caches the holder with the view
            convertView.setTag(holder);
        }

        // Obtains data for the particular row
        ICallLogGroup item = this.items.get(position);

        // Binds the view
        itemBinder.bind(holder, item);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private DataChangeListener dataListener = new DataChangeListener() {

        @Override
        public void dataChanged() {
            // Posting the update means the snapshot swap and notifyDataSetChanged both run on the
            // handler's thread, whichever thread reported the change.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    items = callLogList.getItems();
                    notifyDataSetChanged();
                }
            });
        }
    };
}
