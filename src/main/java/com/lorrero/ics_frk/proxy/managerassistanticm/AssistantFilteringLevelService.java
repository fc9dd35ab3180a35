/*
 * Contract for reading and changing a filtering level, and for registering listeners that are
 * called with the level after each change.
 */
package com.lorrero.ics_frk.proxy.managerassistanticm;

import com.lorrero.ice_ws.types.FilteringLevel;

public interface AssistantFilteringLevelService {

    FilteringLevel getFilteringLevel();
    void removeListener(FilteringLevelListener listener);
    void setFilteringLevel(FilteringLevel filteringLevel);
    void addListener(FilteringLevelListener listener);

    interface FilteringLevelListener {
        void onFilteringLevelChanged(final FilteringLevel filteringLevel);
    }
}
