/*
 * Tracks whether the user is a manager, keeps a list of assistants and drives call filtering
 * through the filtering service. retrieveAssistants asks the server for filter rules. A non-empty
 * answer moves the first returned login to the head of the assistant list and marks the user as a
 * manager, which also fetches the current filtering level; an empty answer marks the user as not a
 * manager. forwardToAssistant and stopForwardingToAssistant act on the head of that list and, on
 * success, pass the new level to the object returned by user.getManagerAssistantProxy(). Manager
 * status changes are pushed to registered listeners.
 */
package com.lorrero.ics_frk.proxy.managerassistanticm;

import com.lorrero.ice_ws.services.icscontactprofile.ContactProfile;
import com.lorrero.ice_ws.types.FilteringLevel;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.contactprofile.ContactProfileLookup;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.user.IUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.ics.client.FilteringService;
import app.ics.client.ServiceFactory;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;

public class ManagerAssistantProxy implements ManagerAssistantService {

    private final static String LOG_TAG = "ManagerAssistantICMProxy";

    private boolean isManager;
    private FilteringService icsService;
    /**
     * Order matters: index 0 is the assistant that forwarding and stopping forwarding act on.
     */
    private List<ManagerAssistant> assistants;
    private ContactProfileLookup contactProfile;
    private FrameworkSession framework;
    private IUser user;
    private ArrayList<ManagerStatusListener> managerListeners;

    public ManagerAssistantProxy(FrameworkSession framework,
                                 ServiceFactory serviceFactory,
                                 ContactProfileLookup contactProfile,
                                 ServiceRegistry serviceRegistry,
                                 IUser user) {
        this.framework = framework;
        this.user = user;
        this.assistants = new ArrayList<ManagerAssistant>();
        this.icsService = serviceFactory.createFilteringService(serviceRegistry);
        this.contactProfile = contactProfile;
        this.managerListeners = new ArrayList<ManagerStatusListener>();
    }

    /**
     * Appends without checking for an existing login. getOrCreateAssistant and loadAssistants look
     * the login up first.
     */
    private ManagerAssistant createAssistant(String assistantId) {
        ManagerAssistant result = new ManagerAssistant(assistantId);
        assistants.add(result);
        return result;
    }

    /**
     * Uses only the first id of the vector, so the caller must pass a non-empty one. The matching
     * assistant, existing or new, is moved to index 0, so repeated loads with the same id keep a
     * single entry.
     */
    private void loadAssistants(AssistantLoadCallback callback, Vector<String> assistantIds) {

        ManagerAssistant assistant = findAssistantById(assistantIds.get(0));
        if (assistant == null) {
            assistant = createAssistant(assistantIds.get(0));
        }
        // The server's current assistant is kept first so that forwarding targets it.
        assistants.remove(assistant);
        assistants.add(0, assistant);

        if (callback != null) { callback.onAssistantLoaded(assistant); }

    }

    /**
     * Returns null on an empty list, which both forwarding methods turn into onFailure without
     * calling the server.
     */
    private ManagerAssistant getFirstAssistant() {
        if (assistants.isEmpty()) {
            return null;
        }
        return assistants.get(0);
    }

    private void markAsManager() {
        LoggerHolder.getLogger().debug(LOG_TAG, ">memorizeThatWeAreAManager");

        setIsManager(true);
    }

    private void markAsNotManager() {
        LoggerHolder.getLogger().debug(LOG_TAG, ">memorizeThatWeAreNotAManager");

        setIsManager(false);
    }

    /**
     * Each listener gets the current flag on every call, even when the value did not change. The
     * copy lets a listener add or remove listeners during its callback.
     */
    private void notifyManagerChanged() {
        LoggerHolder.getLogger().debug(LOG_TAG, ">notifyManagerAssistantChanged");

        ManagerStatusListener[] array = this.managerListeners.toArray(new ManagerStatusListener[this.managerListeners.size()]); // to avoid ConcurrentModificationException
        for (ManagerStatusListener l : array) {
            l.onManagerChanged(this.isManager);
        }
    }

    /**
     * Linear search by exact login. Assistants with a null login never match, and the first match
     * is returned.
     */
    private ManagerAssistant findAssistantById(String assistantId) {
        for (ManagerAssistant assistant : this.assistants) {
            if (assistant.getLogin() != null &&
                    assistant.getLogin().equals(assistantId)) {
                return assistant;
            }
        }
        return null;
    }

    /**
     * Disables the assistant before the lookup, and getOrCreateAssistant starts no lookup while
     * the assistant is disabled. A successful lookup leaves it disabled, so later calls skip the
     * lookup; onFailure re-enables it so the next call retries. A successful but empty result
     * leaves the names and number unchanged.
     */
    private void refreshAssistantProfile(final ManagerAssistant assistant) {
        assistant.setEnabled(false);
        contactProfile.getProfileByLoginName(assistant.getLogin(), new ContactProfileLookup.ProfileResultCallback() {
            @Override
            public void onSuccess(Vector<ContactProfile> queryResult) {
                if (queryResult != null && queryResult.size() > 0) {
                    // Only take into account the first result
                    ContactProfile result = queryResult.get(0);
                    assistant.setFirstName(result.getFirstName());
                    assistant.setLastName(result.getName());
                    assistant.setNumber(result.getOfficePhone());

                }
            }

            @Override
            public void onFailure() {
                assistant.setEnabled(true);
            }
        });
    }

    /**
     * Hands the level to the object returned by user.getManagerAssistantProxy(); the server is not
     * contacted here.
     */
    private void sendFilteringLevel(FilteringLevel filteringLevel) {
        user.getManagerAssistantProxy().setFilteringLevel(filteringLevel);
    }

