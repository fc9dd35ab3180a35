/*
 * Sends the same framework SOAP operations as IcsApiFrameworkClient2009 to the same service path,
 * except openFrameworkSession. Here the operation element names have no Request suffix and sit
 * under a different namespace. Every method follows the same build, invoke and parse steps, and
 * all methods except login send a fwSessionId.
 */
package com.lorrero.ice_ws.services.icsapiframework;

import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class IcsApiFrameworkClient2014 extends SoapService {
   public IcsApiFrameworkClient2014() {
      this.setUrl("/api/services/IcsApiFramework");
   }

   public ChangePasswordResponse changePassword(String sessionId, String oldPassword, String newPassword) throws Exception {
      // Uses the bare operation name where IcsApiFrameworkClient2009 uses changePasswordRequest.
      // The reply is still read by ChangePasswordResponse, so both clients share the response
      // classes.
      SoapMessage request = this.newRequest("changePassword", "http://www.alcatel-lucent.com/wsp/ns/2014/04/01/ics/apiframeworkService", "changePassword", null);
      Element body = request.operation;
      this.addParameter(body, "fwSessionId", sessionId);
      this.addParameter(body, "oldPassword", oldPassword);
      this.addParameter(body, "newPassword", newPassword);
      body = this.invoke(request).body;
      // A reply body with no children gives a null first child, so the method returns null.
      return ChangePasswordResponse.parseChangePasswordResponse((Element)body.getFirstChild());
   }

   public GetFrameworkAccountInfoResponse getFrameworkAccountInfo(String sessionId, UserId userId) throws Exception {
      SoapMessage request = this.newRequest("getFrameworkAccountInfo", "http://www.alcatel-lucent.com/wsp/ns/2014/04/01/ics/apiframeworkService", "getFrameworkAccountInfo", null);
      Element body = request.operation;
      this.addParameter(body, "fwSessionId", sessionId);
      // userId is written as a nested object with value and type children, as in the other client.
      DomHelper.appendObject(body, "userId", null, userId);
      body = this.invoke(request).body;
      return GetFrameworkAccountInfoResponse.parseGetFrameworkAccountInfoResponse((Element)body.getFirstChild());
   }

   /**
    * The only call without a session id. LoginResponse reads fwSessionId, the element name the
    * other methods send their sessionId under.
    */
   public LoginResponse login(String loginName, String password, String applicationName) throws Exception {
      SoapMessage request = this.newRequest("login", "http://www.alcatel-lucent.com/wsp/ns/2014/04/01/ics/apiframeworkService", "login", null);
      Element body = request.operation;
      this.addParameter(body, "loginName", loginName);
      this.addParameter(body, "password", password);
      this.addParameter(body, "applicationName", applicationName);
      body = this.invoke(request).body;
      return LoginResponse.parseLoginResponse((Element)body.getFirstChild());
   }

   public LogoutResponse logout(String sessionId) throws Exception {
      SoapMessage request = this.newRequest("logout", "http://www.alcatel-lucent.com/wsp/ns/2014/04/01/ics/apiframeworkService", "logout", null);
      Element body = request.operation;
      this.addParameter(body, "fwSessionId", sessionId);
      body = this.invoke(request).body;
      return LogoutResponse.parseLogoutResponse((Element)body.getFirstChild());
   }

   public RestartSessionTimerResponse restartSessionTimer(String sessionId) throws Exception {
      SoapMessage request = this.newRequest("restartSessionTimer", "http://www.alcatel-lucent.com/wsp/ns/2014/04/01/ics/apiframeworkService", "restartSessionTimer", null);
      Element body = request.operation;
      this.addParameter(body, "fwSessionId", sessionId);
      body = this.invoke(request).body;
      return RestartSessionTimerResponse.fromElement((Element)body.getFirstChild());
   }

   public SetSessionTimerValueResponse setSessionTimerValue(String sessionId, Integer value) throws Exception {
      SoapMessage request = this.newRequest("setSessionTimerValue", "http://www.alcatel-lucent.com/wsp/ns/2014/04/01/ics/apiframeworkService", "setSessionTimerValue", null);
      Element body = request.operation;
      this.addParameter(body, "fwSessionId", sessionId);
      // The Integer is passed to addParameter like the string arguments.
      this.addParameter(body, "value", value);
      body = this.invoke(request).body;
      return SetSessionTimerValueResponse.fromElement((Element)body.getFirstChild());
   }
}
