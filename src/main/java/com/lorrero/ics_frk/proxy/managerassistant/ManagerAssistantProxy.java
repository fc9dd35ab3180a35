/*
 * Keeps a local model of the manager/assistant relationship for the logged-in user and keeps it in
 * step with the server. setUserInfo must run first: it builds currentUser as a ManagerUser or an
 * AssistantUser from the configuration JSON and then calls updateStates, which sends asynchronous
 * REST requests for absence and filter states. REST replies, events pushed through onStateChanged
 * and a busy signal from the data network all update currentUser in place and then notify
 * registered listeners with onChanged. Until a configuration is parsed, currentUser is null,
 * updateStates does nothing and pushed events are dropped.
 */
package com.lorrero.ics_frk.proxy.managerassistant;

import app.ics.client.HttpService;
import app.ics.client.ServiceFactory;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;
import app.services.AppServices;
import app.services.JsonParser;
import app.services.StateListener;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.contact.PhoneNumber;
import com.lorrero.ics_frk.http.RestResponse;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.util.ArrayList;

import events.EventMessage;

public class ManagerAssistantProxy implements ManagerAssistantService {
	private static final String TAG = "ManagerAssistantProxy";
	private final HttpService remoteService;
	private final ArrayList<ManagerAssistantListener> listeners;
	/**
	 * Null until setUserInfo parses a configuration that names managers or assistants. Each parse
	 * replaces it with a new object, discarding earlier states.
	 */
	private ManagerAssistantUser currentUser;
	private final AppServices jsonParser;
    /**
     * Set once the first manager configuration finishes its assistant loop, and never reset;
     * getOrCreateContact reads it to decide whether to request photos.
     */
    private boolean managerConfigured = false;

	public ManagerAssistantProxy(FrameworkSession frameworkSession, ServiceFactory serviceFactory,
			ServiceRegistry serviceRegistry, AppServices jsonService) {
		this.remoteService = serviceFactory.createHttpService(frameworkSession, serviceRegistry, MyIcContext.getInfrastructure().getHttpClientFactory());
		this.listeners = new ArrayList<ManagerAssistantListener>();
		this.jsonParser = jsonService;
		
		MyIcContext.getConfiguration().getDataNetworkMonitor().addStateListener(new StateListener() {
			
			@Override
			public void onBusyChanged(boolean isBusy) {
				// Each time the data network reports busy, all states are fetched again; before
				// configuration, updateStates returns at once.
				if (isBusy) {
					updateStates();
				}
			}

			@Override
			public void onEnabledChanged(boolean isEnabled) {
				
			}
		});
	}
	

	/**
	 * Asks the server for one login's absence. On success the value goes through
	 * setAbsenceByLogin: an assistant sets its own flag, and a manager finds the assistant with
	 * that login. Listeners are then notified. A failed request or a parse error is only logged,
	 * and listeners are not told.
	 */
	private void fetchAssistantAbsence(final String loginName) {

		remoteService.getHttpStatus(loginName, new ResultCallback<RestResponse>() {
			
			@Override
			public void onResult(ServiceResult<RestResponse> serviceResult) {
            	    if (serviceResult.hasException()) {
            	    	LoggerHolder.getLogger().debug(TAG, ">getAssistantAbsence - GET REST Request Failed");
            	    	
            	    } else {
            	    	LoggerHolder.getLogger().debug(TAG, ">getAssistantAbsence - GET REST Request SUCCESS");
    					try {
							
    						RestResponse response = serviceResult.getData();
    						JsonParser parser = response.getParser();	
    						currentUser.setAbsenceByLogin(loginName, parser.getBoolean("absence"));
    						notifyChangedListeners();
    					
    					} catch (Exception e) {
    						LoggerHolder.getLogger().error(TAG, ">getAssistantAbsence - parsing error: ", e);
    					}
            	    }
			}
		});
	}
	
	/**
	 * Requests the filter states as seen by an assistant; the reply goes through the same
	 * applyFilterStates path as the manager's request.
	 */
	private void fetchAssistantFilterState() {
		
		remoteService.cancelRequests(new ResultCallback<RestResponse>() {
			
			@Override
			public void onResult(ServiceResult<RestResponse> serviceResult) {
            	    if (serviceResult.hasException()) {
            	    	LoggerHolder.getLogger().debug(TAG, ">getAssistantFilterState - GET REST Request Failed");
            	    	
            	    } else {
            	    	LoggerHolder.getLogger().debug(TAG, ">getAssistantFilterState - GET REST Request SUCCESS");
            	    	applyFilterStates(serviceResult);
            	    }
			}
		});
	}

