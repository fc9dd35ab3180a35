/*
 * Keeps two in-memory lists, followers and a blacklist, in step with a remote group service and
 * with pushed event messages. Fetches replace each list with parsed, sorted JSON entries. Remote
 * add and remove calls update the local list only after the service reports success, and the event
 * handlers parse a message and patch one list directly. Both lists are shared state, guarded by
 * synchronizing on the list object. setFollowerNotified links them: a follower's notify flag
 * follows whether a contact with the same IM address is being added to or removed from the
 * blacklist. Counts of unacknowledged followers go to the user's dashboard and out as a
 * PRIVACY_NEW_FOLLOWERS event.
 */
package com.lorrero.ics_frk.proxy.privacy;

import events.EventMessage;
import app.ics.client.GroupService;
import app.ics.client.ServiceFactory;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.services.JsonParser;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.framework.FrameworkSessionImpl;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A single instance holds the shared list state, so every handler and remote callback below reads
 * and writes the same two lists.
 */
public class PrivacyProxy implements PrivacyService
{
    private static final String LOG_TAG = "PrivacyProxy";

    /**
     * Created once in the constructor. Every remote call passes frameworkContext's session id
     * along with its own callback.
     */
    private final GroupService service;
    private final FrameworkSessionImpl frameworkContext;
    private final EventSender eventSender;
    private final IUser user;

    /**
     * Replaced as a whole by each follower fetch and kept sorted by ContactPrivacyComparator.
     * Reads and writes lock on this object.
     */
    private final ArrayItemList<ContactPrivacy> followers = new ArrayItemList<ContactPrivacy>();
    /**
     * Kept sorted by ContactNameComparator and locked the same way as followers. isAllowed reads
     * it while followers are being parsed.
     */
    private final ArrayItemList<IContact> blackList = new ArrayItemList<IContact>();

    public PrivacyProxy(final FrameworkSessionImpl _frameworkContext,
                        final ServiceFactory _serviceFactory,
                        final ServiceRegistry _serviceRegistry,
                        final IMyicHttpClientFactory _httpClientFactory,
                        final IQueue _queue,
                        final IUser _user)
    {
        service = _serviceFactory.createHttpGroupService(_frameworkContext, _serviceRegistry, _httpClientFactory);
        frameworkContext = _frameworkContext;
        // Each event emitted below goes through _queue tagged with the INSTANT_MESSAGING source.
        eventSender = new EventSender(_queue, IEvent.Source.INSTANT_MESSAGING);
        user = _user;
    }

    /**
     * Returns a boxed Boolean so that null can mean the flag is absent. For example,
     * {"user":{"collaborationInfo":{"collaborationEnabled":true}}} yields TRUE, while {"user":{}}
     * or a message without "user" yields null.
     */
    private Boolean parseCollaborationEnabled(final EventMessage message) throws Exception
    {
        // parse the event message: user info of the current user
        final JsonParser parser = MyIcContext.getConfiguration().createJSONParser(message.getContent());
        if (parser.getObject("user") != null && parser.getObject("user").getObject("collaborationInfo") != null)
        {
            return parser.getObject("user").getObject("collaborationInfo").getBoolean("collaborationEnabled");
        }

        return null;
    }

    /**
     * Reads info.id.phoneNumber and passes it as the address argument. When a level is missing,
     * the later arguments stay null and the lookup still runs with false as its first argument.
     */
    private IContact parseContact(final JsonParser entryParser) throws Exception
    {
        JsonParser followerParser = entryParser.getObject("info");
        JsonParser memberParser = null;
        String followerEmail = null;

        if (followerParser != null)
        {
            memberParser = followerParser.getObject("id");

            if (memberParser != null)
            {
                followerEmail = memberParser.getString("phoneNumber");
            }
        }
        return MyIcContext.getContactManager().contactForParticipant(false, followerParser, memberParser, followerEmail);
    }

    /**
     * Linear scan under the followers lock. Returns the first follower whose address matches, or
     * null when none does.
     */
    private ContactPrivacy findFollower(final IContact contact)
    {
        synchronized (followers)
        {
            for (final ContactPrivacy contactPrivacy : followers.getItems())
            {
                // Compares by IM address with equals(). A follower whose address is null is
                // skipped, as in the null-guarded check in isAllowed.
                if ((contactPrivacy.getContact().getImAddress() != null) && contactPrivacy.getContact().getImAddress().equals(contact.getImAddress()))
                {
                    return contactPrivacy;
                }
            }
            return null;
        }
    }

