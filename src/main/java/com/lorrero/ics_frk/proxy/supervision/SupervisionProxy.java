/*
 * Tracks the current user's membership in one supervision group and one hunting group: the group
 * ids, the user's rights and the role flags. It tells registered listeners when these change.
 * State is filled either by updateMyGroups, which pulls the full group list through the REST or
 * SOAP service chosen at call time, or by pushed events, both SOAP event objects and JSON
 * EventMessages, that create, modify or remove groups. The login and logoff requests use the
 * stored group ids, so updateMyGroups or a creation event must have set them first. Each request
 * outcome reaches listeners as a finished flag and, on success, a changed notice.
 */
package com.lorrero.ics_frk.proxy.supervision;

import events.EventMessage;
import app.ics.client.ServiceFactory;
import app.ics.client.SupervisionService;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.services.JsonParser;

import com.lorrero.ice_ws.services.icssupervision.GroupMember;
import com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupDeleted;
import com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupMemberInserted;
import com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupModified;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.user.IUser;

import java.util.ArrayList;
import java.util.List;

public class SupervisionProxy implements SupervisionProxyApi
{
    private static final String                  LOG_TAG            = "SupervisionProxy";

    private final SupervisionService             soapService;

    private final SupervisionService             restService;

    private final FrameworkSession                proxyContext;

    private final IUser                      user;

    private final ServiceRegistry                   serviceLookup;

    /**
     * Rights of the current user in the supervision group. It is emptied on reset and replaced
     * wholesale by updateSupervisionRights, never merged across members.
     */
    private final List<SupervisionRight>         supervisionRights;

    /**
     * True when the user's hunting-group entry carries the AGENT right.
     */
    private boolean                              hasHuntingGroupRight;

    /**
     * Whether the user holds the SUPERVISED role. It is set from member data and by login or
     * logoff results, and flipped by onGroupLoggedFailed.
     */
    private boolean                              isSupervisedRole;

    /**
     * Whether the user holds the AGENT role in the hunting group. It changes on the same paths as
     * isSupervisedRole.
     */
    private boolean                              hasHuntingGroupRole;


    /**
     * Id of the user's supervision group, or null after a reset. loginGroup and logoff send it,
     * and modification events are matched against it.
     */
    private String                               supervisionGroupId;

    /**
     * Id of the user's hunting group, or null after a reset. The hunting-group requests and
     * isCurrentHuntingGroup use it.
     */
    private String                               huntingGroupId;

    /**
     * Each listener is kept once, because the add methods skip any listener already present.
     */
    private final ArrayList<SupervisionListener>    supervisionListeners;

    private final ArrayList<HuntingGroupListener>   huntingGroupListeners;

