/*
 * Changes how a SwipeRefreshLayout decides that a downward pull may start a refresh, basing it on
 * a view registered through setScrollableView. It also logs and drops IllegalArgumentException
 * thrown while dispatching touches, returning false, and defers every setRefreshing call to the
 * view's message queue.
 */
package com.lorrero.myicm.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.logging.LoggerHolder;

public class OTCSwipeRefreshLayout extends SwipeRefreshLayout {
    private static final String TAG = "OTCSwipeRefreshLayout";

    private View scrollableView;

    public OTCSwipeRefreshLayout(Context context) {
        super(context);
    }

    public OTCSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            LoggerHolder.getLogger().error(TAG, "Error while dispatching touch event: ", ex);
            return false;
        }
    }

    @Override
    public boolean canChildScrollUp() {
        // With no view registered this reports that the content can still scroll up, so a pull
        // never triggers a refresh.
        if (scrollableView == null) {
            return true;
        } else {
            // -1 asks about scrolling upward; it is false only when the view sits at its top, the
            // one case where pulling down starts a refresh.
            return scrollableView.canScrollVertically(-1);
        }
    }


    @Override
    public void setRefreshing(final boolean refreshing) {
        // Posting runs the change on the UI thread after work already queued, and calls made in
        // sequence (true, then false) are applied in that same order.
        post(new Runnable() {
            @Override
            public void run() {
                OTCSwipeRefreshLayout.super.setRefreshing(refreshing);
            }
        });
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }
}
