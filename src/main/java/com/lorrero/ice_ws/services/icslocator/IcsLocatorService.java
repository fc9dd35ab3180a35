package com.lorrero.ice_ws.services.icslocator;

import com.neurospeech.wsclient.IHttpClient;
import com.neurospeech.wsclient.TypedSoapCallback;
import com.neurospeech.wsclient.SoapTask;
import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

/**
 * Client for the locator endpoint. Every request goes through the client handed to the
 * constructor, which getHttpClient returns unchanged.
 */
public class IcsLocatorService extends SoapService {

	private final IHttpClient client;
	public IcsLocatorService(IHttpClient client){
		setUrl("/api/services/IcsLocator");
		this.client = client;
	}
	@Override
	protected IHttpClient getHttpClient() {
		return client;
	}

    /**
     * Returns nothing. The response reaches the caller only through callback.onResponse.
     */
    public void getServicesLocation (Requester requester, String requesterDeviceType, String version, Tags tags, GetServicesLocationCallback callback) {
		new GetServicesLocationCall (requester, requesterDeviceType, version, tags, callback).start();	
	}

	class GetServicesLocationCall extends SoapTask
	{
	   Requester requester;
	     String requesterDeviceType;
	     String version;
	     Tags tags;

	    GetServicesLocationCall(Requester requester, String requesterDeviceType, String version, Tags tags, GetServicesLocationCallback callback){
			super(callback);
			this.requester = requester;
	     this.requesterDeviceType = requesterDeviceType;
	     this.version = version;
	     this.tags = tags;
		}
		
		@Override
		public void perform() throws Exception {
			
		// setup method
			SoapMessage clm=IcsLocatorService.this.newRequest("getServicesLocationRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/locatorServiceSchema", "getServicesLocationRequest", null);

	      // Children go into the request element in this order: requester, requesterDeviceType,
	      // version, tags.
	      Element el = clm.operation;
	      DomHelper.appendObject(el, "requester", null, requester);
	      IcsLocatorService.this.addParameter(el, "requesterDeviceType" , requesterDeviceType);
	      IcsLocatorService.this.addParameter(el, "version" , version);
	      DomHelper.appendObject(el, "tags", null, tags);

      			  	// The response is the first child of invoke(clm).body. A first child that is not an
      			  	// Element makes the cast throw ClassCastException. A missing child gives null,
      			  	// and parse then returns null.
      			  	el = (Element) (IcsLocatorService.this.invoke(clm).body.getFirstChild());
                result =  GetServicesLocationResponse.parse(el);
		}
	}

	public class GetServicesLocationCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess(){
            onResponse((GetServicesLocationResponse ) result);
		}
	
		protected void onResponse(GetServicesLocationResponse response){}
	}
}