	/**
	 * Manager counterpart of fetchAssistantFilterState, sharing applyFilterStates.
	 */
	private void fetchManagerFilterState() {
		remoteService.getHttpSession(new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> serviceResult) {
            	    if (serviceResult.hasException()) {
            	    	LoggerHolder.getLogger().debug(TAG, ">getManagerFilterState - GET REST Request Failed");
            	    	
            	    } else {
            	    	LoggerHolder.getLogger().debug(TAG, ">getManagerFilterState - GET REST Request SUCCESS");
            	    	applyFilterStates(serviceResult);
            	    }
			}
		});
	}


	@Override
	public void addListener(ManagerAssistantListener listener) {
		// Duplicates are ignored, so a listener registered twice is notified once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	private void notifyFilterSetFailedListeners() {
		LoggerHolder.getLogger().debug(TAG, ">notifyManagerAssistantSetFilterFailed");
		// Iterating over an array copy lets a listener add or remove listeners inside its callback
		// without a ConcurrentModificationException.
		for (ManagerAssistantListener listener : listeners.toArray(new ManagerAssistantListener[listeners.size()])) {
			listener.onSetFilterFailed();
		}
	}

	private void notifyChangedListeners() {
		LoggerHolder.getLogger().debug(TAG, ">notifyManagerAssistantChanged");
		for (ManagerAssistantListener listener : listeners.toArray(new ManagerAssistantListener[listeners.size()])) {
			listener.onChanged();
		}
	}

	private void setAssistantAbsence(boolean absence){
		LoggerHolder.getLogger().info(TAG, "setAssistantAbsence to "+ absence);
		
		remoteService.setHttpEnabled(absence, new ResultCallback<RestResponse>() {
			
			@Override
			public void onResult(ServiceResult<RestResponse> serviceResult) {
            	    if (serviceResult.hasException()) {
            	    	LoggerHolder.getLogger().debug(TAG, ">setAssistantAbsence - GET REST Request Failed");
            	    	
            	    } else {
            	    	LoggerHolder.getLogger().debug(TAG, ">setAssistantAbsence - GET REST Request SUCCESS");
            	    }
			}
		});
	}

	/**
	 * Builds an AssistantUser for the logged-in login with an empty phone number and names, then
	 * one ManagerUser for each managers entry, each with its supervisedFilters. A missing field or
	 * an unknown filter type throws and is caught below. That skips updateStates and leaves
	 * currentUser partly filled.
	 */
	private void parseAssistantInfo(JsonParser userConfig) {
		try {
			currentUser = new AssistantUser(MyIcContext.getInfrastructure().getUser().getIcsLogin(),"", "", "");

		    int managerCount = userConfig.getArraySize("managers");
	        for (int j = 0; j < managerCount; j++) {
	            JsonParser manager = userConfig.getObjectAtIndex("managers", j);            
	            String loginName = manager.getObject("id").getString("loginName");
	            String phoneNumber = manager.getObject("id").getString("phoneNumber");
	            String firstName = manager.getString("firstName");
	            String lastName = manager.getString("lastName");
	            int key = manager.getInt("key");
				ManagerUser managerUser = new ManagerUser(loginName, phoneNumber, firstName, lastName);	
	            int filterCount = manager.getArraySize("supervisedFilters");
	            for (int k = 0; k < filterCount; k++) {
	                JsonParser filter = manager.getObjectAtIndex("supervisedFilters", k);
	                int filterKey = filter.getInt("key");
	                String filterLabel = filter.getString("label");
	                String filterType = filter.getString("type");
	                Filter filterObject = new Filter(filterKey, filterType, filterLabel);
	                managerUser.addFilter(filterKey, filterObject);
	            }
	            this.currentUser.addSubordinate(key, managerUser);
	        }
	        updateStates();
		} catch (Exception e) {
			LoggerHolder.getLogger().error("ManagerAssistantProxy", ">setAssistantInfo - parsing error: ", e);
		}
	}

	/**
	 * Reads the list array of key/state/assigned objects and passes each one to
	 * currentUser.updateFilterState. Because the notification sits inside the try, a bad entry
	 * ends the loop after the earlier entries were applied, and no onChanged is sent.
	 */
	private void applyFilterStates(ServiceResult<RestResponse> serviceResult) {
		try {
			
			RestResponse response = serviceResult.getData();
			JsonParser parser = response.getParser();	
			int filterCount = parser.getArraySize("list");
	        for (int j = 0; j < filterCount; j++) { 
		        JsonParser filter = parser.getObjectAtIndex("list", j);
		        int key = filter.getInt("key");
		        String state = filter.getString("state");
		        String assignee = filter.getString("assigned");
		        
				currentUser.updateFilterState(key, state, assignee);
	        }
	        notifyChangedListeners();
		} catch (Exception e) {
			LoggerHolder.getLogger().error("ManagerAssistantProxy", ">getAssistantFilterState - parsing error: ", e);
		}
	}

    /**
     * Manager counterpart of parseAssistantInfo: assistants become AssistantUser subordinates,
     * each also ensured in the business contacts cache, and the top-level filters become the
     * manager's own filters.
     */
    private void parseManagerInfo(JsonParser configMA) {
        try {
            currentUser = new ManagerUser(MyIcContext.getInfrastructure().getUser().getIcsLogin(), "", "", "");

            int assistantCount = configMA.getArraySize("assistants");
            for (int j = 0; j < assistantCount; j++) {
                JsonParser assistant = configMA.getObjectAtIndex("assistants", j);
                String loginName = assistant.getObject("id").getString("loginName");
                String phoneNumber = assistant.getObject("id").getString("phoneNumber");
                String firstName = assistant.getString("firstName");
                String lastName = assistant.getString("lastName");
                int key = assistant.getInt("key");

                AssistantUser assistantUser = new AssistantUser(loginName, phoneNumber, firstName, lastName);

                this.currentUser.addSubordinate(key, assistantUser);

                // Runs before managerConfigured is set, so on the first manager parse each contact
                // without a photo gets a photo request.
                getOrCreateContact(phoneNumber, loginName);
            }
            
            managerConfigured = true;

            int filterCount = configMA.getArraySize("filters");
            for (int j = 0; j < filterCount; j++) { 
                JsonParser filter = configMA.getObjectAtIndex("filters", j);
                int key = filter.getInt("key");
                String label = filter.getString("label");
                String type = filter.getString("type");

                Filter filterUser = new Filter(key, type, label);
                
                this.currentUser.addFilter(key, filterUser);
            }
            updateStates();
        } catch (Exception e) {
            LoggerHolder.getLogger().error("ManagerAssistantProxy", ">setManagerInfo - parsing error: ", e);
        }
	}
	
	/**
	 * For a manager with two assistants this sends three requests: two absence lookups by
	 * assistant login and one manager filter-state request. An assistant sends two: its own
	 * absence and its filter states. Replies arrive later, in any order, through the callbacks.
	 */
	private void updateStates(){

    	if(currentUser == null) {
    		return;
    	}
    	
    	LoggerHolder.getLogger().debug(TAG, "updateStates()");
        if(this.currentUser.isManager()) {
        	
        	for (int key : this.currentUser.getAssistantKeys()) {
        		fetchAssistantAbsence(this.currentUser.getAssistant(key).getLoginName());
        	}
        	
        	fetchManagerFilterState();
        }else {
        	fetchAssistantAbsence(MyIcContext.getInfrastructure().getUser().getIcsLogin());
        	fetchAssistantFilterState();
        }
        
	}
	
    @Override
	public void setUserInfo(JsonParser configMA) {
    	LoggerHolder.getLogger().debug(TAG, "setUserInfo()");
    	
        try {
        	// A config that holds managers is treated as an assistant's even if it also holds
        	// assistants, because that key is checked first. With neither key, currentUser is left
        	// as it was.
        	if(configMA != null){
        		
        		LoggerHolder.getLogger().debug(TAG, "configManagerAssistant: " + configMA.toString());
        		if(configMA.get("managers") != null) {
        			LoggerHolder.getLogger().debug(TAG, "user is an assistant" );
        			parseAssistantInfo(configMA);
        	    } else if(configMA.get("assistants") != null) {
        	    	LoggerHolder.getLogger().debug(TAG, "user is a manager");
	            	parseManagerInfo(configMA);
        	    } else{
                	LoggerHolder.getLogger().debug(TAG, "M/A is not configured for the user");
        	    }
        	} else {
        		LoggerHolder.getLogger().debug(TAG, "M/A is not configured for the user");
        	}
        } catch (Exception e) {
            LoggerHolder.getLogger().error(TAG, ">getUserInfo - parsing error: ", e);
        }
    }
	
    @Override
    public void onStateChanged(EventMessage message) {
        // Pushed events are handled only for a configured manager or assistant. Otherwise the event
        // is dropped without notifying listeners.
        if(!isManager() && !isAssistant()){
        	return;
        }
        LoggerHolder.getLogger().debug(TAG, "Received onManagerAssistantStateChanged event");
        try {
	    	// The payload is parsed with the injected AppServices; malformed content throws and is
	    	// logged below.
	    	JsonParser response = jsonParser.createJSONParser(message.getContent());
        	// An error object means a filter change was refused: listeners get onSetFilterFailed
        	// and, unlike on every other path, no onChanged.
        	if(response.getObject("error") != null){
                JsonParser error = response.getObject("error");
                LoggerHolder.getLogger().warn(TAG, "Received onManagerAssistantStateChanged error: "+error.getString("description"));
                notifyFilterSetFailedListeners();
                return;
            }else if(response.getObject("filters") != null){
           		JsonParser filterList = response.getObject("filters");
	        	int filterCount = filterList.getArraySize("list");
	            for (int j = 0; j < filterCount; j++) { 
	                JsonParser filter = filterList.getObjectAtIndex("list", j);
	                int key = filter.getInt("key");
	                String state = filter.getString("state");
	                String assignee = filter.getString("assigned");
	                
	                currentUser.updateFilterState(key, state, assignee);
	            }
	        }
        	// A top-level absence belongs to the logged-in user and is applied by its login.
        	// Otherwise an assistants list sets absence for each assistant key through
        	// currentUser.setAbsence. The filter and absence sections are handled independently,
        	// so one event may carry both.
        	Boolean config = response.getBoolean("absence");
        	if(config != null){
	        	String absence = String.valueOf(config);
	        	currentUser.setAbsenceByLogin(MyIcContext.getInfrastructure().getUser().getIcsLogin(), Boolean.parseBoolean(absence));
	        } else if(response.getObject("assistants") != null){
	        	JsonParser assistantList = response.getObject("assistants");
            	int assistantCount = assistantList.getArraySize("list");
                for (int j = 0; j < assistantCount; j++) {
                	JsonParser assistantUser = assistantList.getObjectAtIndex("list", j);
                    int key = assistantUser.getInt("key");
                    Boolean absence = assistantUser.getBoolean("absence");
                    
                    currentUser.setAbsence(key, absence);
                }
            }
            LoggerHolder.getLogger().debug(TAG, "Received onManagerAssistantStateChanged event");
        } catch (Exception e) {
            LoggerHolder.getLogger().error(TAG, ">onManagerAssistantStateChanged - parsing error: ", e);
        }
        // Also reached after a parse error, so listeners hear onChanged even when the event was
        // only partly applied.
        notifyChangedListeners();
    }
	
	/**
	 * Looks up the business contacts cache by phone number. When no contact is found, it creates
	 * an unresolved contact with the number as an office number and the login as nickname, and
	 * adds it to the cache, so a later call with the same number returns that contact.
	 */
	@Override
	public IContact getOrCreateContact(String phoneNumber, String loginName) {
		IContact dialedContact = null;
		dialedContact = MyIcContext.getConfiguration().getBusinessContactsCache().findByNumber(phoneNumber);

		if (dialedContact == null) {
			dialedContact = MyIcContext.getContactManager().createUnresolvedContact();
			dialedContact.addPhoneNumber(phoneNumber, PhoneNumber.PhoneNumberType.OFFICE);
			dialedContact.setNickName(loginName);
			
			MyIcContext.getConfiguration().getBusinessContactsCache().add(dialedContact);
		}

        // Request the contact photo only while the manager configuration is still being loaded
        if ( !managerConfigured && dialedContact.getPhoto() == null){
        	MyIcContext.getInfrastructure().getContactManager().ensureContactPhoto(dialedContact, false);
        }
		
		return dialedContact;
	}

	@Override
	public void removeListener(ManagerAssistantListener listener) {
		listeners.remove(listener);
	}

	@Override
	public ManagerAssistantUser getCurrentUser() {
		return currentUser;
	}

	@Override
	public boolean isManager() {
		// False before any configuration, since currentUser is null.
		return currentUser != null && currentUser.isManager(); 
	}
	
	@Override
	public boolean isAssistant() {
		return currentUser != null && currentUser.isAssistant(); 
	}
	
	/**
	 * On failure, both the listeners' onSetFilterFailed and the callback's onFailure run. On
	 * success, only onSuccess runs, and the local model is not changed here.
	 */
	@Override
	public void setManagerFilterState(int key, String state, final FilterStateCallback callback) {
		remoteService.postHttp(key, state, new ResultCallback<RestResponse>() {
			
			@Override
			public void onResult(ServiceResult<RestResponse> serviceResult) {
           	    if (serviceResult.hasException()) {
            	  	LoggerHolder.getLogger().debug(TAG, ">setManagerFilterState - GET REST Request Failed");
           	    	notifyFilterSetFailedListeners();
           	    	callback.onFailure();
           	    } else {
           	    	LoggerHolder.getLogger().debug(TAG, ">setManagerFilterState - GET REST Request SUCCESS");
           	    	callback.onSuccess();
           	    }
			}
		});
	}
}
