package com.lorrero.myicm.gui.controls.tabs;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lorrero.ics_frk.infrastructure.InfrastructureContext;
import com.lorrero.ics_frk.internal.action.ActionFactory;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;

/**
 * Base for tab fragments hosted by an AbstractMyICActivity. Helpers route through that activity
 * and work only after onCreate() has set it.
 */
public abstract class AbstractTabFragment extends Fragment {
    /**
     * Ids for registerDialogBuilder() and showDialog(); each subclass must keep its own ids
     * distinct.
     */
    protected final static int DIALOG_ID_0 = 0;
    protected final static int DIALOG_ID_1 = 1;
    protected final static int DIALOG_ID_2 = 2;
    protected final static int DIALOG_ID_3 = 3;
    protected final static int DIALOG_ID_4 = 4;
    protected final static int DIALOG_ID_5 = 5;
    protected final static int DIALOG_ID_6 = 6;
    protected final static int DIALOG_ID_7 = 7;
    protected final static int DIALOG_ID_8 = 8;
    protected final static int DIALOG_ID_9 = 9;
    protected final static int DIALOG_ID_10 = 10;
    protected final static int DIALOG_ID_11 = 11;
    protected final static int DIALOG_ID_12 = 12;
    protected final static int DIALOG_ID_13 = 13;
    protected final static int DIALOG_ID_14 = 14;
    protected final static int DIALOG_ID_15 = 15;
    protected final static int DIALOG_ID_16 = 16;
    protected final static int DIALOG_ID_17 = 17;
    protected final static int DIALOG_ID_18 = 18;
    protected final static int DIALOG_ID_19 = 19;
    protected final static int DIALOG_ID_20 = 20;
    protected final static int DIALOG_ID_21 = 21;
    protected final static int DIALOG_ID_22 = 22;
    protected final static int DIALOG_ID_23 = 23;
    protected final static int DIALOG_ID_24 = 24;
    protected final static int DIALOG_ID_25 = 25;
    protected final static int DIALOG_ID_26 = 26;
    protected final static int DIALOG_ID_27 = 27;
    protected final static int DIALOG_ID_28 = 28;

    /** The parent activity, provided to the subclasses. */
    protected AbstractMyICActivity activity;

    /** A flag indicating whether this fragment has been resumed. */
    private boolean resumed = false;

    /**
     * Convenience method to return the current action manager.
     * 
     * @return the current action manager.
     */
    protected ActionFactory getActionManager() {
        return getInfrastructure().getActionManager();
    }

    /**
     * Convenience method to return current infrastructure context.
     * 
     * @return the current infrastructure context.
     */
    protected InfrastructureContext getInfrastructure() {
        return activity.getInfrastructure();
    }

    /**
     * Convenience method to return current application context.
     * 
     * @return the current application context.
     */
    protected MyICApplication getApplication() {
        return activity.getMyICApplication();
    }

    /**
     * Get the resumed state.
     * 
     * @return true if this fragment was resumed, false otherwise.
     */
    protected boolean hasResumed() {
        return resumed;
    }

    protected Intent registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
        // Receivers are registered through the host activity, not the fragment.
        return activity.registerManagedReceiver(receiver, filter, 4);
    }

    /**
     * Register a dialog builder to be used with
     * {@link #showDialog(int)} in order to build a dialog and display it.
     * 
     * @param id the dialog id.
     * @param builder the {@link IDialogBuilder} to register with the activity.
     */
    protected void registerDialogBuilder(int id, IDialogBuilder builder) {
        activity.registerDialog(id, builder);
    }

    /**
     * Registers the dialog builders of the fragment; invoked from {@link #onCreate}.
     */
    protected void registerDialogBuilders() {
    }

    /**
     * One saved position for all lists, so saving one list overwrites the position of another.
     */
    private int savedFirstPosition;
    private int savedTopOffset;

    /** Restores the scroll position saved by {@link #saveListPosition}. */
    protected void restoreListPosition(ListView list) {
        if (list != null) {
            list.setSelectionFromTop(savedFirstPosition, savedTopOffset);
        }
    }

    /** Runs the runnable on the activity's UI thread. */
    protected void runOnUiThread(final Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    /** Saves the scroll position of the list. */
    protected void saveListPosition(ListView list) {
        // Reset first, so a null or empty list restores to the top.
        savedFirstPosition = 0;
        savedTopOffset = 0;
        if (list != null) {
            savedFirstPosition = list.getFirstVisiblePosition();

            View topView = list.getChildAt(0);
            if (topView != null) {
                // Offset relative to the padding; a first row at top -30 with padding 0 saves -30
                // and restores the row half scrolled out.
                savedTopOffset = topView.getTop() - list.getPaddingTop();
            }
        }
    }

    /**
     * Register the broadcast receivers that the fragment needs. This method is invoked from {@link #onCreate}.
     */
    protected void registerReceivers() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AbstractMyICActivity. It is set before the two registration hooks,
        // which use it.
        activity = (AbstractMyICActivity) getActivity();
        registerDialogBuilders();
        // Registers all the receivers
        registerReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    protected void showDialog(int id) {
        activity.showRegisteredDialog(id);
    }
}
