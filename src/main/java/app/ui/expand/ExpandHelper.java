/*
 * Tracks the expanded flag and the component id hint of an expandable view and saves them to a
 * Bundle under the keys expanded and expandedComponentIdHint. Whenever expansion changes, and on a
 * restore to expanded, a CoordinatorLayout parent is told its dependent views changed.
 */
package app.ui.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandHelper {
    private boolean expanded = false;
    @IdRes
    private int expandedComponentIdHint = 0;
    @NonNull
    private final View view;

    public ExpandHelper(ExpandableWidget expandable) {
        // The widget must also be a View, or this cast throws ClassCastException.
        this.view = (View) expandable;
    }

    private void notifyCoordinatorLayout() {
        ViewParent parent = this.view.getParent();
        // Any other parent, including none while detached, is not notified.
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(this.view);
        }
    }

    @IdRes
    public int getExpandedComponentIdHint() {
        return this.expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void onRestoreState(@NonNull Bundle bundle) {
        this.expanded = bundle.getBoolean("expanded", false);
        this.expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        // Restoring to collapsed sends no notification, even if the view was expanded before.
        if (this.expanded) {
            notifyCoordinatorLayout();
        }
    }

    @NonNull
    public Bundle onSaveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
        return bundle;
    }

    public boolean setExpanded(boolean expanded) {
        // Returns false and notifies nobody when the state is already the requested one.
        if (this.expanded == expanded) {
            return false;
        }
        this.expanded = expanded;
        notifyCoordinatorLayout();
        return true;
    }

    public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
