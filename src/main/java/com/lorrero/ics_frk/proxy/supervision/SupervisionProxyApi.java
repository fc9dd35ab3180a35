/*
 * Contract for tracking the current user's supervision and hunting-group membership. It covers
 * listener registration, login and logoff requests, handlers for SOAP and JSON group events, and
 * queries on current rights and roles. Request outcomes reach callers through listener callbacks,
 * not return values.
 */
package com.lorrero.ics_frk.proxy.supervision;

import events.EventMessage;

import com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupDeleted;
import com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupMemberInserted;
import com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupModified;

public interface SupervisionProxyApi
{
    void addHuntingGroupListener(HuntingGroupListener listener);

    void addSupervisionListener(SupervisionListener listener);

    void loginHuntingGroup();

    void loginGroup();

    void logoff();

    void logoffHuntingGroup();

    void onSupervisionGroupDeleted(OnSupervisionGroupDeleted pevt);

    void onSupervisionGroupMemberInserted(OnSupervisionGroupMemberInserted pevt);

    void onSupervisionGroupModified(OnSupervisionGroupModified pevt);

    void onGroupLoggedFailed(EventMessage evt);

    void onGroupCreated(EventMessage evt);

    void onGroupRemoved(EventMessage evt);

    void onGroupModified(EventMessage evt);

    void removeHuntingGroupListener(HuntingGroupListener listener);

    void removeSupervisionListener(SupervisionListener listener);

    void updateMyGroups();

    boolean isCurrentHuntingGroup(String pGroupId);

    boolean hasHuntingGroupRight();

    boolean hasHuntingGroupRole();

    boolean isSupervised();

    boolean isSupervisedRole();

    /**
     * Receives hunting-group notices: onHuntingGroupChanged when state is updated, and
     * onHuntingGroupChangeFinished with the outcome of a login or logoff request.
     */
    public static interface HuntingGroupListener
    {
        void onHuntingGroupChanged();

        void onHuntingGroupChangeFinished(boolean pSuccess);
    }

    /**
     * Supervision counterpart. pSuccess is false when the request failed or a logged-failed event
     * arrived.
     */
    public static interface SupervisionListener
    {
        void onSupervisionChanged();

        void onSupervisionChangeFinished(boolean pSuccess);
    }
}
