/*
 * Sends eight supervision operations as SOAP requests and hands each parsed reply to a callback
 * the caller supplies. Each public method builds an inner task that holds the arguments. The
 * task's perform creates a request under one namespace, adds the arguments as parameters, invokes
 * it, parses the first child of the reply body into the operation's response type and stores it in
 * result. The matching callback's final onSuccess casts result to that type and passes it to
 * onResult. Tasks reach newRequest, addParameter and invoke through SupervisionService.this, so
 * every request uses the URL set in the constructor.
 */
package com.lorrero.ice_ws.services.icssupervision;

import com.neurospeech.wsclient.TypedSoapCallback;
import com.neurospeech.wsclient.SoapTask;
import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Client for the IcsSupervision service. Each public method wraps its arguments in a Call object
 * and starts it with start(). The result reaches the matching Callback's onResult.
 */
public class SupervisionService extends SoapService {

	/**
	 * The path is relative and fixed per instance; every task of this service sends to it.
	 */
	public SupervisionService() {
		setUrl("/api/services/IcsSupervision");
	}

	/**
	 * Returns nothing; the response is delivered only through the callback's onResult.
	 */
	public void getCapabilities(String fwSessionId, String loginName,GetCapabilitiesCallback callback)  {
		new GetCapabilitiesCall(fwSessionId, loginName,callback).start();
	}

	/**
	 * Like every public method here, passes its arguments unchanged into a new task and starts it.
	 */
	public void getGroup(String fwSessionId, String login, String groupId,GetGroupCallback callback)  {
		new GetGroupCall(fwSessionId, login, groupId,callback).start();
	}

	public void getMyGroups(String fwSessionId, String login,GetMyGroupsCallback callback)  {
		new GetMyGroupsCall(fwSessionId, login,callback).start();
	}

	/**
	 * role is forwarded as a plain string; this class enforces no set of allowed values.
	 */
	public void loginGroup(String fwSessionId, String login, String groupId, String role,LoginGroupCallback callback)  {
		new LoginGroupCall(fwSessionId, login, groupId, role,callback).start();
	}

	public void logoffGroup(String fwSessionId, String login, String groupId,LogoffGroupCallback callback)  {
		new LogoffGroupCall(fwSessionId, login, groupId,callback).start();
	}

	/**
	 * The member vector is held by reference until perform reads it, so it should not change while
	 * the call is pending.
	 */
	public void maskGroup(String fwSessionId, String login, String groupId, Vector<String> member,MaskGroupCallback callback)  {
		new MaskGroupCall(fwSessionId, login, groupId, member,callback).start();
	}

	public void refreshSupervised(String fwSessionId, String login, String groupId,RefreshSupervisedCallback callback)  {
		new RefreshSupervisedCall(fwSessionId, login, groupId,callback).start();
	}

	/**
	 * Takes the same arguments as maskGroup and builds the same request shape under the
	 * unmaskGroupRequest name.
	 */
	public void unmaskGroup(String fwSessionId, String login, String groupId, Vector<String> member,UnmaskGroupCallback callback)  {
		new UnmaskGroupCall(fwSessionId, login, groupId, member,callback).start();
	}

	/**
	 * Only this operation sends the user under the parameter name loginName; every other call here
	 * sends login.
	 */
	class GetCapabilitiesCall extends SoapTask {

		String fwSessionId;
		String loginName;
		GetCapabilitiesCall(String fwSessionId, String loginName, GetCapabilitiesCallback callback){
			super(callback);
			this.fwSessionId =fwSessionId;
			this.loginName =loginName;
		}
		@Override
		public void perform() throws Exception {
			// The local named result is the outgoing message and is separate from this.result,
			// which later receives the parsed response. The same name is used for the request and
			// its operation element.
			SoapMessage result = SupervisionService.this.newRequest("getCapabilitiesRequest"
				,"http://www.alcatel-lucent.com/wsp/ns/2012/01/01/ics/supervisionServiceSchema","getCapabilitiesRequest", null);
			// Parameters are added to the operation element in the order they are appended below.
			Element r = result.operation;
			SupervisionService.this.addParameter(r,"fwSessionId",fwSessionId);
			// A null argument is still handed to addParameter; how it is written depends on that
			// method.
			SupervisionService.this.addParameter(r,"loginName",loginName);
			// The first child of the reply is cast to Element. parse returns null when that
			// child is null.
			Element a = (Element)SupervisionService.this.invoke(result).body.getFirstChild();
			// The parsed response is kept in result for the callback side.
			this.result = GetCapabilitiesResponse.parse(a);
		}
	}

