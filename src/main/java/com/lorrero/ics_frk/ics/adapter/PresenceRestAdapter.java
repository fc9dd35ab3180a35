/*
 * Implements PresenceService over a REST endpoint. getPresences splits the requested contacts into
 * two comma-joined lists, IM ids and phone numbers, puts them in the query of a GET on the
 * presence base URL, and parses the reply asynchronously. Each JSON contact becomes a
 * PresenceEntry in parsePresence, which takes its contact id from matchContactId, checked against
 * the same two lists, and derives a PresenceState from the contact's typed presence values. The
 * caller's callback gets a ServiceResult through notifyPresenceList holding either the full list
 * or a single error.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.PresenceService;
import app.services.JsonParser;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.icspresence.ContactId;
import com.lorrero.ice_ws.services.icspresence.ContactIdType;
import com.lorrero.ice_ws.services.icspresence.ImPresence;
import com.lorrero.ice_ws.types.CalendarPresenceType;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.RestAsyncRequest;
import com.lorrero.ics_frk.http.RestResponse;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.presence.CalendarPresenceInfo;
import com.lorrero.ics_frk.proxy.presence.PresenceEntry;
import com.lorrero.myic.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class PresenceRestAdapter implements PresenceService {
	
	private static final String LOG_TAG = "IcsPresenceServiceRESTAdapter";
	
	/**
	 * Values of the "type" field of a presence item (im, basic, phone, calendar), and the im,
	 * basic and phone values that parsePresence maps to a PresenceState.
	 */
	private static final String IM_TYPE = "im";
	private static final String ONLINE_TYPE = "online";
	private static final String OFFLINE_TYPE = "offline";			
	private static final String BASIC_TYPE = "basic";
	private static final String BUSY_TYPE = "busy";		
	private static final String BE_RIGHT_BACK_TYPE = "be-right-back";
	private static final String APPEAR_OFFLINE_TYPE = "appear-offline";
	private static final String PHONE_TYPE = "phone";
	private static final String ON_THE_PHONE_TYPE = "on-the-phone";	
	private static final String CALENDAR_TYPE = "calendar";	

	private final FrameworkSession      serviceContext;
	
    /**
     * Asked for the presence URL on every request rather than once at construction.
     */
    private final ServiceRegistry     serviceUrlResolver;

	private final IMyicHttpClientFactory httpClientFactory;
	
	private final IDeviceIdentity       actionExecutor;
	
	public PresenceRestAdapter(FrameworkSession ctx, ServiceRegistry resolver,
		                      IMyicHttpClientFactory fact, IDeviceIdentity exec) {

		serviceContext     = ctx;
		serviceUrlResolver = resolver;
		httpClientFactory  = fact;
		actionExecutor     = exec;
	}
			
    /**
     * Returns the IM id if it occurs in the requested IM list, else the phone number if it occurs
     * in the requested phone list, else "". The IM id wins when both occur. The check compares
     * whole entries of the comma-joined lists, e.g. "b2" occurs in "a1,b2" but "b" does not.
     */
    private String matchContactId(JsonParser node, StringBuilder imIds, StringBuilder phoneNbrs) throws Exception { 
    	
    	// A contact with no party, or a party with no id, also gets the empty contact id.
    	JsonParser party = node.getObject("party");
    	String imId,phoneNumber;
    		
    	if ( party != null ) {

    		JsonParser id = party.getObject("id");
    		if(id != null) {
    			
				imId        = id.getString("instantMessagingId");
				phoneNumber = id.getString("phoneNumber");
    			
    			// Padding both sides with commas lets the first and last entries match whole: for
    			// imIds "a1,b2" and imId "a1", ",a1," is found at index 0 of ",a1,b2,".
    			if(!StringUtils.isEmpty(imId) && ("," + imIds + ",").indexOf("," + imId + ",") != -1) {
    				return imId;
    			}
    			
    			if(!StringUtils.isEmpty(phoneNumber) && ("," + phoneNbrs + ",").indexOf("," + phoneNumber + ",") != -1) {
    				return phoneNumber;
    			}   			
    		}
    	}   	
    	return "";
    }
	
    
	/**
	 * With no registered URL the base is "", so request URLs then begin with the path, e.g.
	 * "/contacts?".
	 */
	private String getPresenceBaseUrl() {
		String baseUrl = serviceUrlResolver.getServiceUrl(IcsServiceTag.ICS_PRESENCE_REST);
		if (baseUrl == null) {
			baseUrl = "";
		}
		return baseUrl;
	}
    

    
    /**
     * Keeps the last value seen for each of the im, basic and phone types, since a later item of
     * the same type overwrites an earlier one, and ignores items of any other type. A calendar
     * item yields a CalendarPresenceInfo whose end date is null when calendarInfos is absent.
     */
    private PresenceEntry parsePresence(JsonParser node, StringBuilder imIds, StringBuilder phoneNbrs) throws Exception {
    	ImPresence imPresence = new ImPresence();    	
    	String imType = null,basicType = null,phoneType = null;
    	CalendarPresenceInfo myCalendarPresenceInfo = null;
    	
    	imPresence.setContactId(matchContactId(node,imIds,phoneNbrs));

		// With no presence items the state stays UNKNOWN and the calendar info stays null.
		int size = node.getArraySize("presences");
		
    	for(int a=0; a <size; a++) {
    		
    		String value,type;
    		JsonParser presence = node.getObjectAtIndex("presences",a);
    		
    		type  = presence.getString("type");
    		value = presence.getString("value");
    		    		
    		if(IM_TYPE.equals(type)) {
    			imType = value;
    		} else if(BASIC_TYPE.equals(type)){
    			basicType = value;
    		} else if(PHONE_TYPE.equals(type)) {
    			phoneType = value;
    		} else if(CALENDAR_TYPE.equals(type)) {
    			CalendarPresenceType myCalendarPresenceType = CalendarPresenceType.fromLabel(value);
    			JsonParser calendarInfos = presence.getObject("calendarInfos");
    			Date endDate = null;
    			if(calendarInfos != null){
    				endDate = calendarInfos.getDate("endDate");
    			}    		
    			myCalendarPresenceInfo = new CalendarPresenceInfo(myCalendarPresenceType,endDate);   		
    		}
    	}
    	
    	// UNKNOWN remains when the phone value is not on-the-phone and the im value is neither
    	// online nor offline, including when it is missing.
    	imPresence.setImPresence(PresenceState.UNKNOWN.toString());
    	
    	// The phone state outranks the IM state: im "offline" with phone "on-the-phone" still
    	// gives ON_THE_PHONE.
    	if(ON_THE_PHONE_TYPE.equals(phoneType)) {
			imPresence.setImPresence(PresenceState.ON_THE_PHONE.toString());
		} else {
    		if(OFFLINE_TYPE.equals(imType)) {
        		imPresence.setImPresence(PresenceState.OFFLINE.toString());
        	} else if(ONLINE_TYPE.equals(imType)) {
        		// The basic value only refines an online IM state: online with "busy" gives BUSY,
        		// online with "appear-offline" gives OFFLINE, and online with any other or no
        		// basic value gives ONLINE.
        		if(APPEAR_OFFLINE_TYPE.equals(basicType)) {
        			imPresence.setImPresence(PresenceState.OFFLINE.toString());
        		}else if(BUSY_TYPE.equals(basicType)) {
        			imPresence.setImPresence(PresenceState.BUSY.toString());
        		}else if(BE_RIGHT_BACK_TYPE.equals(basicType)) {
        			imPresence.setImPresence(PresenceState.BE_RIGHT_BACK.toString());
        		}else {
        			imPresence.setImPresence(PresenceState.ONLINE.toString());
        		}
        	}
    	}   	
    	
    	return new PresenceEntry(imPresence, myCalendarPresenceInfo);
    }
		
	
	/**
	 * Callers in this class pass either an error with a null list or a null error with the list.
	 */
	protected void notifyPresenceList(final ResultCallback<List<PresenceEntry>> callback, IcsServiceException error, List<PresenceEntry> locations) {
		ServiceResult<List<PresenceEntry>> res = new ServiceResult<List<PresenceEntry>>(error, locations);
		callback.onResult(res);
	}

	/**
	 * Same tag that getPresenceBaseUrl uses to look up the presence URL.
	 */
	@Override
	public IcsServiceTag getTag() {
		return IcsServiceTag.ICS_PRESENCE_REST;
	}
	
	
	/**
	 * Contacts whose type is neither a phone number nor a collaboration id go into neither list
	 * and so are not queried. A comma is written only between entries, giving e.g. "a1,b2".
	 */
	@Override
	public void getPresences(String userId, Set<ContactId> contacts, final ResultCallback<List<PresenceEntry>> callback) {
    	StringBuilder imIds  = new StringBuilder();
    	StringBuilder phoneNbrs = new StringBuilder();

    	for (ContactId id : contacts) {

    		if (id.getType().equals(ContactIdType.PHONE_NUMBER.toString())) {

    			if(phoneNbrs.length() > 0){
    				phoneNbrs.append(",");
    			}
    			
    			phoneNbrs.append(id.getValue());
    			
    		} else if (id.getType().equals(ContactIdType.COLLABORATION_ID.toString())) {
    			
    			if(imIds.length() > 0){
    				imIds.append(",");
    			}
    			
    			imIds.append(id.getValue());
    		} 
    	}
    	
		RestAsyncRequest restReq = new RestAsyncRequest(serviceContext, httpClientFactory, actionExecutor);
		
		// For IM id "a1" and phone number "123" the URL becomes base + "/contacts?imIds=" +
		// encoded "a1" + "&phoneNumbers=" + encoded "123". With both lists empty it ends at
		// "/contacts?".
		StringBuilder urlBuild = new StringBuilder(getPresenceBaseUrl());
		urlBuild.append( "/contacts?");
		
		if(imIds.length() > 0){
			urlBuild.append("imIds=");
			urlBuild.append(StringUtils.urlEncode(imIds.toString()));
			
			if(phoneNbrs.length() > 0){
				urlBuild.append("&");
			}
		}
		
		if(phoneNbrs.length() > 0){			
			urlBuild.append("phoneNumbers=");
			urlBuild.append(StringUtils.urlEncode(phoneNbrs.toString()));
		}

		// The callback reuses the imIds and phoneNbrs builders, so replies are matched against the
		// same lists that were sent.
		restReq.get(urlBuild.toString(), new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result) {
				if (result.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG, "Impossible to retrieve REST Presence");
					notifyPresenceList(callback, result.getException(), null);
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "Retrieve REST Presence SUCCESS");
					List<PresenceEntry> imList = new ArrayList<PresenceEntry>();
					try{
						JsonParser node = result.getData().getParser();
						// An empty contacts array yields an empty list and a null error.
						for(int i=0;i<node.getArraySize("contacts");i++){
				        	JsonParser contact = node.getObjectAtIndex("contacts",i);
				        	imList.add(parsePresence(contact, imIds, phoneNbrs));
				        }
						notifyPresenceList(callback, null, imList);
					}catch (Exception e) {
						LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing REST Presence", e);
						notifyPresenceList(callback, new IcsServiceException(e), null);
					}
				}
			}
		});		
	}	
}
