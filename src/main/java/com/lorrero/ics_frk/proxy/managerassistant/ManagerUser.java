/*
 * Models a manager: it owns the filters it supervises and the assistants assigned to it. All are
 * kept in insertion-ordered maps, so key iteration follows the order of the configuration arrays.
 * Filter updates touch only the matching filter of its own, and absence updates are routed to the
 * matching AssistantUser, which stores the flag.
 */
package com.lorrero.ics_frk.proxy.managerassistant;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.logging.LoggerHolder;

public class ManagerUser extends ManagerAssistantUser {

	private Map<Integer, Filter> filters;
	private Map<Integer, AssistantUser> assistants;
	private Map<String, AssistantUser> assistantsByLogin;
	private int assistantCount = 0;

	public ManagerUser(String loginName, String phoneNumber, String firstName, String lastName) {
		super(loginName, phoneNumber, ManagerAssistantRole.MANAGER,
				firstName, lastName);
		this.filters = new LinkedHashMap<Integer, Filter>();
		assistants = new LinkedHashMap<Integer, AssistantUser>();
		assistantsByLogin = new LinkedHashMap<String, AssistantUser>();
	}

	@Override
	public void addFilter(int key, Filter filter) {
		this.filters.put(key, filter);
	}

	@Override
	public void addSubordinate(int key, ManagerAssistantUser user) {
		if (user instanceof AssistantUser) {
			AssistantUser assistant = (AssistantUser) user;
			this.assistants.put(key, assistant);
			this.assistantsByLogin.put(assistant.getPhoneNumber(), assistant);
			// Counts every accepted call, so adding the same key twice raises the count though the
			// map keeps only one entry.
			assistantCount ++;
		} else {
			LoggerHolder.getLogger().error("ManagerAssistant", "user is not instance of Assistant");
		}
	}

	@Override
	public int getAssistantCount() {
		return assistantCount;
	}

	@Override
	public Set<Integer> getAssistantKeys() {
		return this.assistants.keySet();
	}

	@Override
	public Filter getFilter(int key) {
		return this.filters.get(key);
	}

	@Override
	public Set<Integer> getFilterKeys() {
		return this.filters.keySet();
	}
	
	@Override
	public ManagerAssistantUser getAssistant(int key) {
		return this.assistants.get(key);
	}
	
	@Override
	public ManagerAssistantUser getAssistantByLogin(String login) {
		return this.assistantsByLogin.containsKey(login) ? this.assistantsByLogin.get(login) :  null;
	}

	@Override
	public boolean hasFilterAssignedTo(String name) {
		// Filters with no assignee are skipped; returns true on the first exact match.
		for (int filterKey : this.filters.keySet()) {
			String filterAssignee = this.filters.get(filterKey).getAssignee();
			if (filterAssignee != null && filterAssignee.equals(name)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void setAbsence(int key, Boolean absence){
		AssistantUser assistant = this.assistants.get(key);
		assistant.setAbsence(key, absence);
	}
	
	@Override
	public void setAbsenceByLogin(String key, Boolean absence){
		// Linear scan by login name: the first matching assistant is updated, and an unknown login
		// changes nothing.
		for (int assistantKey : assistants.keySet()) {
    		if (assistants.get(assistantKey).getLoginName().equals(key)) {
    			assistants.get(assistantKey).setAbsenceByLogin(key, absence);
    			break;
    		}
		}
	}
	
	@Override
	public void updateFilterState(int key, String state, String assignee) {
		// Keys this manager does not own are ignored, which lets AssistantUser broadcast to all of
		// its managers.
		if (this.filters.containsKey(key)) {
			this.filters.get(key).updateStateAndAssignee(state, assignee);
		}
	}
	
}
