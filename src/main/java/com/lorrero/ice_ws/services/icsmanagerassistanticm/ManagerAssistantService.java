/*
 * Sends manager/assistant requests over SOAP. Each public method captures its arguments in a
 * SoapTask and starts it. The task's perform builds a request, adds each argument as a named
 * parameter, invokes the request and converts the first child of the reply body into a typed
 * response stored in result. The matching callback's onSuccess casts result and passes it to
 * onResponse, which subclasses override.
 */
package com.lorrero.ice_ws.services.icsmanagerassistanticm;

import com.neurospeech.wsclient.TypedSoapCallback;
import com.neurospeech.wsclient.SoapTask;
import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;

import org.w3c.dom.Element;

/**
 * Client for the manager/assistant endpoint. Each of the five operations pairs a call class, which
 * holds the arguments until perform runs, with a callback class that casts the result. Unlike the
 * locator service, it takes no client and does not override getHttpClient.
 */
public class ManagerAssistantService extends SoapService {

	/**
	 * Only the relative endpoint path is configured here.
	 */
	public ManagerAssistantService(){
		setUrl("/api/services/IcsManagerAssistant");
	}

    /**
     * Nothing is returned; the response reaches the caller only through the callback's onResponse.
     */
    public void getAssistants (String fwSessionId, String manager, GetAssistantsCallback callback) {
		new GetAssistantsCall (fwSessionId, manager, callback).start();	
	}

	class GetAssistantsCall extends SoapTask
	{
	   /**
	    * These fields hold the arguments from construction until perform reads them.
	    */
	   String fwSessionId;
	     String manager;

	    GetAssistantsCall(String fwSessionId, String manager, GetAssistantsCallback callback){
			super(callback);
			this.fwSessionId = fwSessionId;
	     this.manager = manager;
		}
		
		@Override
		public void perform() throws Exception {
			
		// setup method
			SoapMessage clm=ManagerAssistantService.this.newRequest("getAssistants", "http://www.alcatel-lucent.com/wsp/ns/2009/10/05/ics/managerAssistantService", "getAssistants", null);

	      // Parameters go under the message's operation element in the order they are added:
	      // fwSessionId, then manager.
	      Element el = clm.operation;
	      ManagerAssistantService.this.addParameter(el, "fwSessionId" , fwSessionId);
	      ManagerAssistantService.this.addParameter(el, "manager" , manager);

      			  	// The reply's first body child is taken as the response element, and a child
      			  	// that is not an Element makes this cast throw ClassCastException.
      			  	el = (Element) (ManagerAssistantService.this.invoke(clm).body.getFirstChild());
                // This uses fromElement, not parse. result is the SoapTask field that the callback
                // later casts.
                result =  GetAssistantsResponse.fromElement(el);
		}
	}

	public class GetAssistantsCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess(){
            // The cast matches the type that GetAssistantsCall.perform stores. onSuccess is final,
            // so subclasses can hook in only through onResponse.
            onResponse((GetAssistantsResponse ) result);
		}
	
