/*
 * Publishes REFRESH_EVENTSUMMARY_AND_CALLROUTING_STATE with no parameters; the factory returns it
 * from createDirectorySearch as IDirectorySearch.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class RefreshEventSummaryActionImpl extends SimpleActionBase implements IDirectorySearch {

    public RefreshEventSummaryActionImpl(IQueue queue) {
        super(queue, Actions.REFRESH_EVENTSUMMARY_AND_CALLROUTING_STATE);
    }
}
