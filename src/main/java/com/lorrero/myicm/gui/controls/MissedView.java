/*
 * Shows grouped call-log entries in a list that is inflated and wired only when init is called;
 * the constructors do nothing beyond the superclass. init stores the activity, long-click handler,
 * adapter and listener, then setUpViews binds the list, its listeners and the swipe-to-refresh
 * layout, which hand clicks, scroll-state changes and pull-to-refresh gestures to the
 * MissedListener. A "next page" footer is present only while the infrastructure reports a
 * connection, and tapping it runs the action that loads the next call-log page. Callers end a
 * refresh through onRefreshComplete, which stops the spinner and rebuilds the footer.
 */
package com.lorrero.myicm.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.adapters.ItemClickListener;
import com.lorrero.myicm.gui.adapters.MissedListAdapter;

public class MissedView extends LinearLayout {
    private ListView listView;
    /**
     * Starts as a blank placeholder View and is later replaced by a NextPageFooterView; it is kept
     * so updateFooter can remove the current footer before adding another.
     */
    private View footerView;
    private AppCompatActivity activity;
    private MissedListener listener;
    private ItemClickListener actionHandler;
    private MissedListAdapter adapter;

    private OTCSwipeRefreshLayout swipeRefreshLayout;


    public MissedView(Context context) {super(context);}

    public MissedView(Context context, AttributeSet attrs) {super(context, attrs);}


    /**
     * Depends on init having inflated missed_control and assigned activity, adapter, listener and
     * actionHandler, because the lookups and every listener below read them.
     */
    private void setUpViews() {
        listView = findViewById(R.id.pull_to_refresh_listview_missed);
        listView.setEmptyView(findViewById(android.R.id.empty));
        footerView = new View(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemsCanFocus(false);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is cast to ICallLogGroup, so the adapter is expected to hold call-log
                // groups.
                listener.onItemClicked(view, (ICallLogGroup) adapter.getItem(position));
            }
        });

        listView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {}

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Reports each scroll-state change (start, fling, idle) rather than each offset,
                // which is why onScroll is left empty.
                listener.onListScrolled();
            }
        });


        // Setup action handler on Item long click
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A null item is skipped, but returning true still consumes the long press so no
                // regular item click follows it.
                Object item = adapter.getItem(position);
                if(item != null) {
                    actionHandler.onItemClick(item, view);
                }
                return true;
            }
        });

        // Replaces the blank placeholder with the next-page footer when connected; when not
        // connected the placeholder is removed and the list has no footer.
        updateFooter();

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Registering the list lets the layout's canChildScrollUp start a pull-to-refresh only
        // when the list is scrolled to its top.
        swipeRefreshLayout.setScrollableView(listView);
        swipeRefreshLayout.setColorSchemeResources(R.color.otc_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The gesture only notifies the listener; loading the data is left to the
                // MissedListener.
                listener.onRefreshRequested();
            }
        });
    }


    /**
     * Builds and runs the next-page call-log action; its result is not handled here, and the
     * spinner stops only when the footer is rebuilt through onRefreshComplete.
     */
    private void fetchMissedCalls() {
        MyIcContext.getInfrastructure().getActionManager().createNextPageCallLog().execute();
    }


    /** Update footer */
    private void updateFooter() {
        // Returns early when called before setUpViews has looked up the list.
        if (listView == null) {
            return;
        }

        if (footerView != null) {
            listView.removeFooterView(footerView);
        }

        // Adding the footer with null data and false makes it non-selectable, so taps reach only
        // its own button and never onItemClick.
        if (MyIcContext.getInfrastructure().isConnected()) {
            footerView = new NextPageFooterView(activity, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchMissedCalls();
                }
            });
            listView.addFooterView(footerView, null, false);
        }
    }


    /**
     * Inflates missed_control into this view and stores the collaborators before setUpViews, since
     * setUpViews and its listeners read them.
     */
    public void init(AppCompatActivity activity, ItemClickListener actionHandler, MissedListAdapter adapter, MissedListener listener) {
        inflate(getContext(), R.layout.missed_control, this);
        this.activity = activity;
        this.actionHandler = actionHandler;
        this.listener = listener;
        this.adapter = adapter;

        setUpViews();
    }


    public ListView getListViewOfMissed() {
        return listView;
    }


    /**
     * Rebuilding the footer picks up any change in connection state and gives a fresh footer that
     * shows its button instead of a running spinner.
     */
    public void onRefreshComplete() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        updateFooter();
    }


    /**
     * The null check covers calls made before setUpViews has found the swipe layout.
     */
    public void setRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }


    public interface MissedListener {
        public void onRefreshRequested();
        public void onDataChanged();
        public void onItemClicked(View view, ICallLogGroup callLog);
        public void onListScrolled();
    }
}
