/*
 * Feeds a list view with the callback requests held in the infrastructure's shared callback
 * request list. The constructor takes a snapshot of the items and registers a listener; each
 * change notification posts a task to the handler that takes a new snapshot and notifies the view.
 * Rows are inflated once, cached with a view holder in their tag, and filled by a
 * CallbackRequestAdapter. unregisterListener detaches both this adapter and its item renderer from
 * their sources.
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
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;
import com.lorrero.myic.opentouch.R;

import java.util.List;

/**
 * An adapter listing the callback requests, refreshed whenever the
 * callback request list changes.
 */
public class CallbackListAdapter extends BaseAdapter {
    
    protected static final String TAG = "CallbackListAdapter";
    
    private LayoutInflater inflater;
    private CallbackRequestAdapter itemRenderer;
    /**
     * Created in the constructor with no arguments, so it posts to the looper of the thread that
     * built the adapter.
     */
    private Handler handler;
    /**
     * Replaced as a whole by the change listener and never modified here; every adapter callback
     * reads this snapshot.
     */
    private List<CallBackRequest> items;
    
    private final ItemList<CallBackRequest> callRequests;
    
    private DataChangeListener callbackListener = new DataChangeListener() {
        public void dataChanged() {
            // The swap and notifyDataSetChanged run together in one posted task, so the view never
            // sees a count from one snapshot and rows from another.
            handler.post(new Runnable() {
                public void run() {
                    items = callRequests.getItems();
                    notifyDataSetChanged();
                }
            });
        }
    };


    public CallbackListAdapter(Context context, CallLogGroupingAdapter.ItemActionListener actionListener, ItemClickListener clickListener) {
        LoggerHolder.getLogger().verbose(TAG, ">CallLogGroupingExpandableListAdapter");
        handler = new Handler();
        inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        itemRenderer = new CallbackRequestAdapter(context, actionListener, clickListener);
        callRequests = MyIcContext.getInfrastructure().getCallbackRequests();

        // The listener is added before the first snapshot is read, so a change in between still
        // triggers a refresh.
        callRequests.addListener(callbackListener);
        items = callRequests.getItems();
    }

    public View createItemView(ViewGroup parent) {
        return inflater.inflate(R.layout.listitem_events_control, parent, false);
    }
    
    public void unregisterListener() {
        if (this.callRequests != null && callbackListener != null) {
            callRequests.removeListener(callbackListener);
        }
        itemRenderer.unregisterListener();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return items.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        // A position past the end of the snapshot gives null instead of an exception.
        if (position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // The id is the request's hash code.
        return items.get(position).hashCode();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View currentView, ViewGroup parent) {
        EventItemViewHolder holder;
        
        // A recycled row already carries its holder in its tag; a new row gets one attached here
        // so later recycling finds it.
        if (currentView != null) {
            holder = (EventItemViewHolder)currentView.getTag();
        } else {
            currentView = createItemView(parent);
            holder = new EventItemViewHolder(currentView);
            currentView.setTag(holder);
        }
        itemRenderer.bind(holder, items.get(position));
        return currentView;
    }

    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#hasStableIds()
     */
    public boolean hasStableIds() {
        return true;
    }
}
