/*
 * Decides how each change of the search text is handled and tracks one search task at a time. In
 * predictive mode, text with at least two characters after trimming starts an
 * AsyncPredictiveSearchTask. In post-filter mode, the text filters a previously supplied contact
 * list with an AsyncPostFilterTask. Each new search first cancels the current task. Callers switch
 * modes with setPostFilterMode and setPredictiveMode, and the filter flags are read only when a
 * predictive task is created, so a change applies from the next search.
 */
package com.lorrero.myic.opentouch.searchtask;

import android.os.AsyncTask;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.myicm.gui.controls.tabs.ContactListFragment;

import app.logging.LoggerHolder;

import java.util.List;

public class PostAndPredictivSearchMgr {

        private final ContactListFragment resultsView;
        private final String TAG;
        private boolean postFilterMode = false;

        private boolean filterNumberOnly = false;
        private boolean filterImAddressOnly = false;
        private List<IContact> postFilterContacts;
        /**
         * Last task started; cancelAsyncTask drops this reference whether it cancelled the task or
         * found it finished.
         */
        private AsyncTask<String, Void, ItemList<IContact>> currentTask = null;

    public PostAndPredictivSearchMgr(final ContactListFragment result, String tag) {
            TAG=tag;
            resultsView=result;
        }

    /**
     * Blank text empties the view and returns to predictive mode. Non-blank text filters
     * postFilterContacts, or, if that list has been cleared, switches to predictive mode and
     * searches instead.
     */
    private void applyPostFilter(String text) {
            LoggerHolder.getLogger().debug(TAG, ">doPostFilter; " + text);
            cancelAsyncTask();
            // Check field isn't empty
            if (text.trim().length() > 0) {
                if (postFilterContacts != null) {
                    currentTask = new AsyncPostFilterTask(resultsView, postFilterContacts);
                    currentTask.execute(text);
                } else {
                    setPredictiveMode();
                    predictiveSearchIfLongEnough(text);
                }
            } else {
                clearSearchResults();
                resultsView.updateSearchResults(new ArrayItemList<IContact>(),
                        text);
                // back to predictive search mode, as the list is now empty
                setPredictiveMode();
            }
        }

        private void predictiveSearchIfLongEnough(String text) {
            LoggerHolder.getLogger().debug(TAG, ">doPredictiveSearchIfTextLongEnough; " + text);
            // Length is measured after trimming, but the untrimmed text is searched; for example "
            // a " trims to one character and clears the results, while "ab" starts a search.
            if (text.trim().length() >= 2) {
                LoggerHolder.getLogger().debug(TAG, "text='" + text + "'");
                startPredictiveSearch(text);
            } else {
                cancelAsyncTask();
                clearSearchResults();
                resultsView.updateSearchResults(new ArrayItemList<IContact>(), text);
            }
        }

    protected void startPredictiveSearch(String text) {
        cancelAsyncTask();
        // clearSearchResults also drops postFilterContacts, so after any predictive search
        // setPostFilterMode must be called again before post-filtering has a list to work on.
        clearSearchResults();
        currentTask = new AsyncPredictiveSearchTask(resultsView, filterNumberOnly, filterImAddressOnly);
        currentTask.execute(text);
    }

    public void cancelAsyncTask() {
        if (currentTask != null) {
            // A finished task is not cancelled, but the reference is cleared in both cases;
            // cancel(true) allows the running background thread to be interrupted.
            if (currentTask.getStatus() != AsyncTask.Status.FINISHED) {
                LoggerHolder.getLogger().info(TAG, "canceling AsyncTask");
                currentTask.cancel(true);
            }
            currentTask = null;
        }
    }

    public void clearSearchResults() {
        resultsView.setNoResultVisible(false);
        // Only the list is dropped and postFilterMode keeps its value, which is why
        // applyPostFilter checks for a null list.
        postFilterContacts = null;
    }

    public void onTextChanged(String text) {
        LoggerHolder.getLogger().debug(TAG, ">onTextChanged; " + text
                + " with postfiltermode=" + postFilterMode);

        if (postFilterMode) {
            applyPostFilter(text);
        } else {
            predictiveSearchIfLongEnough(text);
        }
    }

    /**
     * When checking this box, search will return only contacts with an
     * Instant-Messaging address.
     *
     */
    public void setFilterContactsWithImAddressOnly(boolean setFilterOption) {
        this.filterImAddressOnly = setFilterOption;
    }

    /**
     * when checking this box, search will return only contacts with a
     * Number/Extension.
     *
     */
    public void setFilterContactsWithNumberOnly(boolean setFilterOption) {
        this.filterNumberOnly = setFilterOption;
    }

    public void setPostFilterMode(List<IContact> postFilterContacts) {
        LoggerHolder.getLogger().debug(TAG, ">setPostFilterMode");
        this.postFilterMode = true;
        this.postFilterContacts = postFilterContacts;
    }

    public void setPredictiveMode() {
        LoggerHolder.getLogger().debug(TAG, ">setPredictiveMode");
        this.postFilterMode = false;
    }
}