    /**
     * The visible flag comes from "acknowledged". The third flag comes from blacklist membership
     * at parse time, so fetching the blacklist later changes these followers only through
     * setFollowerNotified.
     */
    private ContactPrivacy parseFollower(final JsonParser entryParser) throws Exception
    {
        // parse the event message: follower info
        final IContact contact = parseContact(entryParser);
        final boolean visible = entryParser.getBoolean("acknowledged");
        return new ContactPrivacy(contact, visible, isAllowed(contact));
    }

    /**
     * Clears the loading flag but leaves the existing blacklist items in place. The listener hears
     * onChanged.
     */
    private void onRetrieveBlackListFailed(final ServiceResult<JsonParser> serviceResult,
                                           final PrivacyListener listener)
    {
        LoggerHolder.getLogger().error(LOG_TAG, "Error while retrieving blacklisted", serviceResult.getException());
        blackList.setLoading(false);

        if (listener != null)
        {
            listener.onChanged();
        }
    }

    /**
     * Builds the new list outside the lock, then swaps it in with one setItems call. The loading
     * flag is cleared in the same synchronized step.
     */
    private void onRetrieveBlackListSuccess(final ServiceResult<JsonParser> serviceResult,
                                            final PrivacyListener listener)
    {
        LoggerHolder.getLogger().info(LOG_TAG, "Retrieve blacklisted SUCCESS");
        JsonParser root = serviceResult.getData();
        final List<IContact> contacts = new ArrayList<IContact>();
        try
        {
            if (root != null)
            {
                // parse the whole entries
                for (int i = 0; i < root.getArraySize("entries"); i++)
                {
                    final IContact contact = parseContact(root.getObjectAtIndex("entries", i));
                    contacts.add(contact);
                    // Each blacklisted contact sets the notify flag of the follower with the same
                    // IM address to true.
                    setFollowerNotified(contact, true);
                }
            }
            Collections.sort(contacts, new ContactNameComparator());

            synchronized (blackList)
            {
                // update list
                blackList.setLoading(false);
                blackList.setItems(contacts);
            }

            // On success, callers of this fetch receive onError. The failure and parse-error paths
            // deliver onChanged.
            if (listener != null)
            {
                listener.onError();
            }
        }
        catch (Exception ex)
        {
            // An exception before the synchronized block leaves both the blacklist items and its
            // loading flag as they were.
            LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing blacklisted : ", ex);
            if (listener != null)
            {
                listener.onChanged();
            }
        }
    }

    /**
     * Mirrors onRetrieveBlackListFailed for the followers list: it logs, clears loading, keeps the
     * old items and sends onChanged.
     */
    private void onRetrieveFollowersFailed(final ServiceResult<JsonParser> serviceResult,
                                            final PrivacyListener listener)
    {
        LoggerHolder.getLogger().error(LOG_TAG, "Error while retrieving followers", serviceResult.getException());
        followers.setLoading(false);

        if (listener != null)
        {
            listener.onChanged();
        }
    }

