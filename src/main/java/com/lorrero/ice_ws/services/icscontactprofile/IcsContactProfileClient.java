/*
 * Sends the getContactProfile SOAP operation and passes the parsed response to a handler supplied
 * by the caller. getContactProfile packs its arguments into a GetContactProfileCall task and
 * starts it. The task's perform builds the request with fwSessionId, contactId entries and mask,
 * invokes it, and parses the first child of the returned body into a GetContactProfileResponse
 * stored in result. ProfileResponseHandler turns the generic success callback into a typed
 * onResponse call.
 */
package com.lorrero.ice_ws.services.icscontactprofile;

import com.neurospeech.wsclient.TypedSoapCallback;
import com.neurospeech.wsclient.SoapTask;
import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Exposes one operation, getContactProfile. The relative service path is passed to setUrl once, in the
 * constructor.
 */
public class IcsContactProfileClient extends SoapService  {
	public IcsContactProfileClient() {
		super();
		setUrl("/api/services/IcsContactProfile");
	}

	/**
	 * Holds the call arguments until perform() builds the request from them.
	 */
	class GetContactProfileCall extends SoapTask
	{

	        /**
	         * The arguments are held here untouched. The contactIds Vector is kept by reference,
	         * so changing it before perform runs changes what is sent.
	         */
	        String sessionId;
	        Vector<ContactId> contactIds;
	        ProfileMask mask;


		GetContactProfileCall(String sessionId, Vector<ContactId> contactIds, ProfileMask mask, ProfileResponseHandler handler) {
			super(handler);
		this.sessionId = sessionId;
	    	this.contactIds = contactIds;
	    	this.mask = mask;

		}

		@Override
		public void perform() throws Exception
		{
			SoapMessage soapRequest = IcsContactProfileClient.this.newRequest("getContactProfileRequest",
					"http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/contactprofileServiceSchema", "getContactProfileRequest", null);
			Element parameter = soapRequest.operation;
			IcsContactProfileClient.this.addParameter(parameter,"fwSessionId", sessionId);
			DomHelper.appendList(parameter, "contactId", null, contactIds);
			DomHelper.appendObject(parameter, "mask", null, mask);
			Element resultXml = IcsContactProfileClient.this.invoke(soapRequest).body;
			// the response element is the first child of the returned body
			resultXml = (Element)resultXml.getFirstChild();
			// If the body has no first child, the cast passes null and fromElement returns null,
			// so result is null. A first child that is text rather than an element makes the cast
			// throw ClassCastException.
			result = GetContactProfileResponse.fromElement(resultXml);
		}

	}

	public class ProfileResponseHandler extends TypedSoapCallback  {

	    @Override
	    protected final void onSuccess() {
	       onResponse((GetContactProfileResponse)result);
	    }

		/**
		 * Does nothing by default, so a caller must subclass the handler and override this method
		 * to receive the response.
		 */
		protected void onResponse(GetContactProfileResponse result)
		{

		}
	}



	/**
	 * Each call builds a new task, so argument fields are never shared between calls.
	 */
	public void getContactProfile(String sessionId, Vector<ContactId> contactIds, ProfileMask mask, IcsContactProfileClient.ProfileResponseHandler handler)
	{
		new GetContactProfileCall(sessionId, contactIds, mask, handler).start();
	}


}
