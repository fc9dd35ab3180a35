/*
 * Client for a user-profile SOAP endpoint with three operations: fetch profile attributes, fetch
 * rights, and update attributes. Each public method builds a task holding its arguments and starts
 * it. The task's perform builds a request with the session id and login name as parameters, adds
 * any list, invokes the service and parses the first body child into the matching response type.
 * That response is stored in result, and the typed callback's onSuccess casts it and hands it to a
 * method the caller overrides.
 */
package com.lorrero.ice_ws.services.icsuserprofile;

import com.neurospeech.wsclient.TypedSoapCallback;
import com.neurospeech.wsclient.SoapTask;
import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class IcsUserProfileService 
															extends SoapService
{
	/**
	 * Every request made through this instance goes to this one relative service path.
	 */
	public IcsUserProfileService(){
		setUrl("/api/services/IcsUserProfile");
	}
	
	

	/**
	 * The work is handed to a GetProfileTask through start, and the reply reaches callback instead
	 * of being returned; attributeName is appended under the "attributeName" key with the "string"
	 * item type.
	 */
	public void getProfile(String fwSessionId , String loginName , java.util.Vector<String > attributeName , GetProfileCallback callback){
		(new GetProfileTask(fwSessionId, loginName, attributeName, callback)).start();
	}


	public void getRights(String fwSessionId , String loginName , GetRightsCallback callback){
		(new GetRightsTask(fwSessionId, loginName, callback)).start();
	}


	public void updateProfile(String fwSessionId , String loginName , java.util.Vector<Attribute > attribute , UpdateProfileCallback callback){
		(new UpdateProfileTask(fwSessionId, loginName, attribute, callback)).start();
	}



	/**
	 * Callers subclass this and override onProfileReceived; onSuccess is final, so the cast to
	 * GetProfileResponse happens on every success, and the response is null when the reply body
	 * has no first child.
	 */
	public class GetProfileCallback extends TypedSoapCallback{
		@Override
		protected final void onSuccess(){
			this.onProfileReceived((GetProfileResponse)result);
		}

		protected void onProfileReceived(GetProfileResponse response){
		}
	}
	
	/**
	 * Callers override onRightsReceived; the cast in the final onSuccess fixes the result type to
	 * GetRightsResponse.
	 */
	public class GetRightsCallback extends TypedSoapCallback{
		@Override
		protected final void onSuccess(){
			this.onRightsReceived((GetRightsResponse)result);
		}

		protected void onRightsReceived(GetRightsResponse response){
		}
	}
	
	/**
	 * Callers override onUpdateProfileReceived; the cast in the final onSuccess fixes the result
	 * type to UpdateProfileResponse.
	 */
	public class UpdateProfileCallback extends TypedSoapCallback{
		@Override
		protected final void onSuccess(){
			this.onUpdateProfileReceived((UpdateProfileResponse)result);
		}

		protected void onUpdateProfileReceived(UpdateProfileResponse response){
		}
	}
	
	
	/**
	 * Keeps the call arguments until perform builds the request from them.
	 */
	class GetProfileTask
		extends SoapTask
	{


	    String fwSessionId;
	    String loginName;
	    java.util.Vector<String > attributeName;

		GetProfileTask(String fwSessionId, String loginName,
				java.util.Vector<String> attributeName, GetProfileCallback callback) {
			super(callback);

	        this.fwSessionId = fwSessionId;
	        this.loginName = loginName;
	        this.attributeName = attributeName;
		}
		
		@Override
		public void perform() throws Exception {
			// Parameters go onto session.operation in this order: session id, login name, then the
			// attribute name list.
			SoapMessage session = IcsUserProfileService.this.newRequest("getProfileRequest", "http://www.alcatel-lucent.com/wsp/ns/2012/09/29/ics/userProfileServiceSchema", "getProfileRequest", null);
			
			Element parent = session.operation;

			
			IcsUserProfileService.this.addParameter(parent, "fwSessionId", fwSessionId);

			
			IcsUserProfileService.this.addParameter(parent, "loginName", loginName);

			DomHelper.appendList(parent, "attributeName", "string", attributeName);
			
			// A null first child gives a null result, because fromElement maps null to null.
			Element e = (Element)IcsUserProfileService.this.invoke(session).body.getFirstChild();
			result = GetProfileResponse.fromElement(e);
		}
	}
	
	
	class GetRightsTask
	extends SoapTask
{


    String fwSessionId;
    String loginName;

	GetRightsTask(String fwSessionId, String loginName,GetRightsCallback callback) {
		super(callback);

        this.fwSessionId = fwSessionId;
        this.loginName = loginName;
	}
	
	@Override
	public void perform() throws Exception {
		SoapMessage session = IcsUserProfileService.this.newRequest("getRightsRequest", "http://www.alcatel-lucent.com/wsp/ns/2012/09/29/ics/userProfileServiceSchema", "getRightsRequest", null);
		
		Element parent = session.operation;

		
		IcsUserProfileService.this.addParameter(parent, "fwSessionId", fwSessionId);

		
		IcsUserProfileService.this.addParameter(parent, "loginName", loginName);

		// The first child of the reply body is taken as the rights response; as with fromElement
		// elsewhere, a null child gives a null result.
		Element e = (Element)IcsUserProfileService.this.invoke(session).body.getFirstChild();
		result = GetRightsResponse.fromElement(e);
	}
}

/**
 * Sends the Attribute pairs to update. The reply is read as UpdateProfileResponse, which carries
 * attribute names.
 */
class UpdateProfileTask
extends SoapTask
{


    String fwSessionId;
    String loginName;
    java.util.Vector<Attribute> attribute;

	UpdateProfileTask(String fwSessionId, String loginName,java.util.Vector<Attribute> attribute ,UpdateProfileCallback callback) {
		super(callback);

        this.fwSessionId = fwSessionId;
        this.loginName = loginName;
        this.attribute = attribute;
	}
	
	@Override
	public void perform() throws Exception {
		SoapMessage session = IcsUserProfileService.this.newRequest("updateProfileRequest", "http://www.alcatel-lucent.com/wsp/ns/2012/09/29/ics/userProfileServiceSchema", "updateProfileRequest", null);
		
		Element parent = session.operation;

		
		IcsUserProfileService.this.addParameter(parent, "fwSessionId", fwSessionId);

		
		IcsUserProfileService.this.addParameter(parent, "loginName", loginName);

		// Each Attribute goes under "attribute" with no item type, unlike the string list sent by
		// GetProfileTask.
		DomHelper.appendList(parent, "attribute", null, attribute);
		
		Element e = (Element)IcsUserProfileService.this.invoke(session).body.getFirstChild();
		result = UpdateProfileResponse.fromElement(e);
	}
}
	
	
	
	
}
