/*
 * Holds the current filtering level, starting at NO_FILTER, and a list of listeners without
 * duplicates. Each call to setFilteringLevel stores the new value and then calls every registered
 * listener, in registration order, with it, even when the value did not change. None of the
 * methods are synchronized.
 */
package com.lorrero.ics_frk.proxy.managerassistanticm;

import com.lorrero.ice_ws.types.FilteringLevel;

import app.logging.LoggerHolder;

import java.util.ArrayList;

public class AssistantFilteringLevelHolder implements AssistantFilteringLevelService {

    private final static String LOG_TAG = "AssistantFilteringLevel";

    private FilteringLevel filteringLevel;
    private ArrayList<FilteringLevelListener> listeners;

    public AssistantFilteringLevelHolder () {
        filteringLevel = FilteringLevel.NO_FILTER;
        listeners = new ArrayList<FilteringLevelListener>();
    }

    /**
     * Iterates the live list, so a listener that adds or removes listeners from inside
     * onFilteringLevelChanged can make the for-each loop throw ConcurrentModificationException.
     */
    private void notifyListeners() {
        LoggerHolder.getLogger().debug(LOG_TAG, ">notifyFilteringLevelChanged");

        if (this.listeners != null) {
            LoggerHolder.getLogger().verbose(LOG_TAG, "  call listeners");
            for (FilteringLevelListener listener : listeners) {
                listener.onFilteringLevelChanged(getFilteringLevel());
            }
        }
    }

    @Override
    public FilteringLevel getFilteringLevel() {
        LoggerHolder.getLogger().debug(LOG_TAG, ">getAssistantFilteringLevel");

        return filteringLevel;
    }

    @Override
    public void removeListener(FilteringLevelListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setFilteringLevel(FilteringLevel filteringLevel) {
        LoggerHolder.getLogger().debug(LOG_TAG, ">setAssistantFilteringLevel");

        // Stored before notifying, so a listener that reads getFilteringLevel sees the new value.
        this.filteringLevel = filteringLevel;
        notifyListeners();
    }

    @Override
    public void addListener(FilteringLevelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