    /**
     * Counts followers whose entries are not acknowledged. For example, three entries with one
     * acknowledged give newFollowers = 2, and the dashboard is set to 2, not increased by 2.
     */
    private void onRetrieveFollowersSuccess(final ServiceResult<JsonParser> serviceResult,
                                            final PrivacyListener listener)
    {
        LoggerHolder.getLogger().info(LOG_TAG, "Retrieve followers SUCCESS");
        JsonParser root = serviceResult.getData();
        final List<ContactPrivacy> contactPrivacies = new ArrayList<ContactPrivacy>();
        try
        {
            int newFollowers = 0;
            if (root != null)
            {
                // parse the whole entries
                for (int i = 0; i < root.getArraySize("entries"); i++)
                {
                    final ContactPrivacy contactPrivacy = parseFollower(root.getObjectAtIndex("entries", i));
                    if (! contactPrivacy.isPresenceVisible())
                    {
                        newFollowers++;
                    }
                    contactPrivacies.add(contactPrivacy);
                }
            }
            // Sorting happens on the local list before the lock is taken, so readers never see a
            // half-sorted list.
            Collections.sort(contactPrivacies, new ContactPrivacyComparator());

            synchronized (followers)
            {
                // update list
                followers.setLoading(false);
                followers.setItems(contactPrivacies);
            }

            // Runs after the lock is released, and runs even when the count is 0, so the dashboard
            // is reset on each successful fetch.
            notifyNewFollowers(newFollowers);

            if (listener != null)
            {
                listener.onError();
            }
        }
        catch (Exception ex)
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing followers : ", ex);
            if (listener != null)
            {
                listener.onChanged();
            }
        }
    }

    /**
     * Membership test and removal use the list's equals-based lookup. The follower flag is cleared
     * even when the contact was not on the list.
     */
    private void removeBlackListedLocal(final IContact contact)
    {
        synchronized (blackList)
        {
            if (blackList.getItems().contains(contact))
            {
                blackList.removeItem(contact);
            }
        }
        setFollowerNotified(contact, false);
    }

    /**
     * Every caller in this class passes an int, so the null guard is reached only through
     * autoboxing of a non-null value.
     */
    private void notifyNewFollowers(final Integer numberOfFollowers)
    {
        if (numberOfFollowers == null)
        {
            return;
        }

        int nbNew = numberOfFollowers;

        // Notify user
        boolean addedToNewEvents = user.getDashboard().setNewFollowers(nbNew);

        // Notify UI
        LoggerHolder.getLogger().info(LOG_TAG, "Nb new followers : " + nbNew);
        eventSender.emitWithExtras(IEvent.Tag.PRIVACY_NEW_FOLLOWERS,
                new String[]{"newEvents", "elementsCount", "internalEvent"},
                new Object[]{addedToNewEvents, nbNew, true});
    }

    /**
     * Adds to the list returned by getItems, re-sorts it by name and hands it back to setItems. A
     * contact already present by equals is not added again, but its follower flag is still set.
     */
    private void addBlackListedLocal(IContact contact)
    {
        synchronized (blackList)
        {
            final List<IContact> contacts = blackList.getItems();
            if (! contacts.contains(contact))
            {
                contacts.add(contact);
                Collections.sort(contacts, new ContactNameComparator());
                blackList.setItems(contacts);
            }
        }
        setFollowerNotified(contact, true);
    }

    /**
     * Matches by IM address through findFollower. It sets the flag and fires notifyChanged only
     * when a matching follower exists; otherwise nothing happens.
     */
    private void setFollowerNotified(final IContact contact,
                                     final boolean notify)
    {
        ContactPrivacy pv = findFollower(contact);
        if (pv != null)
        {
            pv.setNotifyEnabled(notify);
            followers.notifyChanged();
        }
    }

    /**
     * Handles a pushed blacklist addition. The "entry" object has the same shape as one fetched
     * entry. Parse errors are only logged, and no listener is involved.
     */
    @Override
    public void addContactList(EventMessage message)
    {
        try
        {
            final JsonParser parser = MyIcContext.getConfiguration().createJSONParser(message.getContent());
            JsonParser contactParser = parser.getObject("entry");

            addBlackListedLocal(parseContact(contactParser));
        }
        catch (Exception ex)
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing onBlacklistEntryAdded : ", ex);
        }
    }

    /**
     * True when any follower shares the contact's IM address. updateContactList uses this to avoid
     * adding the same address twice.
     */
    @Override
    public boolean isBlocked(IContact contact)
    {
        return findFollower(contact) != null;
    }

    /**
     * A remote removeGroupMembers call whose success adds the given contacts to the local
     * blacklist. The batch is all or nothing locally: one contact with an empty IM address aborts
     * before any remote call.
     */
    @Override
    public void loadPrivacyFor(final List<IContact> contacts,
                               final PrivacyListener listener)
    {
        if (! user.isPrivacyAndCollaborationEnabled())
        {
            // The server does not support collaboration (blacklist)
            LoggerHolder.getLogger().info(LOG_TAG, "addToBlackList not available on this server");
            if (listener != null)
            {
                listener.onError();
            }
            return;
        }

        // An empty contacts list still reaches the remote call with an empty address list.
        final List<String> emails = new ArrayList<String>();

        for (final IContact contact : contacts)
        {
            // Check collaboration IDs
            if (StringUtils.isEmpty(contact.getImAddress()))
            {
                LoggerHolder.getLogger().error(LOG_TAG, "contacts has no collaborationID");
                if (listener != null)
                {
                    listener.onChanged();
                }
                return;
            }

            emails.add(contact.getImAddress());
        }

        service.removeGroupMembers(emails, frameworkContext.getSessionId(), new CompletionCallback()
        {
            @Override
            public void onResult(final ServiceError error)
            {
                // The error object is dereferenced without a null check, so the service must
                // always supply one.
                if (error.hasException())
                {
                    LoggerHolder.getLogger().error(LOG_TAG, "Error while adding to blacklist", error.getException());
                    if (listener != null)
                    {
                        listener.onChanged();
                    }
                }
                else
                {
                    LoggerHolder.getLogger().info(LOG_TAG, "Add to blacklist SUCCESS");
                    for (final String email: emails)
                    {
                        // Each address is resolved through the contact manager rather than taken
                        // from the original list, so the blacklist holds the manager's instances.
                        IContact contact = MyIcContext.getContactManager().contactForAddress(email);
                        addBlackListedLocal(contact);
                    }

                    // Fires once more after the loop, even though setFollowerNotified already
                    // fired for each matching follower.
                    followers.notifyChanged();

                    if (listener != null)
                    {
                        listener.onError();
                    }
                }
            }
        });
    }

    /**
     * Handles a pushed user-info message. Only a present and changed collaboration flag triggers
     * anything.
     */
    @Override
    public void removeContactList(EventMessage message)
    {
        // Refresh followers and blacklist when the server notifies that the collaboration setting has been changed

        LoggerHolder.getLogger().debug(LOG_TAG, "Received onUserInfoChanged event");
        try
        {
            final Boolean enableCollaboration = parseCollaborationEnabled(message);
            // Acts only when the message carries the flag and it differs from user.isCollaborationEnabled(). A
            // missing flag (null) or an unchanged one causes no refresh and no event.
            if (enableCollaboration != null && user.isCollaborationEnabled() != enableCollaboration)
            {
                LoggerHolder.getLogger().info(LOG_TAG, "Changed enableCollaboration : " + enableCollaboration );
                // The user's flag is updated before the refetches, which read user state to decide
                // whether to call the service.
                user.setCollaborationEnabled(enableCollaboration);
                // force refresh
                addListener(null);
                removeListener(null);
                // Notify user's UI

                eventSender.emitWithExtras(IEvent.Tag.COLLABORATION_ENABLED_CHANGED, new String[]{"enableCollaboration"},
                        new Object[]{enableCollaboration});
            }
        }
        catch (final Exception ex)
        {
            // log message parsing error...
            LoggerHolder.getLogger().error(LOG_TAG , ">onUserInfoChanged - parsing error: " , ex);
        }
    }

    /**
     * True when a contact with the same non-null IM address is on the blacklist. parseFollower
     * stores this as the follower's third flag.
     */
    @Override
    public boolean isAllowed(IContact contact)
    {
        synchronized (blackList)
        {
            for (IContact currentContact : blackList.getItems())
            {
                if ((currentContact.getImAddress() != null) && (currentContact.getImAddress().equals(contact.getImAddress())))
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Handles a pushed follower request. The parsed follower is added only if no existing follower
     * has its IM address.
     */
    @Override
    public void updateContactList(EventMessage message)
    {
        try
        {
            // parse the event message
            final JsonParser parser = MyIcContext.getConfiguration().createJSONParser(message.getContent());
            JsonParser entryParser = parser.getObject("entry");

            final ContactPrivacy contactPrivacy = parseFollower(entryParser);

            synchronized (followers)
            {
                // isBlocked takes the followers lock again. Java monitors are reentrant, so this
                // nested acquisition does not block.
                if (!isBlocked(contactPrivacy.getContact()))
                {
                    final List<ContactPrivacy> contacts = followers.getItems();
                    contacts.add(contactPrivacy);
                    Collections.sort(contacts, new ContactPrivacyComparator());
                    followers.setItems(contacts);

                    if (! contactPrivacy.isPresenceVisible())
                    {
                        // Increments rather than recounts. For example, a dashboard count of 2
                        // becomes 3 for an unacknowledged newcomer.
                        notifyNewFollowers(user.getDashboard().getNewFollowers() + 1);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing onFollowerRequest : ", ex);
        }
    }

    /**
     * Fetches the followers list. Loading is raised first so readers see it while the request is
     * pending.
     */
    @Override
    public void addListener(final PrivacyListener listener)
    {
        // The flag is cleared on the unsupported path and by the success and failure handlers.
        followers.setLoading(true);

        if (! user.isPrivacyAndCollaborationEnabled())
        {
            // The server does not support collaboration (blacklist)
            LoggerHolder.getLogger().info(LOG_TAG, "retrieveFollowers not available on this server");
            followers.setLoading(false);
            if (listener != null)
            {
                listener.onError();
            }
            return;
        }

        service.listGroups(frameworkContext.getSessionId(), new ResultCallback<JsonParser>()
        {
            @Override
            public void onResult(final ServiceResult<JsonParser> serviceResult)
            {
                if (serviceResult.hasException())
                {
                    onRetrieveFollowersFailed(serviceResult, listener);
                }
                else
                {
                    onRetrieveFollowersSuccess(serviceResult, listener);
                }
            }
        });
    }

    /**
     * A remote addGroupMember call whose success removes the contact from the local blacklist. An
     * empty IM address stops it before any call.
     */
    @Override
    public void loadPrivacy(final IContact contact,
                            final PrivacyListener listener)
    {
        if (! user.isPrivacyAndCollaborationEnabled())
        {
            // The server does not support collaboration (blacklist)
            LoggerHolder.getLogger().info(LOG_TAG, "removeFromBlackList not available on this server");
            if (listener != null)
            {
                listener.onError();
            }
            return;
        }

        // Check collaboration ID
        if (StringUtils.isEmpty(contact.getImAddress()))
        {
            LoggerHolder.getLogger().error(LOG_TAG, "contact has no collaborationID");
            if (listener != null)
            {
                listener.onChanged();
            }
            return;
        }

        service.addGroupMember(contact.getImAddress(), frameworkContext.getSessionId(), new CompletionCallback()
        {
            @Override
            public void onResult(final ServiceError error)
            {
                if (error.hasException())
                {
                    LoggerHolder.getLogger().error(LOG_TAG, "Error while removing from blacklist", error.getException());
                    if (listener != null)
                    {
                        listener.onChanged();
                    }
                }
                else
                {
                    LoggerHolder.getLogger().info(LOG_TAG, "Remove from blacklist SUCCESS");
                    // Looks the contact up again by address, so the local removal compares against
                    // the manager's instance, the same kind stored by the add paths.
                    IContact contact1 = MyIcContext.getContactManager().contactForAddress(contact.getImAddress());
                    removeBlackListedLocal(contact1);

                    if (listener != null)
                    {
                        listener.onError();
                    }
                }
            }
        });
    }

    /**
     * Fetches the blacklist through getGroup and routes the result to the blacklist success or
     * failure handler.
     */
    @Override
    public void removeListener(final PrivacyListener listener)
    {
        // Same loading rule as addListener: the unsupported path and the success and failure
        // handlers reset the flag.
        blackList.setLoading(true);

        if (! user.isPrivacyAndCollaborationEnabled())
        {
            // The server does not support collaboration (blacklist)
            LoggerHolder.getLogger().info(LOG_TAG, "retrieveBlackListed not available on this server");
            blackList.setLoading(false);
            if (listener != null)
            {
                listener.onError();
            }
            return;
        }

        service.getGroup(frameworkContext.getSessionId(), new ResultCallback<JsonParser>()
        {
            @Override
            public void onResult(final ServiceResult<JsonParser> serviceResult)
            {
                if (serviceResult.hasException())
                {
                    onRetrieveBlackListFailed(serviceResult, listener);
                }
                else
                {
                    onRetrieveBlackListSuccess(serviceResult, listener);
                }
            }
        });
    }

    /**
     * Handles a pushed blacklist removal. The address is the top-level "id" string, unlike the
     * nested "entry" used for additions.
     */
    @Override
    public void updateAllowList(EventMessage message)
    {
        try
        {
            final JsonParser parser = MyIcContext.getConfiguration().createJSONParser(message.getContent());
            String memberEmail = parser.getString("id");

            IContact contact = MyIcContext.getContactManager().contactForAddress(memberEmail);
            removeBlackListedLocal(contact);
        }
        catch (Exception ex)
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing onBlacklistEntryRemoved : ", ex);
        }
    }

    /**
     * Wraps a single contact, so all of loadPrivacyFor's checks and its callback behaviour apply
     * unchanged.
     */
    @Override
    public void updatePrivacy(final IContact contact,
                              final PrivacyListener listener)
    {
        final List<IContact> contacts = new ArrayList<IContact>();
        contacts.add(contact);
        loadPrivacyFor(contacts, listener);
    }

    /**
     * Handles a pushed follower removal. The follower is matched by reference identity with the
     * contact manager's instance, not by IM address.
     */
    @Override
    public void deleteContactList(EventMessage message)
    {
        try
        {
            final JsonParser parser = MyIcContext.getConfiguration().createJSONParser(message.getContent());
            String followerEmail = parser.getString("id");

            IContact contact = MyIcContext.getContactManager().contactForAddress(followerEmail);

            synchronized (followers)
            {
                for (final ContactPrivacy contactPrivacy : followers.getItems())
                {
                    if (contactPrivacy.getContact() == contact)
                    {
                        followers.removeItem(contactPrivacy);

                        if (! contactPrivacy.isPresenceVisible())
                        {
                            // Decrements the count. For example, 3 becomes 2 when the removed
                            // follower was unacknowledged; acknowledged ones leave the count
                            // unchanged.
                            notifyNewFollowers(user.getDashboard().getNewFollowers() - 1);
                        }
                        // Returning right after removeItem means the loop stops and does not keep
                        // iterating the list it just changed.
                        return;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing onFollowerRemoved : ", ex);
        }
    }

    /**
     * Acknowledges all pending followers in one addGroupMembers call. Only unacknowledged
     * followers with a non-empty address are sent.
     */
    @Override
    public void clearListeners(final PrivacyListener listener)
    {
        // The server does not support collaboration (blacklist)
        if (! user.isPrivacyAndCollaborationEnabled())
        {
            LoggerHolder.getLogger().info(LOG_TAG, "acknowledgeFollower not available on this server");
            if (listener != null)
            {
                listener.onError();
            }
            return;
        }

        final List<String> participants = new ArrayList<String>();

        synchronized (followers)
        {
            for (final ContactPrivacy contactPrivacy : followers.getItems())
            {
                if (! contactPrivacy.isPresenceVisible())
                {
                    String email = contactPrivacy.getContact().getImAddress();
                    if (! StringUtils.isEmpty(email))
                    {
                        participants.add(email);
                    }
                }
            }
        }

        // With nothing to send, no remote call is made, and the listener still gets onError as on
        // success.
        if (participants.isEmpty())
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Nothing to acknowledge");
            if (listener != null)
            {
                listener.onError();
            }
            return;
        }

        service.addGroupMembers(participants, frameworkContext.getSessionId(), new CompletionCallback()
        {
            @Override
            public void onResult(final ServiceError error)
            {
                if (error.hasException())
                {
                    LoggerHolder.getLogger().error(LOG_TAG, "Error while acknowledging a follower", error.getException());
                    if (listener != null)
                    {
                        listener.onChanged();
                    }
                }
                else
                {
                    LoggerHolder.getLogger().info(LOG_TAG, "Acknowledge follower SUCCESS");

                    synchronized (followers)
                    {    // update list
                        for (final ContactPrivacy contactPrivacy : followers.getItems())
                        {
                            // Marks every follower visible, including unacknowledged ones skipped
                            // earlier for having an empty address.
                            contactPrivacy.setPresenceVisible(true);
                        }

                        followers.notifyChanged();
                    }

                    // Resets the dashboard count to zero and emits the event with elementsCount 0.
                    notifyNewFollowers(0);

                    if (listener != null)
                    {
                        listener.onError();
                    }
                }
            }
        });
    }

    /**
     * Sets both loading flags and leaves the list contents as they are. No fetch starts, so the
     * flags stay set until addListener or removeListener runs.
     */
    @Override
    public void reset()
    {
        followers.setLoading(true);
        blackList.setLoading(true);
    }


    /**
     * Returns the live blacklist object rather than a snapshot, so callers see later changes to
     * it.
     */
    @Override
    public ItemList<IContact> getAllowedContacts()
    {
        return blackList;
    }

    /**
     * Returns the live followers list. Its items change on each fetch and event.
     */
    @Override
    public ItemList<ContactPrivacy> getPrivacyEntries()
    {
        return followers;
    }


}
