/*
 * Keeps one merged, reverse-sorted list of scheduled conferences built from the user's own
 * conferences and from invitations, and tells registered listeners when a load starts and finishes
 * and when new conferences appear. A load runs as a chain of callbacks: sign in, open the event
 * chunk, fetch settings, fetch own conferences, then request invites. The invites arrive one at a
 * time through the event pipe listener, and the load ends when that pipe reports closed. Every
 * change to the two source lists goes through fillConferences, which rebuilds the shared item list
 * under its lock and links each conference to the call session with the same id. Create and delete
 * each sign in, send one request, update the own list on success, and sign out afterwards when the
 * event pipe is not connected.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.SSLUnknownCertificateException;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.collaboration.SignInManager;
import com.lorrero.ics_frk.proxy.collaboration.event.EventPipeManager;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.session.SessionCollection;
import com.lorrero.ssl.util.ConfigListener;
import com.lorrero.ssl.util.SSLUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ScheduledConferenceManager {

    private static final String TAG = "ScheduledConferenceManager";
    /**
     * Merged list handed to callers; its monitor is the lock used for rebuilding and for session
     * matching, so code on other threads that reads it should hold the same monitor.
     */
    private final ArrayItemList<Conference> conferences;
    /* retrieved through Own Conf request */
    private List<Conference> scheduledConferences;
    /* retrieved through Invite Conf request */
    private List<Conference> invitedConferences;
    /* To Check differences bet old and new list when new conf event received */
    private List<Conference> previousScheduled;
    /**
     * Both snapshots stay null until the first load closes, which is how
     * checkNewScheduledConferences tells the first load apart from later ones.
     */
    private List<Conference> previousInvited;
    /**
     * Set from the start of loadConferences until a failure path or onConferenceClosed clears it;
     * while it is set, further loadConferences calls return at once.
     */
    private boolean loading = false;


    private SignInManager collaboration;
    private EventPipeManager eventManager;
    private IMyicHttpClientFactory httpClientFactory;
    private ServiceRegistry frameworkContext;
    private ConfigListener sslCallback;
    /**
     * Guarded by its own monitor; every notify method calls the listeners while holding it, in the
     * order they were added.
     */
    private final List<ICollaboration.ConferenceListener> listeners = new ArrayList<>();


    /**
     * Null until the first successful settings request; each later load replaces it.
     */
    private ConfSettings settings;

    public ScheduledConferenceManager(SignInManager collaboration, EventPipeManager eventManager, IMyicHttpClientFactory httpClientFactory, ServiceRegistry frameworkContext) {
        this.collaboration = collaboration;
        this.eventManager = eventManager;
        this.httpClientFactory = httpClientFactory;
        this.frameworkContext = frameworkContext;
        this.previousScheduled = null;
        this.previousInvited = null;
        this.scheduledConferences = new ArrayList<>();
        this.invitedConferences = new ArrayList<>();
        this.conferences = new ArrayItemList<>();

        // The sessionListener field initializer runs before this constructor body, so the listener
        // registered here is already non-null.
        MyIcContext.getInfrastructure().getSessionManager().addListener(sessionListener);

        eventManager.setConferenceListener(new EventPipeManager.ConferenceListener() {
            @Override
            public void onConferenceUpdated(Conference conference) {
                // An event that carries an owner is treated as a new invitation and appended; an
                // event without an owner is treated as a deletion, matched by call id.
                if (conference.getOwner() != null) {
                    LoggerHolder.getLogger().info(TAG, "*Received Scheduled Invited Conf ; " + conference.getSubject());
                    ScheduledConferenceManager.this.invitedConferences.add(conference);
                    fillConferences();
                } else {
                    // Supposing here it is a Delete Conference Event
                    LoggerHolder.getLogger().info(TAG, "*Deleted Scheduled Invited Conf ; " + conference.getCallId());
                    // The lookup runs on the merged list, so matching is by call id; when no
                    // conference has that id, nothing is rebuilt.
                    Conference toRemove = findById(conference.getCallId());
                    if (toRemove != null) {
                        invitedConferences.remove(toRemove);
                        fillConferences();
                    }
                }
            }

            @Override
            public void onConferenceClosed() {
                // Only a pipe close during a load ends that load and runs the new-conference
                // check; listeners are told the load finished with true even when no load was
                // running.
                if (loading) {
                    LoggerHolder.getLogger().verbose(TAG, "All Conf received now.");
                    loading = false;
                    checkNewScheduledConferences();
                }
                notifyConferenceLoadingFinished(true);
            }
        });

    }

    /**
     * Each session change, including removal of all sessions, re-links sessions to conferences on
     * a background thread.
     */
    private SessionCollection.SessionListener sessionListener = new SessionCollection.SessionListener() {
        @Override
        public void sessionUpdated(ReadOnlyCallSession session) {
            startBackgroundUpdate();
        }

        @Override
        public void sessionRemoved(ReadOnlyCallSession session) {
            startBackgroundUpdate();
        }

        @Override
        public void sessionAdded(ReadOnlyCallSession session) {
            startBackgroundUpdate();
        }

        @Override
        public void allSessionsRemoved() {
            startBackgroundUpdate();
        }
    };

    /**
     * Each session event starts a new thread, so several matching passes can run at once; the
     * conferences lock inside updateMatchingSessions makes them run one after another.
     */
    private void startBackgroundUpdate() {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                updateMatchingSessions();
            }
        };
        Thread thread = new Thread(r);
        thread.setName("updateScheduledConferencesWithMatchingSessionsInBackground");
        thread.start();
    }


    /**
     * Replaces any earlier listener, so a certificate added while sign-in is pending restarts
     * loadConferences; the listener is removed when sign-in succeeds or fails with anything other
     * than an unknown-certificate error.
     */
    private void registerSslListener() {
        removeSslListener();

        sslCallback = new ConfigListener() {

            @Override
            public void onConfigChanged() {
                // ignore
            }

            @Override
            public void onCertificateAdded() {
                loadConferences();
            }
        };
        SSLUtil.addListener(sslCallback);
    }

    private void removeSslListener() {
        SSLUtil.removeListener(sslCallback);
    }


    /**
     * On the first completed load only snapshots are taken, so nothing is reported as new. On
     * later loads, a conference that is in the current list but not in the matching snapshot is
     * new: a snapshot of {A, B} and a current list of {A, B, C} reports C. The snapshots are
     * replaced after every check.
     */
    private void checkNewScheduledConferences() {
        LoggerHolder.getLogger().verbose(TAG, ">checkNewScheduleConf");

        if (previousScheduled != null && previousInvited != null) {
            List<Conference> notified;
            // findNewConferences returns a fresh list, so adding the invited results to it leaves
            // the source lists unchanged.
            notified = findNewConferences(scheduledConferences, previousScheduled);
            notified.addAll(findNewConferences(invitedConferences, previousInvited));

            if (notified.size() > 0) {
                notifyNewConferenceDetected(notified);
            }

            previousScheduled = new ArrayList<>(scheduledConferences);
            previousInvited = new ArrayList<>(invitedConferences);

        } else {
            LoggerHolder.getLogger().verbose(TAG, "First Conf Loading - do nothing");
            previousScheduled = new ArrayList<>(scheduledConferences);
            previousInvited = new ArrayList<>(invitedConferences);
        }
    }

    /**
     * Membership is tested with List.contains, so it depends on Conference.equals; the result
     * keeps the order of newList.
     */
    private List<Conference> findNewConferences(List<Conference> newList, List<Conference> oldList) {
        List<Conference> notified = new ArrayList<>();
        for (Conference conf : newList) {
            if (!oldList.contains(conf)) {
                LoggerHolder.getLogger().info(TAG, "New Conference detected ; " + conf.getSubject());
                notified.add(conf);
            }
        }
        return notified;
    }


    public ConfSettings getSettings() {
        return settings;
    }


    public Conference findById(String id) {
        return findConferenceById(id, conferences);
    }


    /**
     * The merged list is sorted in reverse order, so walking from its last index returns the first
     * non-recurring conference in ascending compareTo order; it returns null when the list is
     * empty or every entry is recurring.
     */
    public Conference getNextFutureConference() {
        if (conferences == null || conferences.getCount() == 0) {
            LoggerHolder.getLogger().warn(TAG, "No Future conf available");
            return null;
        } else {
            for (int i = conferences.getCount() - 1; i >= 0; i--) {
                Conference conference = conferences.get(i);
                if (!conference.isRecurring()) {
                    return conference;
                }
            }
        }
        return null;
    }

    /**
     * Gets the scheduled conference list.<br>
     * List items could be updated on a separate thread so it is recommended to lock the list before working with it:
     *
     * <pre>
     * <code>
     * synchronized(list) {
     *     ...
     * }
     * </code>
     * </pre>
     *
     * @return the scheduled conference list
     */
    public ItemList<Conference> getConferences() {
        // The monitor is held only for the return; it does not cover the caller's later use of the
        // returned list.
        synchronized (conferences) {
            return conferences;
        }
    }

    /**
     * Linear scan that returns the first entry with an equal call id, or null; every entry must
     * have a non-null call id.
     */
    private Conference findConferenceById(String confId, ArrayItemList<Conference> conferences) {
        for (Conference conference : conferences.getItems()) {
            if (conference.getCallId().equals(confId)) {
                return conference;
            }
        }
        return null;
    }

    /**
     * Gives every conference the first session whose conference id equals its call id, or null, so
     * links to ended sessions are cleared. List observers are then notified once. It is also
     * called from fillConferences with the lock already held, which works because Java monitors
     * are re-entrant.
     */
    private void updateMatchingSessions() {
        // Get current sessions and match them with conferences
        synchronized (conferences) {
            ReadOnlyCallSession[] sessions = MyIcContext.getInfrastructure().getSessionManager().getSessions();
            for (Conference conference : conferences.getItems()) {
                ReadOnlyCallSession match = null;

                // Find matching session
                for (ReadOnlyCallSession session : sessions) {
                    LoggerHolder.getLogger().verbose(TAG, "Current Session ConfId ; " + session.getConferenceId());
                    if (conference.getCallId().equals(session.getConferenceId())) {
                        match = session;
                        break;
                    }
                }
                conference.setSession(match);
            }
            conferences.notifyChanged();
        }
    }

    /**
     * Listeners always receive loading-started first; loading-finished follows either on a failure
     * in the chain or when the event pipe closes.
     */
    public void loadConferences() {

        LoggerHolder.getLogger().info(TAG, ">loadConferences");

        // Only one load runs at a time. Every failure path clears loading. On success it is
        // cleared only by onConferenceClosed.
        if (loading) {
            LoggerHolder.getLogger().info(TAG, " We are already downloading Conferences -> DO nothing");
            return;
        }

        notifyConferenceLoadingStarted();

        // Registered before sign-in so that a certificate accepted while the sign-in is pending
        // can trigger the load again.
        registerSslListener();
        loading = true;

        collaboration.signIn(new ICollaboration.ConnectionCallback() {
            @Override
            public void onSuccess() {
                // Once sign-in works, certificate additions must no longer restart the load.
                removeSslListener();

                // The event pipe is opened before the invite request because the invites arrive
                // through it.
                eventManager.connectAcsChunk(true, new ICollaboration.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        requestConfSettings();
                    }

                    @Override
                    public void onFailure() {
                        loading = false;
                        // Only this failure signs out; failures after the chunk is open close the
                        // chunk instead.
                        collaboration.signOut(null);
                        notifyConferenceLoadingFinished(false);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // loading is cleared before the check so that a later certificate-added callback
                // gets past the guard in loadConferences. For an unknown certificate, the SSL
                // listener stays registered and listeners are not told the load finished.
                loading = false;
                if (!(e instanceof SSLUnknownCertificateException)) {
                    LoggerHolder.getLogger().warn(TAG, "Exception while signIn : " + e.getMessage());
                    removeSslListener();
                    notifyConferenceLoadingFinished(false);
                } else
                    LoggerHolder.getLogger().verbose(TAG, "SSLUnknownCertificateException already managed");
            }
        });

    }

    private void requestConfSettings() {

        LoggerHolder.getLogger().info(TAG, ">getConfSettingsRequest");
        new GetConfSettingsRequest(httpClientFactory, frameworkContext).fetchSettings(new ResultCallback<ConfSettings>() {
            @Override
            public void onResult(ServiceResult<ConfSettings> result) {
                // A null result is the only failure that is checked; the chunk opened earlier is
                // closed before listeners hear of the failure.
                if (result == null) {
                    LoggerHolder.getLogger().warn(TAG, "Error while Getting Conf Settings");
                    loading = false;
                    eventManager.closeAcsChunk();
                    notifyConferenceLoadingFinished(false);
                } else {
                    LoggerHolder.getLogger().info(TAG, "get Conf Setting SUCCESS");
                    settings = result.getData();
                    requestOwnConferences();
                }
            }
        });
    }

    private void requestOwnConferences() {
        LoggerHolder.getLogger().info(TAG, ">getOwnConferences");

        new GetOwnConfRequest(httpClientFactory, frameworkContext).fetchOwnConfs(new ResultCallback<List<Conference>>() {
            @Override
            public void onResult(ServiceResult<List<Conference>> result) {
                if (result == null) {
                    LoggerHolder.getLogger().warn(TAG, "get Own Conf ERROR");
                    loading = false;
                    eventManager.closeAcsChunk();
                    notifyConferenceLoadingFinished(false);
                } else {
                    LoggerHolder.getLogger().info(TAG, "get Own Conf SUCCESS");
                    // Both lists are cleared only after own conferences arrive, so a failure
                    // earlier in the chain keeps the previous data. The invites are cleared too
                    // because the invite request that follows sends them again through the event
                    // pipe.
                    invitedConferences.clear();
                    scheduledConferences.clear();
                    scheduledConferences.addAll(result.getData());
                    // Rebuilt now so callers see own conferences before any invites stream in.
                    fillConferences();
                    requestInvitedConferences();
                }
            }
        });
    }

    private void requestInvitedConferences() {
        LoggerHolder.getLogger().info(TAG, ">getInvitedConferences");

        new GetInvitedConfRequest(httpClientFactory, frameworkContext).fetchInvites(new ResultCallback<Boolean>() {
            @Override
            public void onResult(ServiceResult<Boolean> result) {
                // A failure here also clears loading, so onConferenceClosed will not run the
                // new-conference check for this load.
                if (result == null) {
                    LoggerHolder.getLogger().warn(TAG, "ERROR while Getting Invited Conferences : ");
                    loading = false;
                    eventManager.closeAcsChunk();
                    notifyConferenceLoadingFinished(false);
                } else {
                    // Nothing is added here. The invites come through onConferenceUpdated, and the
                    // load ends with onConferenceClosed.
                    LoggerHolder.getLogger().info(TAG, "get Invite Conf Request SUCCESS");
                }
            }
        });

    }

    /**
     * A listener that is already registered is not added twice.
     */
    public void addListener(ICollaboration.ConferenceListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    /**
     * Sets the stale flag on the merged list directly; fillConferences clears it again on every
     * rebuild.
     */
    public void setConferencesFlag(boolean changed) {
        conferences.setStale(changed);
    }

    public void removeListener(ICollaboration.ConferenceListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener))
                listeners.remove(listener);
        }
    }

    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * The flag is false on every failure path and true when the event pipe closes.
     */
    private void notifyConferenceLoadingFinished(boolean isListUpdated) {
        LoggerHolder.getLogger().verbose(TAG, ">notifyConferenceLoadingFinished");
        synchronized (listeners) {
            for (ICollaboration.ConferenceListener listener : listeners)
                listener.onConferenceLoadingFinished(isListUpdated);
        }
    }

    private void notifyConferenceLoadingStarted() {
        LoggerHolder.getLogger().verbose(TAG, ">notifyConferenceLoadingStarted");
        synchronized (listeners) {
            for (ICollaboration.ConferenceListener listener : listeners)
                listener.onConferenceLoadingStarted();
        }
    }

    private void notifyNewConferenceDetected(List<Conference> notified) {
        LoggerHolder.getLogger().verbose(TAG, ">notifyNewConferenceDetected");
        synchronized (listeners) {
            for (ICollaboration.ConferenceListener listener : listeners)
                listener.onNewConferenceDetected(notified);
        }
    }

    /**
     * Each create signs in first; a sign-in error fails the callback with a null error list.
     */
    public void createScheduledConference(final ScheduledConference request, final ICollaboration.ListCallback callback) {

        LoggerHolder.getLogger().info(TAG, ">createScheduledConference");
        collaboration.signIn(new ICollaboration.ConnectionCallback() {

            @Override
            public void onSuccess() {
                sendCreateRequest(request, callback);
            }

            @Override
            public void onError(Exception exception) {
                callback.onFailure(null);
            }
        });

    }

    private void sendCreateRequest(ScheduledConference request, final ICollaboration.ListCallback callback) {

        LoggerHolder.getLogger().info(TAG, ">createScheduledConferenceRequest");
        new CreateConferenceRequest(httpClientFactory, frameworkContext).sendCreateConference(request, new ResultCallback<ConferenceCreateResult>() {
            @Override
            public void onResult(ServiceResult<ConferenceCreateResult> result) {
                if (result == null) {
                    LoggerHolder.getLogger().error(TAG, "ERROR while creating conference");
                    callback.onFailure(null);
                } else {
                    onConferenceCreated(callback, result);
                }
                // Runs after success and after failure; sign-out happens only when the event pipe
                // is not connected, so the sign-in is kept while the pipe is in use.
                if (!eventManager.isConnected())
                    collaboration.signOut(null);
            }

        });
    }

    /**
     * Any error string fails the call with the full error list. Exactly one returned conference
     * counts as success; zero or several fail with null. A created conference whose end time has
     * already passed is not added to the list, yet the callback still succeeds.
     */
    private void onConferenceCreated(final ICollaboration.ListCallback callback, ServiceResult<ConferenceCreateResult> result) {
        LoggerHolder.getLogger().info(TAG, "Create conference SUCCESS");

        final ConferenceCreateResult createResult = result.getData();
        if (createResult.getErrors().size() > 0) {
            LoggerHolder.getLogger().error(TAG, "ERROR while creating conference " + createResult.getErrors().get(0));
            callback.onFailure(createResult.getErrors());
        } else {
            final List<Conference> created = createResult.getConferences();
            if (created.size() == 1) {
                // Check the returned conference is in the future
                if (!created.get(0).getEndTime().before(Calendar.getInstance())) {
                    // Remove old one
                    Conference oldConf = null;
                    for (Conference curConf : scheduledConferences) {
                        if (curConf.getCallId().equals(created.get(0).getCallId())) {
                            oldConf = curConf;
                            break;
                        }
                    }
                    if (oldConf != null)
                        scheduledConferences.remove(oldConf);

                    scheduledConferences.addAll(created);
                    fillConferences();
                }

                callback.onSuccess();

            } else {
                LoggerHolder.getLogger().error(TAG, "No conference returned during new conference creation");
                callback.onFailure(null);
            }
        }
    }

    /**
     * The two source lists are copied outside the lock, and the contents are swapped under it.
     * Invites are placed before own conferences, but the sort that follows sets the final order.
     * With an empty result, session matching is skipped because there is nothing to link; the
     * stale flag is cleared in both cases.
     */
    private void fillConferences() {

        LoggerHolder.getLogger().verbose(TAG, ">fillConferences");

        List<Conference> list = new ArrayList<>();
        list.addAll(invitedConferences);
        list.addAll(scheduledConferences);

        synchronized (conferences) {
            conferences.clear();
            if (list.size() > 0) {
                // sort them in reverse order
                Collections.sort(list, Collections.reverseOrder());

                conferences.addItems(list);

                updateMatchingSessions();
            }
            conferences.setStale(false);
        }

    }

    /**
     * Each delete signs in first; a sign-in error fails the callback without sending the request.
     */
    public void deleteScheduledConference(final Conference item, final ICollaboration.ActionCallback callback) {

        LoggerHolder.getLogger().info(TAG, ">deleteScheduledConference");
        collaboration.signIn(new ICollaboration.ConnectionCallback() {

            @Override
            public void onSuccess() {
                sendDeleteRequest(item, callback);
            }

            @Override
            public void onError(Exception exception) {
                callback.onFailure();
            }
        });
    }

    private void sendDeleteRequest(final Conference item, final ICollaboration.ActionCallback callback) {

        LoggerHolder.getLogger().info(TAG, ">deleteScheduledConferenceRequest");
        new DeleteConferenceRequest(httpClientFactory, frameworkContext).sendDeleteConference(item, new ResultCallback<Boolean>() {

            @Override
            public void onResult(ServiceResult<Boolean> result) {
                // Success requires both a result and a true payload.
                if (result != null && result.getData()) {
                    LoggerHolder.getLogger().info(TAG, "Delete conference SUCCESS");
                    // Removal uses Conference.equals on the own list only; the invited list is not
                    // changed here.
                    scheduledConferences.remove(item);
                    fillConferences();
                    callback.onSuccess();
                } else {
                    LoggerHolder.getLogger().warn(TAG, "ERROR while deleting conference");
                    callback.onFailure();
                }
                // Same rule as after a create: the sign-in is kept only while the event pipe is
                // connected.
                if (!eventManager.isConnected())
                    collaboration.signOut(null);
            }

        });

    }


}
