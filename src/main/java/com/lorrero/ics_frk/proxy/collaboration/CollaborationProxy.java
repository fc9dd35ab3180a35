/*
 * Gives callers one entry point to the collaboration service. Buddy work goes to BuddiesManager
 * and scheduled-conference work goes to ScheduledConferenceManager, while conference joins,
 * IM-history fetches and photo uploads run here. The two managers and the event pipe share one
 * SignInManager, and the managers share the one EventPipeManager built in the constructor. Each
 * asynchronous operation runs the same chain: signIn, then connectAcsChunk on the event pipe, then
 * an HTTP request whose callback reports to the caller. The busyFlags bit mask allows one join and
 * one IM-history fetch in progress at a time; each flag is set before its chain starts and cleared
 * on the failure paths and when the final request answers.
 */
package com.lorrero.ics_frk.proxy.collaboration;

import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration.IJoinConferenceListener.JoinConferenceResult;
import com.lorrero.ics_frk.proxy.collaboration.buddy.BuddiesManager;
import com.lorrero.ics_frk.proxy.collaboration.conference.ConfSettings;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.collaboration.conference.JoinConferenceRequest;
import com.lorrero.ics_frk.proxy.collaboration.conference.OpenConferenceWindowRequest;
import com.lorrero.ics_frk.proxy.collaboration.conference.ScheduledConference;
import com.lorrero.ics_frk.proxy.collaboration.conference.ScheduledConferenceManager;
import com.lorrero.ics_frk.proxy.collaboration.event.EventPipeManager;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.user.ForwardChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation for Collaboration Service (corresponding to ACS Teamwork services)
 * 
 */
public class CollaborationProxy implements ICollaboration
{

    protected final static String LOG_TAG = "CollaborationProxy";

    /**
     * Bit 2 of busyFlags. It marks a join in progress from the moment joinConference passes its
     * checks until the join request answers or an earlier step of the chain fails.
     */
    protected final static int JOIN_CONFERENCE_FLAG = 4;

    /**
     * Bit 4 of busyFlags. It shares no bit with JOIN_CONFERENCE_FLAG, so a join and an IM-history
     * fetch can be pending together and each is cleared on its own.
     */
    private final static int IM_HISTORY_FLAG = 16;

    private static final float VERSION_THRESHOLD = 10f;

    private static final float MINOR_VERSION_THRESHOLD = 2f;

    /**
     * Shared with the event pipe and both managers. Every asynchronous operation in this class
     * calls signIn on it before contacting the service.
     */
    private SignInManager signInManager;

    private ServiceRegistry serviceLocator;

    private IMyicHttpClientFactory httpClientFactory;

    private ForwardChecker currentUser;

    /**
     * Connected before each request and closed after the join and IM-history requests answer. Its
     * event listener is replaced when a conference window opens, and shutdown restarts it.
     */
    private EventPipeManager eventManager;

    private ScheduledConferenceManager conferenceProxy;

    private BuddiesManager buddyProxy;

    /**
     * Bit mask of operations in progress, read and changed only through isFlagSet, setFlag and
     * clearFlag.
     */
    private int busyFlags = 0;
    
    /********************************************************/
    /** Constructor **/
    /********************************************************/

    public CollaborationProxy(final FrameworkSession session, final ServiceRegistry serviceLocator, final IMyicHttpClientFactory httpClientFactory,
            final ForwardChecker currentUser) {
        LoggerHolder.getLogger().info(LOG_TAG, ">initialize");
        this.serviceLocator = serviceLocator;
        this.httpClientFactory = httpClientFactory;
        this.currentUser = currentUser;
        this.signInManager = new SignInManager(session, httpClientFactory, serviceLocator);

        // The event pipe takes signInManager, so it is built after it. Both managers below take
        // eventManager, so this call must come before they are constructed.
        initEventManager();
        this.buddyProxy = new BuddiesManager(signInManager, eventManager, httpClientFactory, serviceLocator);
        this.conferenceProxy = new ScheduledConferenceManager(signInManager, eventManager, httpClientFactory, serviceLocator);
    }

    /********************************************************/
    /** Private methods **/
    /********************************************************/
    
