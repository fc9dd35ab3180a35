/*
 * Wraps a SOAP routing-management endpoint as thirteen operations, and each one has three parts: a
 * public starter method, a package-private Task inner class and a public Callback inner class. A
 * starter method puts its arguments into a new Task and calls start(). It returns nothing, so the
 * reply reaches the caller only through the callback passed in. Each Task's perform() gets a
 * request message from the enclosing service, adds the arguments to the message's operation
 * element and invokes it. It then decodes the first child of the reply body into the matching
 * response type and stores that in the inherited result field. Each Callback's final onSuccess()
 * casts result back to that type and passes it to an overridable hook that does nothing by
 * default.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import java.util.Vector;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.DomHelper;

/**
 * The service declares no fields of its own. Per-call arguments live in each Task object, not in
 * the service, so starting one operation never overwrites another operation's arguments.
 */
public class IcsRoutingManagementService extends com.neurospeech.wsclient.SoapService {

	public IcsRoutingManagementService() {
		super();
		// Only a relative path is set here; no host or scheme appears anywhere in this class.
		setUrl("/api/services/IcsRoutingManagement");
	}

	/**
	 * No argument is checked in any starter method: null or empty strings go into the Task exactly
	 * as given, and the callback goes straight to the Task's base constructor.
	 */
	public void applyProfileRoutes(String fwSessionId, String loginName, String profileId, String requestId, ApplyProfileRoutesCallback callback) {
		new ApplyProfileRoutesTask(fwSessionId, loginName, profileId, requestId, callback).start();
	}

	public void cancelOverflowRoutes(String fwSessionId, String loginName, String requestId, CancelOverflowRoutesCallback callback) {
		new CancelOverflowRoutesTask(fwSessionId, loginName, requestId, callback).start();
	}

	/**
	 * The two Vectors are handed to the Task by reference, not copied. Changes the caller makes to
	 * them before perform() reads them show up in the request.
	 */
	public void createProfile(String fwSessionId, String loginName, String profileName, Vector<PresentationRoute> presentationRoute, Vector<ForwardRoute> forwardRoute, String currentDeviceId, CreateProfileCallback callback) {
		new CreateProfileTask(fwSessionId, loginName, profileName, presentationRoute, forwardRoute, currentDeviceId, callback).start();
	}

	public void deleteAllProfiles(String fwSessionId, String loginName, DeleteAllProfilesCallback callback) {
		new DeleteAllProfilesTask(fwSessionId, loginName, callback).start();
	}

	/**
	 * Here profileId is a Vector of ids, unlike the single String profileId taken by getProfile,
	 * applyProfileRoutes, renameProfile and setProfile.
	 */
	public void deleteProfiles(String fwSessionId, String loginName, Vector<String> profileId, DeleteProfilesCallback callback) {
		new DeleteProfilesTask(fwSessionId, loginName, profileId, callback).start();
	}

	public void getCapabilities(String fwSessionId, String loginName, GetCapabilitiesCallback callback) {
		new GetCapabilitiesTask(fwSessionId, loginName, callback).start();
	}

	public void getProfile(String fwSessionId, String loginName, String profileId, GetProfileCallback callback) {
		new GetProfileTask(fwSessionId, loginName, profileId, callback).start();
	}

	public void getProfiles(String fwSessionId, String loginName, GetProfilesCallback callback) {
		new GetProfilesTask(fwSessionId, loginName, callback).start();
	}

	public void getRoutingState(String fwSessionId, String loginName, GetRoutingStateCallback callback) {
		new GetRoutingStateTask(fwSessionId, loginName, callback).start();
	}

	public void renameProfile(String fwSessionId, String loginName, String profileId, String profileName, RenameProfileCallback callback) {
		new RenameProfileTask(fwSessionId, loginName, profileId, profileName, callback).start();
	}

	public void setOverflowRoutes(String fwSessionId, String loginName, Vector<OverflowRoute> overflowRoute, String requestId, SetOverflowRoutesCallback callback) {
		new SetOverflowRoutesTask(fwSessionId, loginName, overflowRoute, requestId, callback).start();
	}