    /**
     * Asks the server for the current level using the framework session id. On success the result
     * goes to sendFilteringLevel; on an error result it is only logged and the local level stays
     * as it was.
     */
    @Override
    public void loadFilteringLevel() {
        ResultCallback<FilteringLevel> listener = new ResultCallback<FilteringLevel>() {
            @Override
            public void onResult(ServiceResult<FilteringLevel> result) {
                if (result.hasException()) {
                    LoggerHolder.getLogger().error(LOG_TAG, "ERROR when getting Filtering Level ; " + result.getException().getMessage());
                } else {
                    LoggerHolder.getLogger().info(LOG_TAG, "Getting Filtering Level Success");
                    sendFilteringLevel(result.getData());
                }
            }
        };

        this.icsService.getFilteringLevel(framework.getSessionId(), null, listener);
    }

    /**
     * An exception result is ignored and leaves the manager flag untouched. Assistants are loaded
     * before markAsManager, so listeners notified of the change already find the new head of the
     * list.
     */
    @Override
    public void retrieveAssistants(final AssistantLoadCallback load) {
        LoggerHolder.getLogger().debug(LOG_TAG, "retrieveAssistants");

        ResultCallback<Vector<String>> listener = new ResultCallback<Vector<String>>() {
            @Override
            public void onResult(ServiceResult<Vector<String>> result) {
                if (!result.hasException()) {
                    Vector<String> data = result.getData();
                    if (data != null && data.size() != 0) {
                        loadAssistants(load,data);
                        markAsManager();
                    } else {
                        markAsNotManager();
                    }
                }

            }
        };

        this.icsService.listFilterRules(framework.getSessionId(), listener);

    }

    /**
     * Fails at once when no assistant is known. Otherwise it asks the server to apply the chosen
     * level for the head assistant; the caller's onSuccess runs before the local level is updated,
     * and nothing local changes on failure.
     */
    @Override
    public void forwardToAssistant(final ForwardingCallback callback) {
        ManagerAssistant assistant = getFirstAssistant();
        if (assistant == null) {
            callback.onFailure();
            return;
        }

        // The server version is compared as a float: for example, 8.0 keeps MANAGER_NOTIFICATION,
        // while 8.2 passes the 8.10f threshold and uses FORWARD_TO_ASSISTANT.
        final FilteringLevel defaultFilteringLevel = FilteringLevel.MANAGER_NOTIFICATION;

        // Define filtering level to set depending if assistant handle "Forwarding" (>= 8.1)
        final FilteringLevel filteringLevel = MyIcContext.getConfiguration().getApplicationData().getServerVersion() >= 8.10f
                ? FilteringLevel.FORWARD_TO_ASSISTANT
                : defaultFilteringLevel;

        CompletionCallback forwardCallback = new CompletionCallback() {

            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    callback.onFailure();
                } else {
                    callback.onSuccess();
                    sendFilteringLevel(filteringLevel);
                }
            }
        };

        this.icsService.setFilteringLevel(this.framework.getSessionId(),
                null,
                assistant.getLogin(),
                filteringLevel,
                forwardCallback);
    }

    /**
     * Synchronized, like the listener methods, so registering a listener cannot interleave with
     * notification. Setting true first requests the filtering level, then stores the flag and
     * notifies. Listeners are notified on every call, including when the value is unchanged.
     */
    @Override
    public synchronized void setIsManager(boolean isManager) {
        LoggerHolder.getLogger().debug(LOG_TAG, ">setIsAManager");

        if (isManager) {
            LoggerHolder.getLogger().info(LOG_TAG, "We are a manager");
            loadFilteringLevel();
        }

        this.isManager = isManager;
        notifyManagerChanged();
    }

    /**
     * Returns the existing entry for the login, or appends a new one without moving it, so the
     * head used by forwarding stays the same. An enabled assistant triggers a profile lookup, so
     * the returned object may get its name and number later, when the lookup answers.
     */
    @Override
    public AssistantInfo getOrCreateAssistant(String assistantId) {
        ManagerAssistant assistant = findAssistantById(assistantId);
        if (assistant == null) {
            assistant = createAssistant(assistantId);
        }

        if (assistant.isEnabled()) {
            refreshAssistantProfile(assistant);
        }

        return assistant;
    }

    @Override
    public boolean isManager() {
        return this.isManager;
    }

    /**
     * Ignores a listener that is already registered, so each listener is notified once per change.
     */
    @Override
    public synchronized void addManagerListener(ManagerStatusListener listener) {
        if (!this.managerListeners.contains(listener)) {
            this.managerListeners.add(listener);
        }
    }

    /**
     * Follows the same flow as forwardToAssistant but always sends NO_FILTER for the head
     * assistant, updating the local level only after the server reports success.
     */
    @Override
    public void stopForwardingToAssistant(final ForwardingCallback callback) {
        ManagerAssistant assistant = getFirstAssistant();
        if (assistant == null) {
            callback.onFailure();
            return;
        }

        final FilteringLevel filteringLevel = FilteringLevel.NO_FILTER;

        CompletionCallback forwardCallback = new CompletionCallback() {

            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    callback.onFailure();
                } else {
                    callback.onSuccess();
                    sendFilteringLevel(filteringLevel);
                }
            }
        };

        this.icsService.setFilteringLevel(this.framework.getSessionId(),
                null,
                assistant.getLogin(),
                filteringLevel,
                forwardCallback);
    }

    @Override
    public synchronized void removeManagerListener(ManagerStatusListener listener) {
        if (this.managerListeners.contains(listener)) {
            this.managerListeners.remove(listener);
        }
    }
}
