/*
 * Models the assistant side of a manager/assistant pairing. It keeps one absence flag of its own
 * and a map of the managers it works for, keyed by the configuration key. Filter state updates are
 * not stored here; they are passed on to every held manager.
 */
package com.lorrero.ics_frk.proxy.managerassistant;

import java.util.HashMap;
import java.util.Map;

import app.logging.LoggerHolder;

public class AssistantUser extends ManagerAssistantUser {

	private Boolean absence;
	private Map<Integer, ManagerUser> managers;

	AssistantUser(String loginName, String phoneNumber, String firstName, String lastName) {
		super(loginName, phoneNumber, ManagerAssistantRole.ASSISTANT,
				firstName, lastName);
		this.managers = new HashMap<Integer, ManagerUser>();
	}

	@Override
	public void addSubordinate(int key, ManagerAssistantUser user) {
		if (user instanceof ManagerUser) {
			ManagerUser manager = (ManagerUser) user;
			this.managers.put(key, manager);
		} else {
			LoggerHolder.getLogger().error("ManagerAssistant", "user is not instance of Manager");
		}
	}

	@Override
	public ManagerAssistantUser getAssistant(int key) {
		return this.managers.get(key);
	}

    @Override
    public boolean isAbsent(){
    	// A flag that was never set (null) counts as absent, so an assistant reads as absent until
    	// a reply or pushed event sets false.
    	return this.absence == null || this.absence;
    }
	
    /**
     * Both absence setters ignore their key, because an assistant has only one flag to overwrite.
     */
    @Override
    public void setAbsence(int key, Boolean absence){
    	this.absence = absence;
    }
    
	@Override
	public void setAbsenceByLogin(String key, Boolean absence){
    	this.absence = absence;
	}

	@Override
	public void updateFilterState(int key, String state, String assignee) {
		for (int managerKey : this.managers.keySet()) {
			// Each ManagerUser ignores filter keys it does not own, so broadcasting to all of them
			// updates only the owner.
			this.managers.get(managerKey).updateFilterState(key, state, assignee);
		}
	}
	
}
