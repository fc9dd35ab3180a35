/*
 * Common base for the two user roles. It stores the identity fields and a role fixed at
 * construction, and the role alone decides isManager and isAssistant. Its non-abstract methods
 * return neutral defaults: no filters, null key sets, a count of zero and absent. ManagerUser
 * overrides the filter and assistant lookups, while AssistantUser supplies only absence and its
 * manager links.
 */
package com.lorrero.ics_frk.proxy.managerassistant;

import java.util.Set;

public abstract class ManagerAssistantUser {

	private ManagerAssistantRole role;
	private String loginName;
	private String phoneNumber;
	private String firstName;
	private String lastName;
	
	ManagerAssistantUser(String loginName, String phoneNumber, ManagerAssistantRole role,
			String firstName, String lastName) {
		this.role = role;
		this.loginName = loginName;
		this.phoneNumber = phoneNumber;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public void addFilter(int key, Filter filter) {
	}

	public abstract void addSubordinate(int key, ManagerAssistantUser user);

	public int getAssistantCount(){
		return 0;
	}

	/**
	 * Returns null, not an empty set, for roles that don't override it, so callers must check
	 * isManager first, as ManagerAssistantProxy.updateStates does.
	 */
	public Set<Integer> getAssistantKeys() {
		return null;
	}

	public Filter getFilter(int key) {
		return null;
	}
	
	public Set<Integer> getFilterKeys(){
		return null;
	}
	
	public String getFirstName() {
		return this.firstName;
	}

	public String getLastName() {
		return this.lastName;
	}

	public String getLoginName() {
		return this.loginName;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public abstract ManagerAssistantUser getAssistant(int key);
	
	public ManagerAssistantUser getAssistantByLogin(String login) {
		return null;
	}
	
	public boolean isAssistant() {
		return role == ManagerAssistantRole.ASSISTANT;
	}

	public boolean isAbsent(){
		return true;
	}
	
	public boolean hasFilterAssignedTo(String name) {
		return false;
	}
	
	public boolean isManager() {
		return role == ManagerAssistantRole.MANAGER;
	}

	public abstract void setAbsence(int key, Boolean absence);
	
	public abstract void setAbsenceByLogin(String key, Boolean absence);
	
	public abstract void updateFilterState(int key, String state, String assignee);
	
	enum ManagerAssistantRole {
		MANAGER,
		ASSISTANT,
		NOT_APPLICABLE
	}
	
}