	/**
	 * Takes the same arguments as createProfile plus profileId. Its Task sends profileId and
	 * profileName ahead of the two route lists.
	 */
	public void setProfile(String fwSessionId, String loginName, String profileId, String profileName, Vector<PresentationRoute> presentationRoute, Vector<ForwardRoute> forwardRoute, String currentDeviceId, SetProfileCallback callback) {
		new SetProfileTask(fwSessionId, loginName, profileId, profileName, presentationRoute, forwardRoute, currentDeviceId, callback).start();
	}

	/**
	 * Sends the same route lists and device id as setProfile, but with no profile id or name, and
	 * adds a requestId after currentDeviceId.
	 */
	public void setRoutes(String fwSessionId, String loginName, Vector<PresentationRoute> presentationRoute, Vector<ForwardRoute> forwardRoute, String currentDeviceId, String requestId, SetRoutesCallback callback) {
		new SetRoutesTask(fwSessionId, loginName, presentationRoute, forwardRoute, currentDeviceId, requestId, callback).start();
	}

	/**
	 * Builds the getCapabilities request from the stored fields and parses the reply. It is an
	 * inner class because perform() calls helpers on the enclosing service instance.
	 */
	class GetCapabilitiesTask extends com.neurospeech.wsclient.SoapTask {
		/**
		 * Set by the constructor and read by perform() when it builds the request.
		 */
		String fwSessionId;
		String loginName;

		/**
		 * The callback goes to the SoapTask base constructor; this class keeps no reference of its
		 * own to it.
		 */
		GetCapabilitiesTask(String fwSessionId, String loginName, GetCapabilitiesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			// newRequest receives the operation name, its namespace and the element name. The last
			// argument is null here and in every other Task in this class.
			SoapMessage m = IcsRoutingManagementService.this.newRequest("getCapabilitiesRequest", "http://www.alcatel-lucent.com/wsp/ns/2011/10/03/ics/routingManagementServiceSchema", "getCapabilitiesRequest", null);
			// m.operation is the element that every argument below is added to.
			Element p = m.operation;
			// fwSessionId and loginName come first, in that order, in every request built in this
			// class.
			IcsRoutingManagementService.this.addParameter(p, "fwSessionId", fwSessionId);
			IcsRoutingManagementService.this.addParameter(p, "loginName", loginName);
			// Only the first child node of the reply body is read, and it is cast to Element; any
			// later nodes in the body are ignored.
			Element n = (Element)IcsRoutingManagementService.this.invoke(m).body.getFirstChild();
			com.lorrero.ice_ws.services.icsroutingmanagement.GetCapabilitiesResponse b = GetCapabilitiesResponse.parse(n);
			// result is assigned only after invoke and parse have both returned. If either throws
			// (perform() declares throws Exception), this call never assigns result.
			result = b;
		}
	}

