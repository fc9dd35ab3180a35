/*
 * Contract for manager-assistant handling: discovering assistants, turning forwarding to the first
 * assistant on and off, and reporting manager status to listeners.
 */
package com.lorrero.ics_frk.proxy.managerassistanticm;

public interface ManagerAssistantService {

    void retrieveAssistants(AssistantLoadCallback callback);
    void forwardToAssistant(ForwardingCallback callback);
    void setIsManager(boolean isManager);
    AssistantInfo getOrCreateAssistant(String assistantId);
    boolean isManager();
    void addManagerListener(ManagerStatusListener listener);
    void removeManagerListener(ManagerStatusListener managerListener);
    void stopForwardingToAssistant(final ForwardingCallback callback);
    void loadFilteringLevel();

    interface ManagerStatusListener {
        /**
         * Triggered when manager status change occurs
         * @param isManager   Whether this user is a manager or not
         */
        void onManagerChanged(boolean isManager);
    }

    interface AssistantLoadCallback {
        public void onAssistantLoaded(AssistantInfo assistantInfo);
    }


    /**
     * In ManagerAssistantProxy, exactly one of these two methods is called for each forwarding
     * request.
     */
    interface ForwardingCallback {
        public void onSuccess();
        public void onFailure();
    }

}
