/*
 * Client for one SOAP operation that fetches an event summary for a session id and a login name.
 * getEventSummary wraps the arguments and the listener in a GetEventSummaryCall and starts it.
 * That task's perform builds the request on the enclosing service, sends it with invoke, and
 * parses the first child of the response body into a GetEventSummaryResponse stored in result.
 * EventSummaryListener's onSuccess casts its result to that type and passes it to onResponse.
 */
package com.lorrero.ice_ws.services.icseventsummary;

import com.neurospeech.wsclient.TypedSoapCallback;
import com.neurospeech.wsclient.SoapTask;
import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;

import org.w3c.dom.Element;

public class EventSummaryService extends SoapService {

    public EventSummaryService()  {
      // The URL is a path with no host part; only the path is set here.
      setUrl( "/api/services/IcsEventSummary" );
    }

    /**
     * Holds the two request arguments until perform builds the request from them.
     */
    class GetEventSummaryCall extends SoapTask {

      String fwSessionId;
      String loginName;

      GetEventSummaryCall( String fwSessionId, String loginName, EventSummaryListener listener ) {
        super( listener );
        this.fwSessionId = fwSessionId;
        this.loginName = loginName;
      }

      @Override
      public void perform() throws Exception {
         SoapMessage soapRequest =  EventSummaryService.this.newRequest(
           "getEventSummaryRequest",
           "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/eventSummaryServiceSchema",
           "getEventSummaryRequest",
           null );
         Element xml = soapRequest.operation;
         EventSummaryService.this.addParameter( xml, "fwSessionId", this.fwSessionId );
        EventSummaryService.this.addParameter( xml, "loginName", this.loginName );
         // Only the first child of the body is parsed. If it is null, fromElement returns null and
         // result becomes null.
         Element result = ( Element ) EventSummaryService.this.invoke( soapRequest ).body.getFirstChild();
        this.result = GetEventSummaryResponse.fromElement( result );
      }

    }

    /**
     * Inner class, so it can only be created through a service instance. onSuccess is final; subclasses
     * override onResponse instead.
     */
    public class EventSummaryListener extends TypedSoapCallback {

        @Override
        protected final void onSuccess() {
          // The cast holds only while result is a GetEventSummaryResponse or null, and a null
          // result reaches onResponse as null.
          onResponse( (GetEventSummaryResponse)result );
        }

        /**
         * The default body is empty, so a listener that does not override it ignores the response.
         */
        protected void onResponse( GetEventSummaryResponse result ) {}
    }

    public void getEventSummary( String fwSessionId, String loginName, EventSummaryListener listener ) {
        new GetEventSummaryCall( fwSessionId, loginName, listener ).start();
      }

}