	/**
	 * Public and non-static, so an instance needs an enclosing service, for example service.new
	 * GetCapabilitiesCallback() { ... } with onGetCapabilitiesResponse overridden.
	 */
	public class GetCapabilitiesCallback extends com.neurospeech.wsclient.TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			// onSuccess() is final, so subclasses cannot bypass this cast and get the reply
			// through the typed hook instead. The cast throws ClassCastException if the inherited
			// result holds any other type.
			GetCapabilitiesResponse v = (GetCapabilitiesResponse)result;
			onGetCapabilitiesResponse(v);
		}

		/**
		 * Empty by default, so a callback that does not override this hook drops the decoded
		 * reply.
		 */
		protected void onGetCapabilitiesResponse(GetCapabilitiesResponse v) {
		}

	}

	/**
	 * Sends the profile id together with a caller-chosen requestId; the four fields are added to
	 * the request in the order they are declared.
	 */
	class ApplyProfileRoutesTask extends com.neurospeech.wsclient.SoapTask {
		String fwSessionId;
		String loginName;
		String profileId;
		String requestId;

		ApplyProfileRoutesTask(String fwSessionId, String loginName, String profileId, String requestId, ApplyProfileRoutesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.profileId = profileId;
			this.requestId = requestId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsRoutingManagementService.this.newRequest("applyProfileRoutesRequest", "http://www.alcatel-lucent.com/wsp/ns/2011/10/03/ics/routingManagementServiceSchema", "applyProfileRoutesRequest", null);
			Element p = m.operation;
			IcsRoutingManagementService.this.addParameter(p, "fwSessionId", fwSessionId);
			IcsRoutingManagementService.this.addParameter(p, "loginName", loginName);
			IcsRoutingManagementService.this.addParameter(p, "profileId", profileId);
			IcsRoutingManagementService.this.addParameter(p, "requestId", requestId);
			Element n = (Element)IcsRoutingManagementService.this.invoke(m).body.getFirstChild();
			com.lorrero.ice_ws.services.icsroutingmanagement.ApplyProfileRoutesResponse b = ApplyProfileRoutesResponse.parse(n);
			result = b;
		}
	}

	/**
	 * Typed result hook for ApplyProfileRoutesTask. The cast in onSuccess() expects an
	 * ApplyProfileRoutesResponse.
	 */
	public class ApplyProfileRoutesCallback extends com.neurospeech.wsclient.TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			ApplyProfileRoutesResponse v = (ApplyProfileRoutesResponse)result;
			onApplyProfileRoutesResponse(v);
		}

		protected void onApplyProfileRoutesResponse(ApplyProfileRoutesResponse v) {
		}

	}

	/**
	 * Builds a createProfileRequest that mixes scalar parameters with two repeated route lists. It
	 * decodes the reply with parse, as most Tasks in this class do (eight of the thirteen).
	 */
	class CreateProfileTask extends com.neurospeech.wsclient.SoapTask {
		String fwSessionId;
		String loginName;
		String profileName;
		Vector<PresentationRoute> presentationRoute;
		Vector<ForwardRoute> forwardRoute;
		String currentDeviceId;

		CreateProfileTask(String fwSessionId, String loginName, String profileName, Vector<PresentationRoute> presentationRoute, Vector<ForwardRoute> forwardRoute, String currentDeviceId, CreateProfileCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.profileName = profileName;
			this.presentationRoute = presentationRoute;
			this.forwardRoute = forwardRoute;
			this.currentDeviceId = currentDeviceId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsRoutingManagementService.this.newRequest("createProfileRequest", "http://www.alcatel-lucent.com/wsp/ns/2011/10/03/ics/routingManagementServiceSchema", "createProfileRequest", null);
			Element p = m.operation;
			IcsRoutingManagementService.this.addParameter(p, "fwSessionId", fwSessionId);
			IcsRoutingManagementService.this.addParameter(p, "loginName", loginName);
			IcsRoutingManagementService.this.addParameter(p, "profileName", profileName);
			// Each route list goes through DomHelper.appendList under its element name with null
			// as the third argument; only DeleteProfilesTask passes "string" there.
			DomHelper.appendList(p, "presentationRoute", null, presentationRoute);
			DomHelper.appendList(p, "forwardRoute", null, forwardRoute);
			// currentDeviceId is added only after both route lists. Keep these calls in their
			// present order, because each one adds to the same element p.
			IcsRoutingManagementService.this.addParameter(p, "currentDeviceId", currentDeviceId);
			Element n = (Element)IcsRoutingManagementService.this.invoke(m).body.getFirstChild();
			com.lorrero.ice_ws.services.icsroutingmanagement.CreateProfileResponse b = CreateProfileResponse.parse(n);
			result = b;
		}
	}

	/**
	 * Like every callback here, override the typed hook, here onCreateProfileResponse, to receive
	 * the decoded reply; onSuccess itself cannot be overridden.
	 */
	public class CreateProfileCallback extends com.neurospeech.wsclient.TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			CreateProfileResponse v = (CreateProfileResponse)result;
			onCreateProfileResponse(v);
		}

		protected void onCreateProfileResponse(CreateProfileResponse v) {
		}

	}

	/**
	 * Needs only the session id and login name. Unlike the profile reads, it decodes its reply
	 * with GetRoutingStateResponse.fromElement, not parse.
	 */
	class GetRoutingStateTask extends com.neurospeech.wsclient.SoapTask {
		String fwSessionId;
		String loginName;

		GetRoutingStateTask(String fwSessionId, String loginName, GetRoutingStateCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsRoutingManagementService.this.newRequest("getRoutingStateRequest", "http://www.alcatel-lucent.com/wsp/ns/2011/10/03/ics/routingManagementServiceSchema", "getRoutingStateRequest", null);
			Element p = m.operation;
			IcsRoutingManagementService.this.addParameter(p, "fwSessionId", fwSessionId);
			IcsRoutingManagementService.this.addParameter(p, "loginName", loginName);
			Element n = (Element)IcsRoutingManagementService.this.invoke(m).body.getFirstChild();
			com.lorrero.ice_ws.services.icsroutingmanagement.GetRoutingStateResponse b = GetRoutingStateResponse.fromElement(n);
			result = b;
		}
	}

	public class GetRoutingStateCallback extends com.neurospeech.wsclient.TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			GetRoutingStateResponse v = (GetRoutingStateResponse)result;
			onGetRoutingStateResponse(v);
		}

		protected void onGetRoutingStateResponse(GetRoutingStateResponse v) {
		}

	}

	/**
	 * Reads a single profile by its id. The id is sent as given, so a null profileId reaches
	 * addParameter unchanged.
	 */
	class GetProfileTask extends com.neurospeech.wsclient.SoapTask {
		String fwSessionId;
		String loginName;
		String profileId;

		GetProfileTask(String fwSessionId, String loginName, String profileId, GetProfileCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.profileId = profileId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsRoutingManagementService.this.newRequest("getProfileRequest", "http://www.alcatel-lucent.com/wsp/ns/2011/10/03/ics/routingManagementServiceSchema", "getProfileRequest", null);
			Element p = m.operation;
			IcsRoutingManagementService.this.addParameter(p, "fwSessionId", fwSessionId);
			IcsRoutingManagementService.this.addParameter(p, "loginName", loginName);
			IcsRoutingManagementService.this.addParameter(p, "profileId", profileId);
			Element n = (Element)IcsRoutingManagementService.this.invoke(m).body.getFirstChild();
			com.lorrero.ice_ws.services.icsroutingmanagement.GetProfileResponse b = GetProfileResponse.parse(n);
			result = b;
		}
	}

	public class GetProfileCallback extends com.neurospeech.wsclient.TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			GetProfileResponse v = (GetProfileResponse)result;
			onGetProfileResponse(v);
		}

		protected void onGetProfileResponse(GetProfileResponse v) {
		}

	}

	/**
	 * Sends the same two parameters as GetCapabilitiesTask, GetRoutingStateTask and
	 * DeleteAllProfilesTask; only the operation name and the response type differ.
	 */
	class GetProfilesTask extends com.neurospeech.wsclient.SoapTask {
		String fwSessionId;
		String loginName;

		GetProfilesTask(String fwSessionId, String loginName, GetProfilesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsRoutingManagementService.this.newRequest("getProfilesRequest", "http://www.alcatel-lucent.com/wsp/ns/2011/10/03/ics/routingManagementServiceSchema", "getProfilesRequest", null);
			Element p = m.operation;
			IcsRoutingManagementService.this.addParameter(p, "fwSessionId", fwSessionId);
			IcsRoutingManagementService.this.addParameter(p, "loginName", loginName);
			Element n = (Element)IcsRoutingManagementService.this.invoke(m).body.getFirstChild();
			com.lorrero.ice_ws.services.icsroutingmanagement.GetProfilesResponse b = GetProfilesResponse.parse(n);
			result = b;
		}
	}

	public class GetProfilesCallback extends com.neurospeech.wsclient.TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			GetProfilesResponse v = (GetProfilesResponse)result;
			onGetProfilesResponse(v);
		}

		protected void onGetProfilesResponse(GetProfilesResponse v) {
		}

	}

	/**
	 * Same request body as CreateProfileTask, with profileId added between loginName and
	 * profileName.
	 */
	class SetProfileTask extends com.neurospeech.wsclient.SoapTask {
		String fwSessionId;
		String loginName;
		String profileId;
		String profileName;
		Vector<PresentationRoute> presentationRoute;
		Vector<ForwardRoute> forwardRoute;
		String currentDeviceId;

		SetProfileTask(String fwSessionId, String loginName, String profileId, String profileName, Vector<PresentationRoute> presentationRoute, Vector<ForwardRoute> forwardRoute, String currentDeviceId, SetProfileCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.profileId = profileId;
			this.profileName = profileName;
			this.presentationRoute = presentationRoute;
			this.forwardRoute = forwardRoute;
			this.currentDeviceId = currentDeviceId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsRoutingManagementService.this.newRequest("setProfileRequest", "http://www.alcatel-lucent.com/wsp/ns/2011/10/03/ics/routingManagementServiceSchema", "setProfileRequest", null);
			Element p = m.operation;
			IcsRoutingManagementService.this.addParameter(p, "fwSessionId", fwSessionId);
			IcsRoutingManagementService.this.addParameter(p, "loginName", loginName);
			IcsRoutingManagementService.this.addParameter(p, "profileId", profileId);
			IcsRoutingManagementService.this.addParameter(p, "profileName", profileName);
			DomHelper.appendList(p, "presentationRoute", null, presentationRoute);
			DomHelper.appendList(p, "forwardRoute", null, forwardRoute);
			IcsRoutingManagementService.this.addParameter(p, "currentDeviceId", currentDeviceId);
			Element n = (Element)IcsRoutingManagementService.this.invoke(m).body.getFirstChild();
			// Decoded with SetProfileResponse.fromElement, whereas CreateProfileTask, which builds
			// nearly the same request, uses parse.
			com.lorrero.ice_ws.services.icsroutingmanagement.SetProfileResponse b = SetProfileResponse.fromElement(n);
			result = b;
		}
	}

	public class SetProfileCallback extends com.neurospeech.wsclient.TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			SetProfileResponse v = (SetProfileResponse)result;
			onSetProfileResponse(v);
		}

		protected void onSetProfileResponse(SetProfileResponse v) {
		}

	}

	/**
	 * Carries no profile ids: the session id and login name, with the operation name, are all it
	 * sends.
	 */
	class DeleteAllProfilesTask extends com.neurospeech.wsclient.SoapTask {
		String fwSessionId;
		String loginName;

		DeleteAllProfilesTask(String fwSessionId, String loginName, DeleteAllProfilesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsRoutingManagementService.this.newRequest("deleteAllProfilesRequest", "http://www.alcatel-lucent.com/wsp/ns/2011/10/03/ics/routingManagementServiceSchema", "deleteAllProfilesRequest", null);
			Element p = m.operation;
			IcsRoutingManagementService.this.addParameter(p, "fwSessionId", fwSessionId);
			IcsRoutingManagementService.this.addParameter(p, "loginName", loginName);
			Element n = (Element)IcsRoutingManagementService.this.invoke(m).body.getFirstChild();
			com.lorrero.ice_ws.services.icsroutingmanagement.DeleteAllProfilesResponse b = DeleteAllProfilesResponse.parse(n);
			result = b;
		}
	}

	public class DeleteAllProfilesCallback extends com.neurospeech.wsclient.TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			DeleteAllProfilesResponse v = (DeleteAllProfilesResponse)result;
			onDeleteAllProfilesResponse(v);
		}

		protected void onDeleteAllProfilesResponse(DeleteAllProfilesResponse v) {
		}

	}

	class DeleteProfilesTask extends com.neurospeech.wsclient.SoapTask {
		String fwSessionId;
		String loginName;
		/**
		 * Holds several ids, sent as a repeated list rather than as one scalar parameter.
		 */
		Vector<String> profileId;

		DeleteProfilesTask(String fwSessionId, String loginName, Vector<String> profileId, DeleteProfilesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.profileId = profileId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsRoutingManagementService.this.newRequest("deleteProfilesRequest", "http://www.alcatel-lucent.com/wsp/ns/2011/10/03/ics/routingManagementServiceSchema", "deleteProfilesRequest", null);
			Element p = m.operation;
			IcsRoutingManagementService.this.addParameter(p, "fwSessionId", fwSessionId);
			IcsRoutingManagementService.this.addParameter(p, "loginName", loginName);
			// The only appendList call in this class whose third argument is "string" rather than
			// null; this list holds plain Strings rather than route objects.
			DomHelper.appendList(p, "profileId", "string", profileId);
			Element n = (Element)IcsRoutingManagementService.this.invoke(m).body.getFirstChild();
			com.lorrero.ice_ws.services.icsroutingmanagement.DeleteProfilesResponse b = DeleteProfilesResponse.parse(n);
			result = b;
		}
	}

	/**
	 * onDeleteProfilesResponse gets one DeleteProfilesResponse for the whole list of ids sent.
	 */
	public class DeleteProfilesCallback extends com.neurospeech.wsclient.TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			DeleteProfilesResponse v = (DeleteProfilesResponse)result;
			onDeleteProfilesResponse(v);
		}

		protected void onDeleteProfilesResponse(DeleteProfilesResponse v) {
		}

	}

	/**
	 * Sends the profile id followed by the new name, and decodes the reply with
	 * RenameProfileResponse.fromElement.
	 */
	class RenameProfileTask extends com.neurospeech.wsclient.SoapTask {
		String fwSessionId;
		String loginName;
		String profileId;
		String profileName;

		RenameProfileTask(String fwSessionId, String loginName, String profileId, String profileName, RenameProfileCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.profileId = profileId;
			this.profileName = profileName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsRoutingManagementService.this.newRequest("renameProfileRequest", "http://www.alcatel-lucent.com/wsp/ns/2011/10/03/ics/routingManagementServiceSchema", "renameProfileRequest", null);
			Element p = m.operation;
			IcsRoutingManagementService.this.addParameter(p, "fwSessionId", fwSessionId);
			IcsRoutingManagementService.this.addParameter(p, "loginName", loginName);
			IcsRoutingManagementService.this.addParameter(p, "profileId", profileId);
			IcsRoutingManagementService.this.addParameter(p, "profileName", profileName);
			Element n = (Element)IcsRoutingManagementService.this.invoke(m).body.getFirstChild();
			com.lorrero.ice_ws.services.icsroutingmanagement.RenameProfileResponse b = RenameProfileResponse.fromElement(n);
			result = b;
		}
	}

	public class RenameProfileCallback extends com.neurospeech.wsclient.TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			RenameProfileResponse v = (RenameProfileResponse)result;
			onRenameProfileResponse(v);
		}

		protected void onRenameProfileResponse(RenameProfileResponse v) {
		}

	}

	/**
	 * Sends a list of OverflowRoute objects followed by requestId, and decodes the reply with
	 * fromElement rather than parse.
	 */
	class SetOverflowRoutesTask extends com.neurospeech.wsclient.SoapTask {
		String fwSessionId;
		String loginName;
		Vector<OverflowRoute> overflowRoute;
		String requestId;

		SetOverflowRoutesTask(String fwSessionId, String loginName, Vector<OverflowRoute> overflowRoute, String requestId, SetOverflowRoutesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.overflowRoute = overflowRoute;
			this.requestId = requestId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsRoutingManagementService.this.newRequest("setOverflowRoutesRequest", "http://www.alcatel-lucent.com/wsp/ns/2011/10/03/ics/routingManagementServiceSchema", "setOverflowRoutesRequest", null);
			Element p = m.operation;
			IcsRoutingManagementService.this.addParameter(p, "fwSessionId", fwSessionId);
			IcsRoutingManagementService.this.addParameter(p, "loginName", loginName);
			// The OverflowRoute objects are passed by reference, so their overflowType and
			// destinations are whatever they hold when perform() runs.
			DomHelper.appendList(p, "overflowRoute", null, overflowRoute);
			IcsRoutingManagementService.this.addParameter(p, "requestId", requestId);
			Element n = (Element)IcsRoutingManagementService.this.invoke(m).body.getFirstChild();
			com.lorrero.ice_ws.services.icsroutingmanagement.SetOverflowRoutesResponse b = SetOverflowRoutesResponse.fromElement(n);
			result = b;
		}
	}

	public class SetOverflowRoutesCallback extends com.neurospeech.wsclient.TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			SetOverflowRoutesResponse v = (SetOverflowRoutesResponse)result;
			onSetOverflowRoutesResponse(v);
		}

		protected void onSetOverflowRoutesResponse(SetOverflowRoutesResponse v) {
		}

	}

	/**
	 * Takes no route list: apart from the session id and login name it sends only requestId, and
	 * it decodes the reply with parse.
	 */
	class CancelOverflowRoutesTask extends com.neurospeech.wsclient.SoapTask {
		String fwSessionId;
		String loginName;
		String requestId;

		CancelOverflowRoutesTask(String fwSessionId, String loginName, String requestId, CancelOverflowRoutesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.requestId = requestId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsRoutingManagementService.this.newRequest("cancelOverflowRoutesRequest", "http://www.alcatel-lucent.com/wsp/ns/2011/10/03/ics/routingManagementServiceSchema", "cancelOverflowRoutesRequest", null);
			Element p = m.operation;
			IcsRoutingManagementService.this.addParameter(p, "fwSessionId", fwSessionId);
			IcsRoutingManagementService.this.addParameter(p, "loginName", loginName);
			IcsRoutingManagementService.this.addParameter(p, "requestId", requestId);
			Element n = (Element)IcsRoutingManagementService.this.invoke(m).body.getFirstChild();
			com.lorrero.ice_ws.services.icsroutingmanagement.CancelOverflowRoutesResponse b = CancelOverflowRoutesResponse.parse(n);
			result = b;
		}
	}

	public class CancelOverflowRoutesCallback extends com.neurospeech.wsclient.TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			CancelOverflowRoutesResponse v = (CancelOverflowRoutesResponse)result;
			onCancelOverflowRoutesResponse(v);
		}

		protected void onCancelOverflowRoutesResponse(CancelOverflowRoutesResponse v) {
		}

	}

	/**
	 * Sends the two route lists and the device id without any profile id or name, then requestId
	 * last.
	 */
	class SetRoutesTask extends com.neurospeech.wsclient.SoapTask {
		String fwSessionId;
		String loginName;
		Vector<PresentationRoute> presentationRoute;
		Vector<ForwardRoute> forwardRoute;
		String currentDeviceId;
		String requestId;

		SetRoutesTask(String fwSessionId, String loginName, Vector<PresentationRoute> presentationRoute, Vector<ForwardRoute> forwardRoute, String currentDeviceId, String requestId, SetRoutesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.presentationRoute = presentationRoute;
			this.forwardRoute = forwardRoute;
			this.currentDeviceId = currentDeviceId;
			this.requestId = requestId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsRoutingManagementService.this.newRequest("setRoutesRequest", "http://www.alcatel-lucent.com/wsp/ns/2011/10/03/ics/routingManagementServiceSchema", "setRoutesRequest", null);
			Element p = m.operation;
			IcsRoutingManagementService.this.addParameter(p, "fwSessionId", fwSessionId);
			IcsRoutingManagementService.this.addParameter(p, "loginName", loginName);
			DomHelper.appendList(p, "presentationRoute", null, presentationRoute);
			DomHelper.appendList(p, "forwardRoute", null, forwardRoute);
			IcsRoutingManagementService.this.addParameter(p, "currentDeviceId", currentDeviceId);
			IcsRoutingManagementService.this.addParameter(p, "requestId", requestId);
			Element n = (Element)IcsRoutingManagementService.this.invoke(m).body.getFirstChild();
			// Decoded with SetRoutesResponse.fromElement, the same way as the other set operations
			// in this class.
			com.lorrero.ice_ws.services.icsroutingmanagement.SetRoutesResponse b = SetRoutesResponse.fromElement(n);
			result = b;
		}
	}

	/**
	 * As with the other callbacks, the decoded reply arrives through onSetRoutesResponse, which
	 * does nothing unless overridden.
	 */
	public class SetRoutesCallback extends com.neurospeech.wsclient.TypedSoapCallback {

		@Override
		protected final void onSuccess() {
			SetRoutesResponse v = (SetRoutesResponse)result;
			onSetRoutesResponse(v);
		}

		protected void onSetRoutesResponse(SetRoutesResponse v) {
		}

	}

}
