/*
 * Contract for the manager/assistant feature. Callers feed it the user configuration and pushed
 * events, read the parsed current user and request filter changes. Registered listeners hear
 * onChanged after updates and onSetFilterFailed when a filter change is refused.
 */
package com.lorrero.ics_frk.proxy.managerassistant;

import app.services.JsonParser;

import com.lorrero.ics_frk.contact.IContact;

import events.EventMessage;

public interface ManagerAssistantService {
	
	public interface FilterStateCallback {
		public void onFailure();
		public void onSuccess();
	}

	public interface ManagerAssistantListener {
		public void onChanged();
		public void onSetFilterFailed();
	}
	
	public void addListener(ManagerAssistantListener listener);
	public IContact getOrCreateContact(String phoneNumber, String loginName);
	public void onStateChanged(EventMessage message);
	public void removeListener(ManagerAssistantListener listener);
	public ManagerAssistantUser getCurrentUser();
	public boolean isAssistant();
	public boolean isManager();
	public void setManagerFilterState(int key, String state, FilterStateCallback callback);
	public void setUserInfo(JsonParser parser);
}
