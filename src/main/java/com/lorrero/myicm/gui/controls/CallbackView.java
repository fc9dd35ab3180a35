/*
 * Wraps a pull-to-refresh list of callback requests and forwards its events to two listeners
 * supplied by the caller. The constructors inflate nothing, so initView must run first: it
 * inflates the layout, stores the adapter and listeners, then wires the list and the refresh
 * layout. Taps, swipe refreshes and scroll-state changes go to the CallbackActionListener; long
 * presses go to the ItemClickListener.
 */
package com.lorrero.myicm.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.adapters.CallbackListAdapter;
import com.lorrero.myicm.gui.adapters.ItemClickListener;

/**
 * View for displaying list of Callbacks
 */
public class CallbackView extends LinearLayout {
	
	private ListView listView;
	private OTCSwipeRefreshLayout swipeRefresh;
	private ItemClickListener menuHandler;
	private CallbackActionListener actionListener;
	private CallbackListAdapter adapter;
	
	public CallbackView(Context context) {
		super(context);
	}
	
	public CallbackView(Context context, AttributeSet attrs) {
		super(context, attrs);
    }
	
	/**
	 * Its callbacks read the adapter and both listeners, so initView stores them before calling
	 * this.
	 */
	private void setupListView() {
		listView = (ListView) findViewById(R.id.pull_to_refresh_listview_callback);
    // View shown when the list is empty
    listView.setEmptyView(findViewById(android.R.id.empty));

    // Single selection.
    listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

    listView.setItemsCanFocus(false);
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
        // Casts the adapter item at the tapped position to a CallBackRequest, so the adapter must
        // hold those.
        actionListener.onItemClicked(arg1, (CallBackRequest) adapter.getItem(arg2));
      }
    });

    swipeRefresh = (OTCSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    swipeRefresh.setScrollableView(listView);

    swipeRefresh.setColorSchemeResources(
        R.color.otc_color);

    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
				actionListener.onRefresh();
      }
    });

    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScroll(AbsListView absListView, int i, int i1, int i2) {
      }

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on every scroll-state change, including the return to idle, not on each
				// scrolled position.
				actionListener.onListScrolled();
      }
    });

    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Object item = adapter.getItem(position);
        if (item != null) {
          menuHandler.onItemClick(item, view);
        }
        // Returns true even when no item is found, so a long press never also triggers the tap
        // handler.
        return true;
      }
    });
	}
	
	public void initView(final ItemClickListener menuHandler, final CallbackListAdapter adapter, final CallbackActionListener actionListener) {
		View.inflate(getContext(), R.layout.callback_control, this);
		
		this.menuHandler = menuHandler;
		this.actionListener = actionListener;
		this.adapter = adapter;
		
		setupListView();
	}
	
	public void stopRefreshing() {
		// Null before initView, so this method and setRefreshing do nothing until then.
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(false);
		}
	}
	
	/**
	 * Null before initView.
	 */
	public ListView getListViewOfCallback() {
		return listView;
	}
	
	public void setRefreshing() {
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(true);
		}
	}
	
	public interface CallbackActionListener {
		
		public void onRefresh();
		
		public void onListScrolled();
		
		public void onItemClicked(View view, CallBackRequest callback);
	}
}
