/*
 * Sends framework SOAP operations through the SoapService base class: login, logout, password
 * change, account lookup, session opening and the session timer calls. Each method builds a
 * request named after the operation with a Request suffix in this class's namespace, adds its
 * arguments as child elements, and calls invoke. It then turns the first child of the reply body
 * into a typed response.
 */
package com.lorrero.ice_ws.services.icsapiframework;

import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class IcsApiFrameworkClient2009 extends SoapService {
   public IcsApiFrameworkClient2009() {
      // Every operation below posts to this single service path; only the operation element and
      // the namespace argument identify the call.
      this.setUrl("/api/services/IcsApiFramework");
   }

   /**
    * Every call follows one pattern: build the request with newRequest(), append parameters under
    * request.operation, pass it to invoke(), then parse the first child of the returned body.
    */
   public ChangePasswordResponse changePassword(String sessionId, String oldPassword, String newPassword) throws Exception {
      // The operation name is passed as both the first and the third argument to newRequest. The
      // namespace is the same for every method in this class.
      SoapMessage request = this.newRequest("changePasswordRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/apiframeworkServiceSchema", "changePasswordRequest", null);
      Element body = request.operation;
      this.addParameter(body, "fwSessionId", sessionId);
      this.addParameter(body, "oldPassword", oldPassword);
      this.addParameter(body, "newPassword", newPassword);
      body = this.invoke(request).body;
      // An empty reply body makes getFirstChild return null, and the parse method then returns
      // null rather than a response.
      return ChangePasswordResponse.parseChangePasswordResponse((Element)body.getFirstChild());
   }

   public GetFrameworkAccountInfoResponse getFrameworkAccountInfo(String sessionId, UserId userId) throws Exception {
      SoapMessage request = this.newRequest("getFrameworkAccountInfoRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/apiframeworkServiceSchema", "getFrameworkAccountInfoRequest", null);
      Element body = request.operation;
      this.addParameter(body, "fwSessionId", sessionId);
      // userId goes through DomHelper.appendObject rather than this.addParameter, because it is a UserId object with value and
      // type children.
      DomHelper.appendObject(body, "userId", null, userId);
      body = this.invoke(request).body;
      return GetFrameworkAccountInfoResponse.parseGetFrameworkAccountInfoResponse((Element)body.getFirstChild());
   }

   /**
    * Takes no session id. LoginResponse reads fwSessionId, the same element name under which the
    * other methods send their sessionId argument.
    */
   public LoginResponse login(String loginName, String password, String applicationName) throws Exception {
      SoapMessage request = this.newRequest("loginRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/apiframeworkServiceSchema", "loginRequest", null);
      Element body = request.operation;
      this.addParameter(body, "loginName", loginName);
      this.addParameter(body, "password", password);
      this.addParameter(body, "applicationName", applicationName);
      body = this.invoke(request).body;
      return LoginResponse.parseLoginResponse((Element)body.getFirstChild());
   }

   public LogoutResponse logout(String sessionId) throws Exception {
      SoapMessage request = this.newRequest("logoutRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/apiframeworkServiceSchema", "logoutRequest", null);
      Element body = request.operation;
      this.addParameter(body, "fwSessionId", sessionId);
      body = this.invoke(request).body;
      return LogoutResponse.parseLogoutResponse((Element)body.getFirstChild());
   }

   public OpenFrameworkSessionResponse openFrameworkSession(String sessionId, String applicationName) throws Exception {
      SoapMessage request = this.newRequest("openFrameworkSessionRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/apiframeworkServiceSchema", "openFrameworkSessionRequest", null);
      Element body = request.operation;
      this.addParameter(body, "fwSessionId", sessionId);
      this.addParameter(body, "applicationName", applicationName);
      body = this.invoke(request).body;
      // This call and the two timer calls below use each response class's fromElement instead of a
      // parse method named after the response.
      return OpenFrameworkSessionResponse.fromElement((Element)body.getFirstChild());
   }

   public RestartSessionTimerResponse restartSessionTimer(String sessionId) throws Exception {
      SoapMessage request = this.newRequest("restartSessionTimerRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/apiframeworkServiceSchema", "restartSessionTimerRequest", null);
      Element body = request.operation;
      this.addParameter(body, "fwSessionId", sessionId);
      body = this.invoke(request).body;
      return RestartSessionTimerResponse.fromElement((Element)body.getFirstChild());
   }

   public SetSessionTimerValueResponse setSessionTimerValue(String sessionId, Integer value) throws Exception {
      SoapMessage request = this.newRequest("setSessionTimerValueRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/apiframeworkServiceSchema", "setSessionTimerValueRequest", null);
      Element body = request.operation;
      this.addParameter(body, "fwSessionId", sessionId);
      // The Integer value goes through the same addParameter call as the string arguments.
      this.addParameter(body, "value", value);
      body = this.invoke(request).body;
      return SetSessionTimerValueResponse.fromElement((Element)body.getFirstChild());
   }
}