    /**
     * Both service clients are built up front, and selectService picks one per request. Flags
     * start false and ids null until groups are loaded or a creation event arrives.
     */
    public SupervisionProxy(FrameworkSession pContext, IUser pUser, ServiceRegistry pServiceLookup, ServiceFactory pClientFactory, IMyicHttpClientFactory pHttpConnectionFactory)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">initialize");
        this.soapService = pClientFactory.createSupervisionService(pServiceLookup);
        this.restService = pClientFactory.createHttpSupervisionService(pContext, pServiceLookup, pHttpConnectionFactory);
        this.proxyContext = pContext;
        this.user = pUser;
        this.serviceLookup = pServiceLookup;

        this.supervisionRights = new ArrayList<SupervisionRight>();

        this.hasHuntingGroupRight = false;
        this.isSupervisedRole     = false;
        this.hasHuntingGroupRole  = false;

        this.supervisionGroupId = null;
        this.huntingGroupId     = null;

        this.supervisionListeners = new ArrayList<SupervisionListener>();
        this.huntingGroupListeners = new ArrayList<HuntingGroupListener>();
    }

    // Use the REST service when it is registered, the SOAP one otherwise
    private SupervisionService selectService()
    {
    	// The lookup runs on every request, so a REST URL registered after construction takes
    	// effect on the next call.
    	String lUrl = this.serviceLookup.getServiceUrl(IcsServiceTag.ICS_SUPERVISION_REST);

    	if (null != lUrl)
    	{
            return this.restService;
    	}
        return this.soapService;
    }

    /**
     * Stores the group id and, for an entry whose login equals the user's, copies its AGENT right
     * and role. Listeners are notified even when the user is not among the members. Flags from an
     * earlier group survive unless the caller has reset them first.
     */
    private void applyHuntingGroupInfo(SupervisionGroup pTheGroup)
    {
        this.huntingGroupId = pTheGroup.getIdentifier();

        for (SupervisionMember lMember : pTheGroup.getMembers())
        {
            if (this.isMyself(lMember))
            {
                this.updateHuntingGroupRights(lMember);
            }
        }
        this.notifyHuntingGroupChanged();
    }

    /**
     * Same pattern for the supervision group. If the user appears in several entries, the last one
     * wins, because updateSupervisionRights replaces the whole list each time.
     */
    private void applySupervisionGroupInfo(SupervisionGroup pTheGroup)
    {
        this.supervisionGroupId = pTheGroup.getIdentifier();

        for (SupervisionMember lMember : pTheGroup.getMembers())
        {
            if (this.isMyself(lMember))
            {
                this.updateSupervisionRights(lMember);
            }
        }
        this.notifySupervisionChanged();
    }

    /**
     * Compares the user's ICS login with the member's login. A member with a null login never
     * matches, since equals returns false for null.
     */
    private boolean isMyself(SupervisionMember pMember)
    {
        return this.user.getIcsLogin().equals(pMember.getLoginName());
    }

    private void notifyHuntingGroupChangeFinished(boolean pSuccess)
    {
        LoggerHolder.getLogger().debug(LOG_TAG, ">notifyHuntingGroupChangeActionFinished");
        // Listeners are copied to an array before the loop, so a listener that adds or removes
        // itself inside its callback does not alter the list being iterated and cause a
        // ConcurrentModificationException. The three other notify methods use the same pattern.
        HuntingGroupListener[] lListeners = this.huntingGroupListeners.toArray(new HuntingGroupListener[0]);

        for (HuntingGroupListener lListener : lListeners)
        {
            lListener.onHuntingGroupChangeFinished(pSuccess);
        }
    }

    private void notifyHuntingGroupChanged()
    {
        LoggerHolder.getLogger().debug(LOG_TAG, ">notifyHuntingGroupChanged");
        HuntingGroupListener[] lListeners = this.huntingGroupListeners.toArray(new HuntingGroupListener[0]);

        for (HuntingGroupListener lListener : lListeners)
        {
            lListener.onHuntingGroupChanged();
        }
    }

    private void notifySupervisionChangeFinished(boolean pSuccess)
    {
        LoggerHolder.getLogger().debug(LOG_TAG, ">notifySupervisionChangeActionFinished");
        SupervisionListener[] lListeners = this.supervisionListeners.toArray(new SupervisionListener[0]);

        for (SupervisionListener lListener : lListeners)
        {
            lListener.onSupervisionChangeFinished(pSuccess);
        }
    }

    private void notifySupervisionChanged()
    {
        LoggerHolder.getLogger().debug(LOG_TAG, ">notifySupervisionChanged");
        SupervisionListener[] lListeners = this.supervisionListeners.toArray(new SupervisionListener[0]);

        for (SupervisionListener lListener : lListeners)
        {
            lListener.onSupervisionChanged();
        }
    }

    /**
     * Clears the id and both flags without notifying, leaving notification to the caller.
     */
    private void resetHuntingGroupInfos()
    {
        LoggerHolder.getLogger().verbose(LOG_TAG, ">resetHuntingGroupInfos");

        this.huntingGroupId = null;
        this.hasHuntingGroupRight = false;
        this.hasHuntingGroupRole  = false;
    }

    private void resetSupervisionInfos()
    {
        LoggerHolder.getLogger().verbose(LOG_TAG, ">resetSupervisionInfos");

        this.supervisionGroupId = null;
        this.supervisionRights.clear();
        this.isSupervisedRole = false;
    }

    /**
     * A null member leaves both flags unchanged. Only the AGENT entries count: rights [SUPERVISED,
     * AGENT] with roles [SUPERVISOR] give right=true and role=false.
     */
    private void updateHuntingGroupRights(SupervisionMember pMember)
    {
        if (pMember != null)
        {
            this.hasHuntingGroupRight = pMember.getRights().contains(SupervisionRight.AGENT);
            this.hasHuntingGroupRole = pMember.getRoles().contains(SupervisionRole.AGENT);

            LoggerHolder.getLogger().verbose(LOG_TAG, "groupId=" + this.huntingGroupId + ", right=" + this.hasHuntingGroupRight + ", role=" + this.hasHuntingGroupRole);
        }
    }

    private void updateSupervisionRights(SupervisionMember pMember)
    {
        // The list is cleared before the null check, so a null member leaves no rights while
        // isSupervisedRole keeps its previous value.
        this.supervisionRights.clear();

        if (pMember != null)
        {
            this.supervisionRights.addAll(pMember.getRights());
            this.isSupervisedRole = pMember.getRoles().contains(SupervisionRole.SUPERVISED);

            LoggerHolder.getLogger().verbose(LOG_TAG, "groupId=" + this.supervisionGroupId + ", right=" + this.supervisionRights + ", role=" + this.isSupervisedRole);
        }
    }

    /**
     * Sends a startSupervision request with the user's login and the supervision group id. Success
     * clears the SUPERVISED role flag. Failure only reports finished(false) and leaves state as it
     * was.
     */
    @Override
    public void logoff()
    {
        LoggerHolder.getLogger().verbose(LOG_TAG, "Logoff group");
        this.selectService().startSupervision(this.proxyContext.getSessionId(), this.user.getIcsLogin(), this.supervisionGroupId, new CompletionCallback()
        {
            @Override
            public void onResult(ServiceError result)
            {
                if (result.hasException())
                {
                    LoggerHolder.getLogger().error(LOG_TAG, "an error ocurred while Logoff");
                    notifySupervisionChangeFinished(false);
                    return;
                }

                SupervisionProxy.this.isSupervisedRole = false;
                // finished is sent before changed, so listeners receive the success flag before
                // the change notice.
                notifySupervisionChangeFinished(true);
                notifySupervisionChanged();
            }
        });
    }

    @Override
    public boolean hasHuntingGroupRight()
    {
        return this.hasHuntingGroupRight;
    }

    @Override
    public boolean hasHuntingGroupRole()
    {
        return this.hasHuntingGroupRole;
    }

    /**
     * Asks the service to add the user to the stored hunting group with the AGENT role. If no
     * hunting group is known, the null id is passed on as is.
     */
    @Override
    public void loginHuntingGroup()
    {
        LoggerHolder.getLogger().verbose(LOG_TAG, "Login hunting group");
        List<String> lRoles = new ArrayList<String>();
        // Roles travel as enum constant names, here "AGENT".
        lRoles.add(SupervisionRole.AGENT.toString());
        this.selectService().addSupervisedUsers(this.proxyContext.getSessionId(), this.user.getIcsLogin(), this.huntingGroupId, lRoles, new CompletionCallback()
        {
            @Override
            public void onResult(ServiceError result)
            {
                if (result.hasException())
                {
                    LoggerHolder.getLogger().error(LOG_TAG, "an error ocurred while Login hunting group");

                    notifyHuntingGroupChangeFinished(false);
                    return;
                }

                SupervisionProxy.this.hasHuntingGroupRole = true;

                notifyHuntingGroupChangeFinished(true);
                notifyHuntingGroupChanged();
            }
        });
    }

    /**
     * Fetches every group of the session and rebuilds both states from the list. On failure
     * nothing is reset and no listener is notified.
     */
    @Override
    public void updateMyGroups()
    {
        LoggerHolder.getLogger().verbose(LOG_TAG, ">updateMyGroupRoleAndMembers");
        this.selectService().listSupervisions(this.proxyContext.getSessionId(), new ResultCallback<List<SupervisionGroup>>()
        {
            @Override
            public void onResult(ServiceResult<List<SupervisionGroup>> lResult)
            {
                if (lResult.hasException())
                {
                    LoggerHolder.getLogger().error(LOG_TAG, "an error ocurred while getting MyGroups; " + lResult.getException().getMessage());
                }
                else
                {
                    List<SupervisionGroup> lData = lResult.getData();
                    LoggerHolder.getLogger().info(LOG_TAG, "there is " + lData.size() + " group(s)");
                    // Both states are reset before applying, so a group missing from the list
                    // leaves its id null and its flags false. Notification happens only inside the
                    // apply methods, so if no supervision group is returned, supervision listeners
                    // hear nothing about the reset.
                    resetSupervisionInfos();
                    resetHuntingGroupInfos();

                    for (SupervisionGroup lTheGroup : lData)
                    {
                        // Groups of type MANAGER_ASSISTANT, or with a null type from JSON without
                        // props, match neither branch and are ignored. With several groups of one
                        // type, the last in the list sets the stored id.
                        if (SupervisionType.SUPERVISION.equals(lTheGroup.getType()))
                        {
                            applySupervisionGroupInfo(lTheGroup);
                        }
                        else if (SupervisionType.HUNTING_GROUP.equals(lTheGroup.getType()))
                        {
                            applyHuntingGroupInfo(lTheGroup);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void removeSupervisionListener(SupervisionListener listener)
    {
        this.supervisionListeners.remove(listener);
    }

    /**
     * Always requests SUPERVISED and adds SUPERVISOR only when the stored rights contain it.
     * Rights [SUPERVISOR] send ["SUPERVISED", "SUPERVISOR"], while rights [SUPERVISED] send
     * ["SUPERVISED"] alone.
     */
    @Override
    public void loginGroup()
    {
        LoggerHolder.getLogger().verbose(LOG_TAG, "Login group");
        List<String> lRoles = new ArrayList<String>();
        lRoles.add(SupervisionRole.SUPERVISED.toString());
        if (supervisionRights.contains(SupervisionRight.SUPERVISOR))
        {
            lRoles.add(SupervisionRole.SUPERVISOR.toString());
        }
        this.selectService().addSupervisedUsers(this.proxyContext.getSessionId(), this.user.getIcsLogin(), this.supervisionGroupId, lRoles, new CompletionCallback()
        {
            @Override
            public void onResult(ServiceError result)
            {
                if (result.hasException())
                {
                    LoggerHolder.getLogger().error(LOG_TAG, "an error ocurred while Login");

                    notifySupervisionChangeFinished(false);
                    return;
                }

                // Success sets the supervised flag whichever roles were sent.
                SupervisionProxy.this.isSupervisedRole = true;

                notifySupervisionChangeFinished(true);
                notifySupervisionChanged();
            }
        });
    }

    @Override
    public void addHuntingGroupListener(HuntingGroupListener listener)
    {
        if (!this.huntingGroupListeners.contains(listener))
        {
            this.huntingGroupListeners.add(listener);
        }
    }

    /**
     * Parses the event JSON and, based on the group type in props, inverts the matching role flag,
     * then sends changed followed by finished(false). A missing props object or a
     * MANAGER_ASSISTANT type does nothing. An unknown type string throws from parse and is only
     * logged.
     */
    @Override
    public void onGroupLoggedFailed(EventMessage evt)
    {
        try
        {
            JsonParser lJSON = MyIcContext.getConfiguration().createJSONParser(evt.getContent());
            JsonParser lTheProps = lJSON.getObject("props");

            if (null != lTheProps)
            {
                SupervisionType lType = SupervisionType.parse(lTheProps.getString("type"));

                if (lType == SupervisionType.HUNTING_GROUP)
                {
                    // Flips the flag, so true becomes false and false becomes true, regardless of
                    // which request preceded the event.
                    this.hasHuntingGroupRole = this.hasHuntingGroupRole ? false : true;

                    notifyHuntingGroupChanged();
                    notifyHuntingGroupChangeFinished(false);
                }
                else if (lType == SupervisionType.SUPERVISION)
                {
                    this.isSupervisedRole = this.isSupervisedRole ? false : true;

                    notifySupervisionChanged();
                    notifySupervisionChangeFinished(false);
                }
            }
        }
        catch (Exception e)
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing onGroupLoggedFailed : ", e);
        }
    }

    /**
     * Reports the SUPERVISED right from the member data. This differs from isSupervisedRole, which
     * is the role currently held.
     */
    @Override
    public boolean isSupervised()
    {
        return this.supervisionRights.contains(SupervisionRight.SUPERVISED);
    }

    @Override
    public boolean isSupervisedRole()
    {
        return this.isSupervisedRole;
    }

    /**
     * The event's content is not read: any deletion clears the stored supervision state and
     * notifies listeners.
     */
    @Override
    public void onSupervisionGroupDeleted(OnSupervisionGroupDeleted pevt)
    {
        LoggerHolder.getLogger().verbose(LOG_TAG, ">onSupervisionGroupDeleted");
        LoggerHolder.getLogger().info(LOG_TAG, "We have been rejected from the supervision Group");
        resetSupervisionInfos();
        notifySupervisionChanged();
    }

    /**
     * Takes the event's identifier as the new supervision group id unconditionally. It applies the
     * user's entry only if the user is among the inserted members, and notifies listeners either
     * way.
     */
    @Override
    public void onSupervisionGroupMemberInserted(OnSupervisionGroupMemberInserted pevt)
    {
        LoggerHolder.getLogger().verbose(LOG_TAG, ">onSupervisionGroupMemberInserted");
        this.supervisionGroupId = pevt.getIdentifier();

        for (GroupMember lGM: pevt.getMembers())
        {
            SupervisionMember lMember = new SupervisionMember(lGM);

            if (this.isMyself(lMember))
            {
                this.updateSupervisionRights(lMember);
            }
        }
        this.notifySupervisionChanged();
    }

    @Override
    public void addSupervisionListener(SupervisionListener listener)
    {
        if (!this.supervisionListeners.contains(listener))
        {
            this.supervisionListeners.add(listener);
        }
    }

    /**
     * Handles a JSON creation event like one group from updateMyGroups, but without a reset first.
     * The id is replaced, and flags change only if the user is among the members. A member that
     * fails to parse ends the handler after the id is replaced and before any notification.
     */
    @Override
    public void onGroupCreated(EventMessage evt)
    {
        try
        {
            JsonParser lJSON = MyIcContext.getConfiguration().createJSONParser(evt.getContent());
            JsonParser lTheProps = lJSON.getObject("props");

            if (null != lTheProps)
            {
                SupervisionType lType = SupervisionType.parse(lTheProps.getString("type"));

                if (lType == SupervisionType.HUNTING_GROUP)
                {
                    this.huntingGroupId = lJSON.getString("identifier");

                    for (int i = 0; i < lJSON.getArraySize("members"); ++i)
                    {
                        JsonParser lMember = lJSON.getObjectAtIndex("members", i);
                        SupervisionMember lMyAssistant = new SupervisionMember(lMember);

                        if (this.isMyself(lMyAssistant))
                        {
                            this.updateHuntingGroupRights(lMyAssistant);
                        }
                    }
                    this.notifyHuntingGroupChanged();
                }
                else if (lType == SupervisionType.SUPERVISION)
                {
                    this.supervisionGroupId = lJSON.getString("identifier");

                    for (int i = 0; i < lJSON.getArraySize("members"); ++i)
                    {
                        JsonParser lMember = lJSON.getObjectAtIndex("members", i);
                        SupervisionMember lMyAssistant = new SupervisionMember(lMember);

                        if (this.isMyself(lMyAssistant))
                        {
                            this.updateSupervisionRights(lMyAssistant);
                        }
                    }
                    this.notifySupervisionChanged();
                }
            }
        }
        catch (Exception e)
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing onGroupCreated : ", e);
        }
    }

    /**
     * Mirrors logoff for the hunting group: sends startSupervision with the hunting-group id and
     * clears hasHuntingGroupRole on success.
     */
    @Override
    public void logoffHuntingGroup()
    {
        LoggerHolder.getLogger().verbose(LOG_TAG, "Logoff hunting group");
        this.selectService().startSupervision(this.proxyContext.getSessionId(), this.user.getIcsLogin(), this.huntingGroupId, new CompletionCallback()
        {
            @Override
            public void onResult(ServiceError result)
            {
                if (result.hasException())
                {
                    LoggerHolder.getLogger().error(LOG_TAG, "an error ocurred while Logoff hunting group");

                    notifyHuntingGroupChangeFinished(false);
                    return;
                }

                SupervisionProxy.this.hasHuntingGroupRole = false;

                notifyHuntingGroupChangeFinished(true);
                notifyHuntingGroupChanged();
            }
        });
    }

    /**
     * Acts only when the event names the stored supervision group. Each modified entry for the
     * user replaces the rights and notifies, so a user listed twice triggers two notices. A
     * removed entry for the user resets the state without notifying listeners.
     */
    @Override
    public void onSupervisionGroupModified(OnSupervisionGroupModified pevt)
    {
        LoggerHolder.getLogger().verbose(LOG_TAG, ">onSupervisionGroupModified");

        String lId = pevt.getIdentifier();

        // A null stored id never matches, since equals with null is false. Events for other groups
        // are ignored.
        if (lId != null && lId.equals(this.supervisionGroupId))
        {
            LoggerHolder.getLogger().verbose(LOG_TAG, " our Group has changed");
            List<GroupMember> lModifiedMembers = pevt.getModifiedMembers();

            if (lModifiedMembers.size() > 0)
            {
                LoggerHolder.getLogger().verbose(LOG_TAG, "A member has been modified in our group");

                for (GroupMember lGM : lModifiedMembers)
                {
                    SupervisionMember lModifiedMember = new SupervisionMember(lGM);

                    if (this.isMyself(lModifiedMember))
                    {
                        this.updateSupervisionRights(lModifiedMember);
                        notifySupervisionChanged();
                    }
                }
            }

            List<GroupMember> lRemovedMembers = pevt.getRemovedMembers();

            if (lRemovedMembers.size() > 0)
            {
                LoggerHolder.getLogger().verbose(LOG_TAG, "A member has been removed from our group");

                for (GroupMember lGM : lRemovedMembers)
                {
                    // Removed entries are matched on the raw identity login, with each step
                    // null-checked, instead of building a SupervisionMember.
                    if (lGM.getIdentity() != null &&
                            lGM.getIdentity().getLogin() != null &&
                            lGM.getIdentity().getLogin().equals(this.user.getIcsLogin()))
                    {
                        LoggerHolder.getLogger().info(LOG_TAG, "We have been rejected from the supervision Group");
                        resetSupervisionInfos();
                    }
                }
            }
        }
    }

    /**
     * False when no hunting group is known, even if pGroupId is also null.
     */
    @Override
    public boolean isCurrentHuntingGroup(String pGroupId)
    {
        return this.huntingGroupId != null && this.huntingGroupId.equals(pGroupId);
    }

    /**
     * The event's identifier is not compared with the stored ids. Any removed group of a given
     * type clears the stored state of that type and notifies.
     */
    @Override
    public void onGroupRemoved(EventMessage evt)
    {
        try
        {
            JsonParser lJSON = MyIcContext.getConfiguration().createJSONParser(evt.getContent());
            JsonParser lTheProps = lJSON.getObject("props");

            if (null != lTheProps)
            {
                SupervisionType lType = SupervisionType.parse(lTheProps.getString("type"));

                if (lType == SupervisionType.HUNTING_GROUP)
                {
                    this.resetHuntingGroupInfos();
                    this.notifyHuntingGroupChanged();
                }
                else if (lType == SupervisionType.SUPERVISION)
                {
                    this.resetSupervisionInfos();
                    this.notifySupervisionChanged();
                }
            }
        }
        catch (Exception e)
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing onGroupRemoved : ", e);
        }
    }

    /**
     * JSON counterpart of onSupervisionGroupModified, covering both kinds of group. The
     * supervision id is checked first, so the hunting branch runs only for a different id. Removed
     * members are matched by partyInfo.id.loginName, and their reset is not followed by a
     * notification. Unmatched ids are ignored.
     */
    @Override
    public void onGroupModified(EventMessage evt)
    {
        try
        {
            JsonParser lJSON = MyIcContext.getConfiguration().createJSONParser(evt.getContent());
            String lId = lJSON.getString("identifier");

            if (lId != null)
            {
                if (lId.equals(this.supervisionGroupId))
                {
                	LoggerHolder.getLogger().verbose(LOG_TAG, " our Supervision Group has changed");

                    for (int i = 0; i < lJSON.getArraySize("modifiedMembers"); ++i)
                    {
                        JsonParser lMember = lJSON.getObjectAtIndex("modifiedMembers", i);
                        SupervisionMember lModifiedMember = new SupervisionMember(lMember);

                        if (this.isMyself(lModifiedMember))
                        {
                            this.updateSupervisionRights(lModifiedMember);
                            this.notifySupervisionChanged();
                        }
                    }

                    for (int i = 0; i < lJSON.getArraySize("removedMembers"); ++i)
                    {
                        JsonParser lMember = lJSON.getObjectAtIndex("removedMembers", i);
                        SupervisionMember lRemovedMember = new SupervisionMember(lMember);

                        if (this.isMyself(lRemovedMember))
                        {
                            LoggerHolder.getLogger().info(LOG_TAG, "We have been rejected from the supervision Group");
                            resetSupervisionInfos();
                        }
                    }
                }
                else if (lId.equals(this.huntingGroupId))
                {
                    LoggerHolder.getLogger().verbose(LOG_TAG, " our Hunting Group has changed");

                    for (int i = 0; i < lJSON.getArraySize("modifiedMembers"); ++i)
                    {
                        JsonParser lMember = lJSON.getObjectAtIndex("modifiedMembers", i);
                        SupervisionMember lModifiedMember = new SupervisionMember(lMember);

                        if (this.isMyself(lModifiedMember))
                        {
                            this.updateHuntingGroupRights(lModifiedMember);
                            this.notifyHuntingGroupChanged();
                        }
                    }

                    for (int i = 0; i < lJSON.getArraySize("removedMembers"); ++i)
                    {
                        JsonParser lMember = lJSON.getObjectAtIndex("removedMembers", i);
                        SupervisionMember lRemovedMember = new SupervisionMember(lMember);

                        if (this.isMyself(lRemovedMember))
                        {
                            LoggerHolder.getLogger().info(LOG_TAG, "We have been rejected from the hunting Group");
                            resetHuntingGroupInfos();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing onGroupModified : ", e);
        }
    }

    @Override
    public void removeHuntingGroupListener(HuntingGroupListener listener)
    {
        this.huntingGroupListeners.remove(listener);
    }
}
