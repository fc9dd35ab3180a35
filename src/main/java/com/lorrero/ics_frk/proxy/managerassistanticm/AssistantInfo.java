package com.lorrero.ics_frk.proxy.managerassistanticm;

/**
 * Read-only view of an assistant handed out by ManagerAssistantService.
 */
public interface AssistantInfo {

    /**
     * @return A displayable name for this user, or his login if not available
     */
    String getDisplayName();

    /**
     * @return Login of that user
     */
    String getLogin();

    String getNumber();

    boolean isEnabled();

}