		protected void onResponse(GetAssistantsResponse response){}
	}
    /**
     * Like getAssistants with the roles swapped: the assistant is the argument and the reply
     * becomes a GetManagersResponse.
     */
    public void getManagers (String fwSessionId, String assistant, GetManagersCallback callback) {
		new GetManagersCall (fwSessionId, assistant, callback).start();	
	}

	class GetManagersCall extends SoapTask
	{
	   String fwSessionId;
	     String assistant;

	    GetManagersCall(String fwSessionId, String assistant, GetManagersCallback callback){
			super(callback);
			this.fwSessionId = fwSessionId;
	     this.assistant = assistant;
		}
		
		@Override
		public void perform() throws Exception {
			
		// setup method
			SoapMessage clm=ManagerAssistantService.this.newRequest("getManagers", "http://www.alcatel-lucent.com/wsp/ns/2009/10/05/ics/managerAssistantService", "getManagers", null);

	      Element el = clm.operation;
	      ManagerAssistantService.this.addParameter(el, "fwSessionId" , fwSessionId);
	      // The parameter is named assistant here, not manager, which changes the request the
	      // service receives.
	      ManagerAssistantService.this.addParameter(el, "assistant" , assistant);

      			  	el = (Element) (ManagerAssistantService.this.invoke(clm).body.getFirstChild());
                // This must stay paired with the cast in GetManagersCallback.onSuccess, or that
                // cast throws ClassCastException.
                result =  GetManagersResponse.fromElement(el);
		}
	}

	public class GetManagersCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess(){
            onResponse((GetManagersResponse ) result);
		}
	
		protected void onResponse(GetManagersResponse response){}
	}
    /**
     * Takes the same arguments as getAssistants; only the operation name and the response type
     * differ.
     */
    public void getNotificationContexts (String fwSessionId, String manager, GetNotificationContextsCallback callback) {
		new GetNotificationContextsCall (fwSessionId, manager, callback).start();	
	}

	class GetNotificationContextsCall extends SoapTask
	{
	   String fwSessionId;
	     String manager;

	    GetNotificationContextsCall(String fwSessionId, String manager, GetNotificationContextsCallback callback){
			super(callback);
			this.fwSessionId = fwSessionId;
	     this.manager = manager;
		}
		
		@Override
		public void perform() throws Exception {
			
		// setup method
			SoapMessage clm=ManagerAssistantService.this.newRequest("getNotificationContexts", "http://www.alcatel-lucent.com/wsp/ns/2009/10/05/ics/managerAssistantService", "getNotificationContexts", null);

	      Element el = clm.operation;
	      ManagerAssistantService.this.addParameter(el, "fwSessionId" , fwSessionId);
	      ManagerAssistantService.this.addParameter(el, "manager" , manager);

      			  	el = (Element) (ManagerAssistantService.this.invoke(clm).body.getFirstChild());
                result =  GetNotificationContextsResponse.fromElement(el);
		}
	}

	public class GetNotificationContextsCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess(){
            onResponse((GetNotificationContextsResponse ) result);
		}
	
		protected void onResponse(GetNotificationContextsResponse response){}
	}
    /**
     * Uses the same argument list as getNotificationContexts, sends a getFilteringLevel request
     * and yields a GetFilteringLevelResponse.
     */
    public void getFilteringLevel (String fwSessionId, String manager, GetFilteringLevelCallback callback) {
		new GetFilteringLevelCall (fwSessionId, manager, callback).start();	
	}

	class GetFilteringLevelCall extends SoapTask
	{
	   String fwSessionId;
	     String manager;

	    GetFilteringLevelCall(String fwSessionId, String manager, GetFilteringLevelCallback callback){
			super(callback);
			this.fwSessionId = fwSessionId;
	     this.manager = manager;
		}
		
		@Override
		public void perform() throws Exception {
			
		// setup method
			SoapMessage clm=ManagerAssistantService.this.newRequest("getFilteringLevel", "http://www.alcatel-lucent.com/wsp/ns/2009/10/05/ics/managerAssistantService", "getFilteringLevel", null);

	      Element el = clm.operation;
	      ManagerAssistantService.this.addParameter(el, "fwSessionId" , fwSessionId);
	      ManagerAssistantService.this.addParameter(el, "manager" , manager);

      			  	el = (Element) (ManagerAssistantService.this.invoke(clm).body.getFirstChild());
                result =  GetFilteringLevelResponse.fromElement(el);
		}
	}

	public class GetFilteringLevelCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess(){
            onResponse((GetFilteringLevelResponse ) result);
		}
	
		protected void onResponse(GetFilteringLevelResponse response){}
	}
    /**
     * The only operation with four arguments; they are added to the request in the order
     * fwSessionId, manager, assistant, filteringLevel.
     */
    public void setFilteringLevel (String fwSessionId, String manager, String assistant, String filteringLevel, SetFilteringLevelCallback callback) {
		new SetFilteringLevelCall (fwSessionId, manager, assistant, filteringLevel, callback).start();	
	}

	class SetFilteringLevelCall extends SoapTask
	{
	   String fwSessionId;
	     String manager;
	     String assistant;
	     /**
	      * filteringLevel is sent as the caller's string, and this class does not check its value.
	      */
	     String filteringLevel;

	    SetFilteringLevelCall(String fwSessionId, String manager, String assistant, String filteringLevel, SetFilteringLevelCallback callback){
			super(callback);
			this.fwSessionId = fwSessionId;
	     this.manager = manager;
	     this.assistant = assistant;
	     this.filteringLevel = filteringLevel;
		}
		
		@Override
		public void perform() throws Exception {
			
		// setup method
			SoapMessage clm=ManagerAssistantService.this.newRequest("setFilteringLevel", "http://www.alcatel-lucent.com/wsp/ns/2009/10/05/ics/managerAssistantService", "setFilteringLevel", null);

	      Element el = clm.operation;
	      ManagerAssistantService.this.addParameter(el, "fwSessionId" , fwSessionId);
	      ManagerAssistantService.this.addParameter(el, "manager" , manager);
	      ManagerAssistantService.this.addParameter(el, "assistant" , assistant);
	      ManagerAssistantService.this.addParameter(el, "filteringLevel" , filteringLevel);

      			  	el = (Element) (ManagerAssistantService.this.invoke(clm).body.getFirstChild());
                // The reply is still converted to a typed response, which
                // SetFilteringLevelCallback casts.
                result =  SetFilteringLevelResponse.fromElement(el);
		}
	}

	public class SetFilteringLevelCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess(){
            onResponse((SetFilteringLevelResponse ) result);
		}
	
		/**
		 * Override this to react to completion; the default ignores the response.
		 */
		protected void onResponse(SetFilteringLevelResponse response){}
	}
}