	/**
	 * Override onResult to receive the response. onSuccess is final, so onResult is the only hook.
	 */
	public class GetCapabilitiesCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			onResult((GetCapabilitiesResponse)result);
		}

		/**
		 * Empty by default, so a callback that does not override it drops the response.
		 */
		protected void onResult(GetCapabilitiesResponse response){

		}
	}

	/**
	 * Adds groupId after the session and login parameters; otherwise built like the capabilities
	 * call.
	 */
	class GetGroupCall extends SoapTask {

		String fwSessionId;
		String login;
		String groupId;
		GetGroupCall(String fwSessionId, String login, String groupId, GetGroupCallback callback){
			super(callback);
			this.fwSessionId =fwSessionId;
			this.login =login;
			this.groupId =groupId;
		}
		@Override
		public void perform() throws Exception {
			SoapMessage result = SupervisionService.this.newRequest("getGroupRequest"
				,"http://www.alcatel-lucent.com/wsp/ns/2012/01/01/ics/supervisionServiceSchema","getGroupRequest", null);
			Element r = result.operation;
			SupervisionService.this.addParameter(r,"fwSessionId",fwSessionId);
			SupervisionService.this.addParameter(r,"login",login);
			SupervisionService.this.addParameter(r,"groupId",groupId);
			// If the body's first child is not an Element, such as a text node, the cast throws
			// ClassCastException out of perform.
			Element a = (Element)SupervisionService.this.invoke(result).body.getFirstChild();
			this.result = GetGroupResponse.parse(a);
		}
	}

	/**
	 * Each callback class pairs with one task through that task's constructor parameter type.
	 */
	public class GetGroupCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			onResult((GetGroupResponse)result);
		}

		/**
		 * Override this to use the group reply; the default does nothing.
		 */
		protected void onResult(GetGroupResponse response){

		}
	}

	/**
	 * Sends only the session and login, with no group id, unlike the group-specific calls.
	 */
	class GetMyGroupsCall extends SoapTask {

		String fwSessionId;
		String login;
		GetMyGroupsCall(String fwSessionId, String login, GetMyGroupsCallback callback){
			super(callback);
			this.fwSessionId =fwSessionId;
			this.login =login;
		}
		@Override
		public void perform() throws Exception {
			SoapMessage result = SupervisionService.this.newRequest("getMyGroupsRequest"
				,"http://www.alcatel-lucent.com/wsp/ns/2012/01/01/ics/supervisionServiceSchema","getMyGroupsRequest", null);
			Element r = result.operation;
			SupervisionService.this.addParameter(r,"fwSessionId",fwSessionId);
			SupervisionService.this.addParameter(r,"login",login);
			Element a = (Element)SupervisionService.this.invoke(result).body.getFirstChild();
			this.result = GetMyGroupsResponse.parse(a);
		}
	}

	public class GetMyGroupsCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			onResult((GetMyGroupsResponse)result);
		}

		/**
		 * Receives whatever GetMyGroupsResponse.parse returned, cast from result.
		 */
		protected void onResult(GetMyGroupsResponse response){

		}
	}

	class LoginGroupCall extends SoapTask {

		String fwSessionId;
		String login;
		String groupId;
		String role;
		/**
		 * role is the only extra argument compared with logoffGroup and is sent as given, without
		 * checks here.
		 */
		LoginGroupCall(String fwSessionId, String login, String groupId, String role, LoginGroupCallback callback){
			super(callback);
			this.fwSessionId =fwSessionId;
			this.login =login;
			this.groupId =groupId;
			this.role =role;
		}
		@Override
		public void perform() throws Exception {
			SoapMessage result = SupervisionService.this.newRequest("loginGroupRequest"
				,"http://www.alcatel-lucent.com/wsp/ns/2012/01/01/ics/supervisionServiceSchema","loginGroupRequest", null);
			Element r = result.operation;
			SupervisionService.this.addParameter(r,"fwSessionId",fwSessionId);
			SupervisionService.this.addParameter(r,"login",login);
			SupervisionService.this.addParameter(r,"groupId",groupId);
			// role goes last, after groupId.
			SupervisionService.this.addParameter(r,"role",role);
			Element a = (Element)SupervisionService.this.invoke(result).body.getFirstChild();
			this.result = LoginGroupResponse.parse(a);
		}
	}

	public class LoginGroupCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			onResult((LoginGroupResponse)result);
		}

		/**
		 * The default is empty; override to act on a completed group login.
		 */
		protected void onResult(LoginGroupResponse response){

		}
	}

	class LogoffGroupCall extends SoapTask {

		String fwSessionId;
		String login;
		String groupId;
		/**
		 * Same three parameters as getGroup and refreshSupervised; only the operation name and
		 * response type differ.
		 */
		LogoffGroupCall(String fwSessionId, String login, String groupId, LogoffGroupCallback callback){
			super(callback);
			this.fwSessionId =fwSessionId;
			this.login =login;
			this.groupId =groupId;
		}
		@Override
		public void perform() throws Exception {
			SoapMessage result = SupervisionService.this.newRequest("logoffGroupRequest"
				,"http://www.alcatel-lucent.com/wsp/ns/2012/01/01/ics/supervisionServiceSchema","logoffGroupRequest", null);
			Element r = result.operation;
			SupervisionService.this.addParameter(r,"fwSessionId",fwSessionId);
			SupervisionService.this.addParameter(r,"login",login);
			SupervisionService.this.addParameter(r,"groupId",groupId);
			Element a = (Element)SupervisionService.this.invoke(result).body.getFirstChild();
			this.result = LogoffGroupResponse.parse(a);
		}
	}

	public class LogoffGroupCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			onResult((LogoffGroupResponse)result);
		}

		/**
		 * Empty default; override to learn the result of the log-off.
		 */
		protected void onResult(LogoffGroupResponse response){

		}
	}

	class MaskGroupCall extends SoapTask {

		String fwSessionId;
		String login;
		String groupId;
		Vector<String> member;
		/**
		 * member is the only list argument in this task and is stored without copying.
		 */
		MaskGroupCall(String fwSessionId, String login, String groupId, Vector<String> member, MaskGroupCallback callback){
			super(callback);
			this.fwSessionId =fwSessionId;
			this.login =login;
			this.groupId =groupId;
			this.member =member;
		}
		@Override
		public void perform() throws Exception {
			SoapMessage result = SupervisionService.this.newRequest("maskGroupRequest"
				,"http://www.alcatel-lucent.com/wsp/ns/2012/01/01/ics/supervisionServiceSchema","maskGroupRequest", null);
			Element r = result.operation;
			SupervisionService.this.addParameter(r,"fwSessionId",fwSessionId);
			SupervisionService.this.addParameter(r,"login",login);
			SupervisionService.this.addParameter(r,"groupId",groupId);
			// The list goes through DomHelper.appendList as member elements with item type string,
			// after groupId, instead of through addParameter.
			DomHelper.appendList(r,"member","string",member);
			Element a = (Element)SupervisionService.this.invoke(result).body.getFirstChild();
			this.result = MaskGroupResponse.parse(a);
		}
	}

	public class MaskGroupCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			onResult((MaskGroupResponse)result);
		}

		/**
		 * Empty default; override to read the mask reply.
		 */
		protected void onResult(MaskGroupResponse response){

		}
	}

	class RefreshSupervisedCall extends SoapTask {

		String fwSessionId;
		String login;
		String groupId;
		/**
		 * Takes the same three values as getGroup but parses the reply as a
		 * RefreshSupervisedResponse.
		 */
		RefreshSupervisedCall(String fwSessionId, String login, String groupId, RefreshSupervisedCallback callback){
			super(callback);
			this.fwSessionId =fwSessionId;
			this.login =login;
			this.groupId =groupId;
		}
		@Override
		public void perform() throws Exception {
			SoapMessage result = SupervisionService.this.newRequest("refreshSupervisedRequest"
				,"http://www.alcatel-lucent.com/wsp/ns/2012/01/01/ics/supervisionServiceSchema","refreshSupervisedRequest", null);
			Element r = result.operation;
			SupervisionService.this.addParameter(r,"fwSessionId",fwSessionId);
			SupervisionService.this.addParameter(r,"login",login);
			SupervisionService.this.addParameter(r,"groupId",groupId);
			Element a = (Element)SupervisionService.this.invoke(result).body.getFirstChild();
			this.result = RefreshSupervisedResponse.parse(a);
		}
	}

	public class RefreshSupervisedCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			onResult((RefreshSupervisedResponse)result);
		}

		/**
		 * Empty default; override to use the refresh reply.
		 */
		protected void onResult(RefreshSupervisedResponse response){

		}
	}

	class UnmaskGroupCall extends SoapTask {

		String fwSessionId;
		String login;
		String groupId;
		Vector<String> member;
		/**
		 * Stores member by reference, like MaskGroupCall.
		 */
		UnmaskGroupCall(String fwSessionId, String login, String groupId, Vector<String> member, UnmaskGroupCallback callback){
			super(callback);
			this.fwSessionId =fwSessionId;
			this.login =login;
			this.groupId =groupId;
			this.member =member;
		}
		@Override
		public void perform() throws Exception {
			SoapMessage result = SupervisionService.this.newRequest("unmaskGroupRequest"
				,"http://www.alcatel-lucent.com/wsp/ns/2012/01/01/ics/supervisionServiceSchema","unmaskGroupRequest", null);
			Element r = result.operation;
			SupervisionService.this.addParameter(r,"fwSessionId",fwSessionId);
			SupervisionService.this.addParameter(r,"login",login);
			SupervisionService.this.addParameter(r,"groupId",groupId);
			// Uses the same member list encoding as MaskGroupCall.
			DomHelper.appendList(r,"member","string",member);
			Element a = (Element)SupervisionService.this.invoke(result).body.getFirstChild();
			this.result = UnmaskGroupResponse.parse(a);
		}
	}

	public class UnmaskGroupCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			onResult((UnmaskGroupResponse)result);
		}

		/**
		 * Empty default; override to read the unmask reply.
		 */
		protected void onResult(UnmaskGroupResponse response){

		}
	}
}