    private void requestImHistory(final String sessionId, final StatusListener listener)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">getImHistory");
        final GetImHistoryRequest request = new GetImHistoryRequest(httpClientFactory, serviceLocator);
        request.requestImHistory(sessionId, new ResultCallback<Boolean>()
        {

            @Override
            public void onResult(ServiceResult<Boolean> result)
            {
                // A null result is how the request layer reports any failure, so it maps to false.
                // Any non-null result counts as success, whatever Boolean it holds.
                if (result == null)
                {
                    LoggerHolder.getLogger().warn(LOG_TAG, "ERROR while Getting IM History");
                    listener.onImHistoryResult(sessionId, false);
                }
                else
                {
                    LoggerHolder.getLogger().info(LOG_TAG, "get IM History Request SUCCESS");
                    listener.onImHistoryResult(sessionId, true);
                }

                // Runs after either outcome, so the chunk is closed and the flag cleared, and a
                // later getImHistory call is not turned away as pending.
                eventManager.closeAcsChunk();
                clearFlag(CollaborationProxy.IM_HISTORY_FLAG);

            }
        });
    }

    private boolean isImHistoryPending()
    {
        return isFlagSet(CollaborationProxy.IM_HISTORY_FLAG);
    }

    private boolean isJoiningConference()
    {
        return isFlagSet(CollaborationProxy.JOIN_CONFERENCE_FLAG);
    }

    private void joinConferenceRequest(final Conference conference, final IJoinConferenceListener listener)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">joinConferenceRequest");
        JoinConferenceRequest request = new JoinConferenceRequest(httpClientFactory, serviceLocator);
        request.joinConference(conference, new ResultCallback<Boolean>()
        {

            @Override
            public void onResult(ServiceResult<Boolean> result)
            {
                // On this path only a failure is reported to the listener; a non-null result is
                // logged and the listener is not called from this callback.
                if (result == null)
                {
                    LoggerHolder.getLogger().warn(LOG_TAG, "Error while joining Conf");
                    listener.onResult(JoinConferenceResult.FAILURE);
                }
                else
                {
                    LoggerHolder.getLogger().info(LOG_TAG, "get joining Conf SUCCESS");
                }

                eventManager.closeAcsChunk();
                clearFlag(JOIN_CONFERENCE_FLAG);
            }

        });
    }

    private void openConferenceWindowRequest(final Conference conference, final IJoinConferenceListener listener)
    {
        LoggerHolder.getLogger().debug(LOG_TAG, ">openConferenceWindowRequest");
        OpenConferenceWindowRequest request = new OpenConferenceWindowRequest(httpClientFactory, serviceLocator);
        request.openConferenceWindow(conference, new ResultCallback<Boolean>()
        {

            @Override
            public void onResult(ServiceResult<Boolean> result)
            {
                if (result == null)
                {
                    LoggerHolder.getLogger().debug(LOG_TAG, ">openConferenceWindowRequest failed");
                    // Cleared here because no join request follows on this path; on success the
                    // flag stays set until joinConferenceRequest answers.
                    clearFlag(JOIN_CONFERENCE_FLAG);
                    listener.onResult(JoinConferenceResult.FAILURE);
                }
                else
                {
                    LoggerHolder.getLogger().debug(LOG_TAG, ">openConferenceWindowRequest succeeded, wait AddIM event from ACS");
                    // Success means only that the window request was accepted. The join waits for
                    // a text event from the pipe whose call id equals this conference's. Events
                    // with another id are ignored and the flag stays set.
                    eventManager.setEventListener(new TextCallback()
                    {

                        @Override
                        public void onText(String callId)
                        {
                            LoggerHolder.getLogger().info(LOG_TAG, ">openConferenceWindowRequest received AddIM event with callId: " + callId);
                            if (conference.getCallId().equals(callId))
                            {
                                joinConferenceRequest(conference, listener);
                            }                        }

                    });

                }

            }

        });

    }

    /********************************************************/
    /** Protected methods **/
    /********************************************************/

    private void initEventManager()
    {
        eventManager = new EventPipeManager(httpClientFactory, serviceLocator, signInManager);
        eventManager.createAcsChunk();
    }

    /**
     * @param searchResult
     * @param currentList
     * @return list of conferences that are not already in the current list
     */
    protected List<Conference> findNewConferences(List<Conference> searchResult, List<Conference> currentList)
    {
        // Membership uses Conference.equals through contains. For example, search [A, B, C]
        // against current [B] gives [A, C]; a conference listed twice in searchResult and absent
        // from currentList is added twice.
        final List<Conference> newConf = new ArrayList<Conference>();

        for (Conference conf : searchResult)
        {

            if (!currentList.contains(conf))
            {
                LoggerHolder.getLogger().info(LOG_TAG, "New Conference detected ; " + conf.getSubject());
                newConf.add(conf);
            }
        }
        return newConf;
    }

    protected boolean isFlagSet(final int flag)
    {
        // Example: with busyFlags 20 (both flags set), isFlagSet(4) gives 4 & 20 = 4, which is
        // true.
        return (flag & busyFlags) != 0;
    }

    protected void setFlag(final int flagToSet)
    {
        busyFlags |= flagToSet;
    }

    /********************************************************/
    /** Implementation of ICollaboration interface **/
    /********************************************************/

    @Override
    public void joinConference(final Conference conference, final IJoinConferenceListener listener)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">joinConference; " + conference.getCallId());
        // The checks run in a fixed order and the first that matches decides the result:
        // conference session, active routing, join already pending, then forwarding state. None of
        // them sets the flag.
        if (MyIcContext.getInfrastructure().getSession().hasConferenceSession())
        {
            LoggerHolder.getLogger().info(LOG_TAG, "We are already in a Conference");
            listener.onResult(JoinConferenceResult.ALREADY_IN_A_MEETING);
            return;
        }
        if (MyIcContext.getRoutingService().isActive())
        {
            LoggerHolder.getLogger().info(LOG_TAG, " We are already in communication -> DO nothing");
            listener.onResult(JoinConferenceResult.ALREADY_IN_COM);
            return;
        }
        if (isJoiningConference())
        {
            LoggerHolder.getLogger().info(LOG_TAG, " We are already joining a Conference -> DO nothing");
            listener.onResult(JoinConferenceResult.ALREAY_JOINGING);
            return;
        }
        // The join goes on only when isMobileOrUserForwarded is true and both isVoiceMailForwarded
        // and isForwardEnabled are false; any other combination answers NOT_REACHABLE.
        if (!this.currentUser.isMobileOrUserForwarded() || this.currentUser.isVoiceMailForwarded() || this.currentUser.isForwardEnabled())
        {
            LoggerHolder.getLogger().warn(LOG_TAG, "Forward Problem ; could not do join Conf");
            listener.onResult(JoinConferenceResult.NOT_REACHABLE);
            return;

        }
        // Set before signIn, so a second call arriving while this chain runs gets ALREAY_JOINGING.
        // Each failure callback below clears it.
        setFlag(JOIN_CONFERENCE_FLAG);
        signInManager.signIn(new ICollaboration.ConnectionCallback()
        {
            @Override
            public void onSuccess()
            {
                // true is passed here and in uploadPhoto; the IM-history fetch passes false.
                eventManager.connectAcsChunk(true, new ICollaboration.ActionCallback()
                {

                    @Override
                    public void onSuccess()
                    {
                        openConferenceWindowRequest(conference, listener);
                    }

                    @Override
                    public void onFailure()
                    {
                        clearFlag(JOIN_CONFERENCE_FLAG);
                        listener.onResult(JoinConferenceResult.FAILURE);
                    }

                });

            }

            @Override
            public void onError(Exception e)
            {
                clearFlag(JOIN_CONFERENCE_FLAG);
                listener.onResult(JoinConferenceResult.FAILURE);

            }
        });

    }
    
    /**
     * The settings' version attribute is read. Its first two parts form a float that must be
     * above 10, or exactly 10 with a third part of at least 2. For example, "10.0.2" is accepted,
     * "10.1" is accepted, and "10.0" or "9.9.9" are rejected. "10.10" parses as 10.1. A
     * non-numeric part makes Float.valueOf throw NumberFormatException to the caller.
     */
    @Override
    public boolean isVersionSupported()
    {
        // A missing version attribute rejects the version before any parsing.
        if (conferenceProxy.getSettings().getSubtitle() == null)
        {
            LoggerHolder.getLogger().warn(LOG_TAG, "VCS Version is NULL");

            return false;
        }
        String[] version = conferenceProxy.getSettings().getSubtitle().split("\\."); // getSubtitle gives the version attribute

        // A version with no dot, such as "10", splits into one part and is rejected.
        if (version.length < 2)
        {
            LoggerHolder.getLogger().warn(LOG_TAG, "unable to split version");
            return false;
        }

        String major = version[0] + "." + version[1];
        float majorVersion = Float.valueOf(major);

        if (majorVersion > VERSION_THRESHOLD)
        {
            return true;
        }
        else if (majorVersion == VERSION_THRESHOLD)
        {
            if (version.length > 2 && Float.valueOf(version[2]) >= MINOR_VERSION_THRESHOLD)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public Conference getConference(String callId)
    {
        return conferenceProxy.findById(callId);
    }

    @Override
    public Conference getCurrentConference()
    {
        return conferenceProxy.getNextFutureConference();
    }

    @Override
    public ConfSettings getConfSettings()
    {
        return conferenceProxy.getSettings();
    }

    @Override
    public void deleteConference(Conference attachedConference, ICollaboration.ActionCallback callback)
    {
        conferenceProxy.deleteScheduledConference(attachedConference, callback);

    }

    @Override
    public void registerListener(ICollaboration.ConferenceListener listener)
    {
        // A null listener is skipped, but loadConferences still runs.
        if (listener != null)
            conferenceProxy.addListener(listener);
        conferenceProxy.loadConferences();

    }

    @Override
    public void uploadPhoto(final byte[] photo, final ICollaboration.ActionCallback callback)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">uploadUserPhoto");
        // Uses the same signIn and connectAcsChunk chain as joinConference but sets no busy flag,
        // so overlapping uploads are not blocked. A failure at either step reaches
        // callback.onFailure.
        signInManager.signIn(new ICollaboration.ConnectionCallback()
        {
            @Override
            public void onSuccess()
            {
                eventManager.connectAcsChunk(true, new ICollaboration.ActionCallback()
                {

                    @Override
                    public void onSuccess()
                    {
                        PhotoUploadRequest photoUpload = new PhotoUploadRequest(serviceLocator);
                        photoUpload.uploadPhoto(photo, callback);
                    }

                    @Override
                    public void onFailure()
                    {
                        callback.onFailure();
                    }

                });

            }

            @Override
            public void onError(Exception e)
            {
                callback.onFailure();

            }
        });
    }

    @Override
    public void shutdown(ICollaboration.ActionCallback callback)
    {
        // Listeners are removed first and the event pipe restarted before signOut, which receives
        // the caller's callback to report the outcome.
        conferenceProxy.clearListeners();
        eventManager.restartAcsEvent();
        signInManager.signOut(callback);

    }

    @Override
    public void getImHistory(final String sessionId, final StatusListener listener)
    {
        // A session found in the cache answers true at once, with no sign-in and no change to
        // IM_HISTORY_FLAG. On a cache miss, a fetch already pending answers false; otherwise the
        // network chain starts.
        LoggerHolder.getLogger().info(LOG_TAG, ">getImHistory; " + sessionId);

        // check if ImSession is in Cache
        if (MyIcContext.getInfrastructure().getImConversations().getSession(sessionId) != null)
        {
            LoggerHolder.getLogger().verbose(LOG_TAG, "IMSession retrieved in cache");
            listener.onImHistoryResult(sessionId, true);
        }
        else
        {
            if (isImHistoryPending())
            {
                LoggerHolder.getLogger().info(LOG_TAG, " We are already getting an IM History -> DO nothing");
                listener.onImHistoryResult(sessionId, false);
            }
            else
            {
                // Set before the chain starts. Both failure callbacks below clear it, and
                // requestImHistory clears it once the request answers.
                setFlag(IM_HISTORY_FLAG);
                signInManager.signIn(new ICollaboration.ConnectionCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                        eventManager.connectAcsChunk(false, new ICollaboration.ActionCallback()
                        {

                            @Override
                            public void onSuccess()
                            {
                                requestImHistory(sessionId, listener);
                            }

                            @Override
                            public void onFailure()
                            {
                                clearFlag(IM_HISTORY_FLAG);
                                listener.onImHistoryResult(sessionId, false);
                            }

                        });

                    }

                    @Override
                    public void onError(Exception e)
                    {
                        clearFlag(IM_HISTORY_FLAG);
                        listener.onImHistoryResult(sessionId, false);

                    }
                });
            }
        }
    }

    @Override
    public void clearConferences()
    {
        conferenceProxy.getConferences().clear();

    }

    @Override
    public void refreshBuddies()
    {
        buddyProxy.refreshFavorites();

    }

    @Override
    public void addBuddyListener(BuddyListener listener)
    {
        buddyProxy.setListener(listener);

    }

    @Override
    public void addBuddy(IContact contact, ICollaboration.ActionCallback callback)
    {
        buddyProxy.addBuddy(contact, callback);

    }

    @Override
    public void removeBuddy(IContact contact, ICollaboration.ActionCallback callback)
    {
        buddyProxy.removeBuddy(contact, callback);
    }

    @Override
    public void addConferenceListener(ICollaboration.ConferenceListener listener)
    {
        conferenceProxy.addListener(listener);
    }

    @Override
    public void removeConferenceListener(ICollaboration.ConferenceListener listener)
    {
        conferenceProxy.removeListener(listener);
    }

    @Override
    public void scheduleConference(ScheduledConference conference, ICollaboration.ListCallback callback)
    {
        conferenceProxy.createScheduledConference(conference, callback);

    }

    @Override
    public void enableConference()
    {
        conferenceProxy.setConferencesFlag(true);
    }

    @Override
    public ItemList<Conference> getConferences()
    {
        return conferenceProxy.getConferences();
    }
    
    protected void clearFlag(final int flag)
    {
        // Example: busyFlags 20 with clearFlag(16) gives 20 & ~16 = 4, which leaves only the join
        // flag set.
        busyFlags &= ~flag;
    }

}
