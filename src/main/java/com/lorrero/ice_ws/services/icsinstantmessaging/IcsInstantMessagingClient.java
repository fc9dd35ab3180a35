/*
 * Wraps one SOAP instant-messaging service in a single client whose service path is set once, in
 * its constructor. Each operation has a task whose perform() builds the request through the
 * enclosing client. It adds fwSessionId and loginName first and then the operation's own
 * arguments, invokes the request, and parses the first child of the response body into a response
 * object stored in result. The paired callback's final onSuccess() casts result to that same type
 * and passes it to onResponse(), which does nothing unless the caller overrides it. Vector
 * arguments are written with DomHelper.appendList and all others with addParameter.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.neurospeech.wsclient.TypedSoapCallback;
import com.neurospeech.wsclient.SoapTask;
import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;
import com.neurospeech.wsclient.DomHelper;

/**
 * Every public method returns void, builds a new task from its arguments and calls start() on it at
 * once. The caller sees the response only through the callback it passes in.
 */
public class IcsInstantMessagingClient extends SoapService {

	/**
	 * The path starts with a slash and carries no host, so how it maps to a server is left to the
	 * inherited URL handling. No constructor takes a different path.
	 */
	public IcsInstantMessagingClient() {
		this.setUrl("/api/services/IcsInstantMessaging");
	}

	
	/**
	 * Arguments go into the task unchecked, so a null fwSessionId, loginName or imSessionId first
	 * reaches addParameter when perform() runs, not here. Example: getParticipants("s1", "u1",
	 * "im1", cb) builds getParticipantsRequest with fwSessionId s1, loginName u1 and imSessionId
	 * im1, added in that order.
	 */
	public void getParticipants(String fwSessionId,String loginName,String imSessionId, GetParticipantsCallback callback)
	{
		new GetParticipantsTask(fwSessionId,loginName,imSessionId, callback).start();
	}

	/**
	 * Takes no presence argument. updatePresence below is the variant that sends one, as a plain
	 * String.
	 */
	public void getPresence(String fwSessionId,String loginName, GetPresenceCallback callback)
	{
		new GetPresenceTask(fwSessionId,loginName, callback).start();
	}

	/**
	 * typing is a boxed Boolean and is never unboxed in this file, so null is accepted here and
	 * passed on to addParameter as it is. recipients stays the caller's own Vector until the task
	 * runs.
	 */
	public void isTyping(String fwSessionId,String loginName,String imSessionId,Vector<String> recipients,Boolean typing, IsTypingCallback callback)
	{
		new IsTypingTask(fwSessionId,loginName,imSessionId,recipients,typing, callback).start();
	}

	/**
	 * conferenceId comes before dataSharingId both here and in the request. Both are Strings, so a
	 * call site that swaps them still compiles and sends each value under the other's element
	 * name.
	 */
	public void joinApplicationSharing(String fwSessionId,String loginName,String conferenceId,String dataSharingId, JoinApplicationSharingCallback callback)
	{
		new JoinApplicationSharingTask(fwSessionId,loginName,conferenceId,dataSharingId, callback).start();
	}

	/**
	 * Takes a Vector of ids, the same shape as markAsUnreadDeferredMessages and
	 * deleteDeferredMessages. The three differ only in the operation they name and the response
	 * type they parse.
	 */
	public void markAsReadDeferredMessages(String fwSessionId,String loginName,Vector<String> id, MarkAsReadDeferredMessagesCallback callback)
	{
		new MarkAsReadDeferredMessagesTask(fwSessionId,loginName,id, callback).start();
	}

	public void markAsUnreadDeferredMessages(String fwSessionId,String loginName,Vector<String> id, MarkAsUnreadDeferredMessagesCallback callback)
	{
		new MarkAsUnreadDeferredMessagesTask(fwSessionId,loginName,id, callback).start();
	}

	/**
	 * Carries no groupName, unlike addBuddy and deleteBuddy, so the request names the buddy only
	 * by collaborationId and the new displayName.
	 */
	public void modifyBuddy(String fwSessionId,String loginName,String collaborationId,String displayName, ModifyBuddyCallback callback)
	{
		new ModifyBuddyTask(fwSessionId,loginName,collaborationId,displayName, callback).start();
	}

	/**
	 * Both names are Strings passed by position, so swapping groupName and newGroupName still
	 * compiles and sends each value under the other's element name.
	 */
	public void renameGroup(String fwSessionId,String loginName,String groupName,String newGroupName, RenameGroupCallback callback)
	{
		new RenameGroupTask(fwSessionId,loginName,groupName,newGroupName, callback).start();
	}

	/**
	 * message is a single String added after the recipients list. recipients is held by reference,
	 * like the other Vector arguments, until perform() runs.
	 */
	public void sendIm(String fwSessionId,String loginName,String imSessionId,Vector<String> recipients,String message, SendImCallback callback)
	{
		new SendImTask(fwSessionId,loginName,imSessionId,recipients,message, callback).start();
	}

	/**
	 * setDefaultGroup sends one groupName, while getDefaultGroup sends none and reads the value
	 * back.
	 */
	public void setDefaultGroup(String fwSessionId,String loginName,String groupName, SetDefaultGroupCallback callback)
	{
		new SetDefaultGroupTask(fwSessionId,loginName,groupName, callback).start();
	}

	public void startApplicationSharing(String fwSessionId,String loginName,String conferenceId, StartApplicationSharingCallback callback)
	{
		new StartApplicationSharingTask(fwSessionId,loginName,conferenceId, callback).start();
	}

	/**
	 * presence is sent as an unchecked String. Nothing here limits it to particular values.
	 */
	public void updatePresence(String fwSessionId,String loginName,String presence, UpdatePresenceCallback callback)
	{
		new UpdatePresenceTask(fwSessionId,loginName,presence, callback).start();
	}

	/**
	 * Three String arguments in a row (collaborationId, groupName, displayName) are added to the
	 * request in this order. A call that mixes them up still compiles.
	 */
	public void addBuddy(String fwSessionId,String loginName,String collaborationId,String groupName,String displayName, AddBuddyCallback callback)
	{
		new AddBuddyTask(fwSessionId,loginName,collaborationId,groupName,displayName, callback).start();
	}

	public void addParticipants(String fwSessionId,String loginName,String imSessionId,Vector<String> participants, AddParticipantsCallback callback)
	{
		new AddParticipantsTask(fwSessionId,loginName,imSessionId,participants, callback).start();
	}

	/**
	 * Nothing in this class records whether connect, createImSession or disconnect has run. Each
	 * method sends its request whatever was called before, so this client enforces no order of
	 * calls.
	 */
	public void connect(String fwSessionId,String loginName, ConnectCallback callback)
	{
		new ConnectTask(fwSessionId,loginName, callback).start();
	}

	public void createGroup(String fwSessionId,String loginName,String groupName, CreateGroupCallback callback)
	{
		new CreateGroupTask(fwSessionId,loginName,groupName, callback).start();
	}

	/**
	 * Takes no imSessionId, while getParticipants, isTyping, sendIm, addParticipants,
	 * dropParticipants and exitImSession each need one from the caller.
	 */
	public void createImSession(String fwSessionId,String loginName, CreateImSessionCallback callback)
	{
		new CreateImSessionTask(fwSessionId,loginName, callback).start();
	}

	public void deleteBuddy(String fwSessionId,String loginName,String collaborationId,String groupName, DeleteBuddyCallback callback)
	{
		new DeleteBuddyTask(fwSessionId,loginName,collaborationId,groupName, callback).start();
	}

	/**
	 * The ids go out as a list named id through DomHelper.appendList, the same way as in the two
	 * mark methods.
	 */
	public void deleteDeferredMessages(String fwSessionId,String loginName,Vector<String> id, DeleteDeferredMessagesCallback callback)
	{
		new DeleteDeferredMessagesTask(fwSessionId,loginName,id, callback).start();
	}

	public void deleteGroup(String fwSessionId,String loginName,String groupName, DeleteGroupCallback callback)
	{
		new DeleteGroupTask(fwSessionId,loginName,groupName, callback).start();
	}

	public void disconnect(String fwSessionId,String loginName, DisconnectCallback callback)
	{
		new DisconnectTask(fwSessionId,loginName, callback).start();
	}

	/**
	 * Matches addParticipants argument for argument. Only the operation name and the response type
	 * differ.
	 */
	public void dropParticipants(String fwSessionId,String loginName,String imSessionId,Vector<String> participants, DropParticipantsCallback callback)
	{
		new DropParticipantsTask(fwSessionId,loginName,imSessionId,participants, callback).start();
	}

	public void exitImSession(String fwSessionId,String loginName,String imSessionId, ExitImSessionCallback callback)
	{
		new ExitImSessionTask(fwSessionId,loginName,imSessionId, callback).start();
	}

	/**
	 * groupName is a Vector here, so one call can carry several names. createGroup, deleteGroup
	 * and setDefaultGroup take a single String under the same name.
	 */
	public void getBuddies(String fwSessionId,String loginName,Vector<String> groupName, GetBuddiesCallback callback)
	{
		new GetBuddiesTask(fwSessionId,loginName,groupName, callback).start();
	}

	/**
	 * collaborationId is a Vector here, while addBuddy, modifyBuddy and deleteBuddy each take one
	 * collaborationId String.
	 */
	public void getBuddiesPresence(String fwSessionId,String loginName,Vector<String> collaborationId, GetBuddiesPresenceCallback callback)
	{
		new GetBuddiesPresenceTask(fwSessionId,loginName,collaborationId, callback).start();
	}

	public void getCapabilities(String fwSessionId,String loginName, GetCapabilitiesCallback callback)
	{
		new GetCapabilitiesTask(fwSessionId,loginName, callback).start();
	}

	public void getDefaultGroup(String fwSessionId,String loginName, GetDefaultGroupCallback callback)
	{
		new GetDefaultGroupTask(fwSessionId,loginName, callback).start();
	}

	public void getDeferredMessageCounters(String fwSessionId,String loginName, GetDeferredMessageCountersCallback callback)
	{
		new GetDeferredMessageCountersTask(fwSessionId,loginName, callback).start();
	}

	/**
	 * unread is a boxed Boolean passed to addParameter without unboxing, so null is accepted here
	 * as well.
	 */
	public void getDeferredMessages(String fwSessionId,String loginName,Boolean unread, GetDeferredMessagesCallback callback)
	{
		new GetDeferredMessagesTask(fwSessionId,loginName,unread, callback).start();
	}

	public void getGroups(String fwSessionId,String loginName, GetGroupsCallback callback)
	{
		new GetGroupsTask(fwSessionId,loginName, callback).start();
	}

	public void getImSessions(String fwSessionId,String loginName, GetImSessionsCallback callback)
	{
		new GetImSessionsTask(fwSessionId,loginName, callback).start();
	}

	/**
	 * Not static: each task is bound to the client instance that created it, and it builds its
	 * request through that instance's newRequest, addParameter and invoke.
	 */
	class GetCapabilitiesTask extends SoapTask {

		/**
		 * Set once by the constructor and read only by perform(). The argument fields of every
		 * task below work the same way.
		 */
		String fwSessionId;
		String loginName;
		/**
		 * super(callback) hands the callback to SoapTask. The result field that perform() assigns
		 * at its end is inherited, not declared in this file.
		 */
		GetCapabilitiesTask(String fwSessionId,String loginName,GetCapabilitiesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			// Every task passes the same schema namespace as the second argument and null as the
			// fourth. Here, as in most tasks, the third argument repeats the operation name given
			// first.
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("getCapabilitiesRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "getCapabilitiesRequest", null);
			// r.operation is the element that every parameter below is added to, so it has to come
			// from this request before any addParameter call.
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			// Only the first child of the response body is used. If the body begins with a
			// non-element node, such as whitespace text, the cast on the next line throws
			// ClassCastException. If the body is empty, getFirstChild returns null, and null is
			// what the parser receives.
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			// An exception thrown here or in invoke leaves result unassigned and propagates out of
			// perform(), as its throws clause allows.
			result = GetCapabilitiesResponse.fromElement((Element)resp);
		}

	}

	/**
	 * A public inner class, so code outside the client creates one as client.new
	 * GetCapabilitiesCallback() { ... } with onResponse overridden. The same holds for every
	 * callback in this file.
	 */
	public class GetCapabilitiesCallback extends TypedSoapCallback {

		/**
		 * Final, so a subclass cannot replace the cast-and-dispatch step and can only supply
		 * onResponse.
		 */
		@Override
		protected final void onSuccess() {

			// The cast throws ClassCastException unless result holds a GetCapabilitiesResponse. Each
			// callback in this file casts to the same response class its task parses, and that
			// pairing has to be kept matched whenever either side is changed.
			onResponse((GetCapabilitiesResponse)result);
		}

		/**
		 * Empty by default. A callback that does not override it drops a successful response
		 * without any effect.
		 */
		protected void onResponse(GetCapabilitiesResponse response){

		}

	}
	/**
	 * Same shape as GetCapabilitiesTask: only the two session fields, a request whose third
	 * argument repeats its name, and fromElement parsing.
	 */
	class GetPresenceTask extends SoapTask {

		String fwSessionId;
		String loginName;
		GetPresenceTask(String fwSessionId,String loginName,GetPresenceCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("getPresenceRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "getPresenceRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = GetPresenceResponse.fromElement((Element)resp);
		}

	}

	public class GetPresenceCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((GetPresenceResponse)result);
		}

		/**
		 * Override point for the parsed presence response. Nothing else in this class reads it.
		 */
		protected void onResponse(GetPresenceResponse response){

		}

	}
	/**
	 * Adds presence as a third plain parameter after the two session fields.
	 */
	class UpdatePresenceTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String presence;
		UpdatePresenceTask(String fwSessionId,String loginName,String presence,UpdatePresenceCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.presence = presence;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("updatePresenceRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "updatePresenceRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"presence", presence);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			// Parsed with parse rather than fromElement. The method name differs between response
			// classes, so a new task has to call whichever one its response class provides.
			result = UpdatePresenceResponse.parse((Element)resp);
		}

	}

	public class UpdatePresenceCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((UpdatePresenceResponse)result);
		}

		/**
		 * Receives whatever UpdatePresenceResponse.parse produced from the body's first child,
		 * which includes null if the body was empty and parse passes it through.
		 */
		protected void onResponse(UpdatePresenceResponse response){

		}

	}
	/**
	 * Sends only the two session fields but parses with parse, unlike the fromElement used by
	 * other two-field tasks such as GetCapabilitiesTask.
	 */
	class CreateImSessionTask extends SoapTask {

		String fwSessionId;
		String loginName;
		CreateImSessionTask(String fwSessionId,String loginName,CreateImSessionCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("createImSessionRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "createImSessionRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = CreateImSessionResponse.parse((Element)resp);
		}

	}

	public class CreateImSessionCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((CreateImSessionResponse)result);
		}

		protected void onResponse(CreateImSessionResponse response){

		}

	}
	/**
	 * Holds the caller's participants Vector by reference until perform() runs.
	 */
	class AddParticipantsTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String imSessionId;
		Vector<String> participants;
		AddParticipantsTask(String fwSessionId,String loginName,String imSessionId,Vector<String> participants,AddParticipantsCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.imSessionId = imSessionId;
			// This stores the caller's Vector itself, not a copy. Any changes the caller makes
			// before perform() runs are what perform() sees.
			this.participants = participants;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("addParticipantsRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "addParticipantsRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"imSessionId", imSessionId);
			// Lists skip the client's addParameter and go through the static DomHelper.appendList
			// with the operation element, the list's name and "string". It runs after imSessionId,
			// so the list follows the scalar parameters.
			DomHelper.appendList(p, "participants", "string", participants);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = AddParticipantsResponse.parse((Element)resp);
		}

	}

	public class AddParticipantsCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((AddParticipantsResponse)result);
		}

		/**
		 * Called only from the final onSuccess above, after the cast to AddParticipantsResponse
		 * has succeeded.
		 */
		protected void onResponse(AddParticipantsResponse response){

		}

	}
	/**
	 * Holds the caller's participants Vector by reference until perform() runs, like
	 * AddParticipantsTask.
	 */
	class DropParticipantsTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String imSessionId;
		Vector<String> participants;
		DropParticipantsTask(String fwSessionId,String loginName,String imSessionId,Vector<String> participants,DropParticipantsCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.imSessionId = imSessionId;
			this.participants = participants;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("dropParticipantsRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "dropParticipantsRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"imSessionId", imSessionId);
			// Same list call in the same position as in AddParticipantsTask, so the two requests
			// differ only in operation name.
			DomHelper.appendList(p, "participants", "string", participants);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = DropParticipantsResponse.parse((Element)resp);
		}

	}

	public class DropParticipantsCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((DropParticipantsResponse)result);
		}

		protected void onResponse(DropParticipantsResponse response){

		}

	}
	/**
	 * Two session fields only, parsed with fromElement.
	 */
	class GetImSessionsTask extends SoapTask {

		String fwSessionId;
		String loginName;
		GetImSessionsTask(String fwSessionId,String loginName,GetImSessionsCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("getImSessionsRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "getImSessionsRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = GetImSessionsResponse.fromElement((Element)resp);
		}

	}

	public class GetImSessionsCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((GetImSessionsResponse)result);
		}

		protected void onResponse(GetImSessionsResponse response){

		}

	}
	/**
	 * groupName is a single String here, added as one plain parameter after the session fields.
	 */
	class SetDefaultGroupTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String groupName;
		SetDefaultGroupTask(String fwSessionId,String loginName,String groupName,SetDefaultGroupCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.groupName = groupName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("setDefaultGroupRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "setDefaultGroupRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"groupName", groupName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = SetDefaultGroupResponse.parse((Element)resp);
		}

	}

	public class SetDefaultGroupCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((SetDefaultGroupResponse)result);
		}

		protected void onResponse(SetDefaultGroupResponse response){

		}

	}
	/**
	 * Reads the default group back with just the session fields and fromElement.
	 * SetDefaultGroupTask, its counterpart, sends a groupName and uses parse.
	 */
	class GetDefaultGroupTask extends SoapTask {

		String fwSessionId;
		String loginName;
		GetDefaultGroupTask(String fwSessionId,String loginName,GetDefaultGroupCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("getDefaultGroupRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "getDefaultGroupRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = GetDefaultGroupResponse.fromElement((Element)resp);
		}

	}

	public class GetDefaultGroupCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((GetDefaultGroupResponse)result);
		}

		protected void onResponse(GetDefaultGroupResponse response){

		}

	}
	/**
	 * Two session fields only, parsed with fromElement, like GetDefaultGroupTask.
	 */
	class GetGroupsTask extends SoapTask {

		String fwSessionId;
		String loginName;
		GetGroupsTask(String fwSessionId,String loginName,GetGroupsCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("getGroupsRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "getGroupsRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = GetGroupsResponse.fromElement((Element)resp);
		}

	}

	public class GetGroupsCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((GetGroupsResponse)result);
		}

		protected void onResponse(GetGroupsResponse response){

		}

	}
	/**
	 * Adds imSessionId after the session fields and parses with fromElement.
	 */
	class GetParticipantsTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String imSessionId;
		GetParticipantsTask(String fwSessionId,String loginName,String imSessionId,GetParticipantsCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.imSessionId = imSessionId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("getParticipantsRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "getParticipantsRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"imSessionId", imSessionId);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = GetParticipantsResponse.fromElement((Element)resp);
		}

	}

	public class GetParticipantsCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((GetParticipantsResponse)result);
		}

		protected void onResponse(GetParticipantsResponse response){

		}

	}
	/**
	 * Keeps the caller's groupName Vector itself, as the participant tasks do, so changes made to
	 * it before perform() runs are what gets sent.
	 */
	class GetBuddiesTask extends SoapTask {

		String fwSessionId;
		String loginName;
		Vector<String> groupName;
		GetBuddiesTask(String fwSessionId,String loginName,Vector<String> groupName,GetBuddiesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.groupName = groupName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("getBuddiesRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "getBuddiesRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			// The group names go out as a list named groupName rather than as a plain parameter,
			// the only groupName in this file sent that way.
			DomHelper.appendList(p, "groupName", "string", groupName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = GetBuddiesResponse.fromElement((Element)resp);
		}

	}

	public class GetBuddiesCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((GetBuddiesResponse)result);
		}

		protected void onResponse(GetBuddiesResponse response){

		}

	}
	/**
	 * Also holds its Vector, collaborationId, by reference and sends it as a list after the
	 * session fields.
	 */
	class GetBuddiesPresenceTask extends SoapTask {

		String fwSessionId;
		String loginName;
		Vector<String> collaborationId;
		GetBuddiesPresenceTask(String fwSessionId,String loginName,Vector<String> collaborationId,GetBuddiesPresenceCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.collaborationId = collaborationId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("getBuddiesPresenceRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "getBuddiesPresenceRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			DomHelper.appendList(p, "collaborationId", "string", collaborationId);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = GetBuddiesPresenceResponse.fromElement((Element)resp);
		}

	}

	public class GetBuddiesPresenceCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((GetBuddiesPresenceResponse)result);
		}

		protected void onResponse(GetBuddiesPresenceResponse response){

		}

	}
	/**
	 * The only task with both a list and a Boolean. recipients is appended between imSessionId and
	 * typing.
	 */
	class IsTypingTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String imSessionId;
		Vector<String> recipients;
		Boolean typing;
		IsTypingTask(String fwSessionId,String loginName,String imSessionId,Vector<String> recipients,Boolean typing,IsTypingCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.imSessionId = imSessionId;
			this.recipients = recipients;
			this.typing = typing;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("isTypingRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "isTypingRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"imSessionId", imSessionId);
			DomHelper.appendList(p, "recipients", "string", recipients);
			// typing goes through addParameter as a Boolean object. A null value is passed on as
			// it is, and this element is added after the recipients list.
			IcsInstantMessagingClient.this.addParameter(p ,"typing", typing);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = IsTypingResponse.fromElement((Element)resp);
		}

	}

	public class IsTypingCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((IsTypingResponse)result);
		}

		protected void onResponse(IsTypingResponse response){

		}

	}
	/**
	 * Same order as IsTypingTask with message in typing's place: the session fields, imSessionId,
	 * the recipients list, then message.
	 */
	class SendImTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String imSessionId;
		Vector<String> recipients;
		String message;
		SendImTask(String fwSessionId,String loginName,String imSessionId,Vector<String> recipients,String message,SendImCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.imSessionId = imSessionId;
			this.recipients = recipients;
			this.message = message;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("sendImRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "sendImRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"imSessionId", imSessionId);
			DomHelper.appendList(p, "recipients", "string", recipients);
			IcsInstantMessagingClient.this.addParameter(p ,"message", message);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			// Parsed with parse, whereas IsTypingTask, with the same parameter layout, uses
			// fromElement.
			result = SendImResponse.parse((Element)resp);
		}

	}

	public class SendImCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((SendImResponse)result);
		}

		protected void onResponse(SendImResponse response){

		}

	}
	/**
	 * Adds imSessionId after the session fields and parses with fromElement.
	 */
	class ExitImSessionTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String imSessionId;
		ExitImSessionTask(String fwSessionId,String loginName,String imSessionId,ExitImSessionCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.imSessionId = imSessionId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("exitImSessionRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "exitImSessionRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"imSessionId", imSessionId);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = ExitImSessionResponse.fromElement((Element)resp);
		}

	}

	public class ExitImSessionCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((ExitImSessionResponse)result);
		}

		protected void onResponse(ExitImSessionResponse response){

		}

	}
	/**
	 * Two session fields only, parsed with parse.
	 */
	class ConnectTask extends SoapTask {

		String fwSessionId;
		String loginName;
		ConnectTask(String fwSessionId,String loginName,ConnectCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("connectRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "connectRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = ConnectResponse.parse((Element)resp);
		}

	}

	public class ConnectCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((ConnectResponse)result);
		}

		protected void onResponse(ConnectResponse response){

		}

	}
	/**
	 * Same request shape as ConnectTask. Only the operation name and the response type differ.
	 */
	class DisconnectTask extends SoapTask {

		String fwSessionId;
		String loginName;
		DisconnectTask(String fwSessionId,String loginName,DisconnectCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("disconnectRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "disconnectRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = DisconnectResponse.parse((Element)resp);
		}

	}

	public class DisconnectCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((DisconnectResponse)result);
		}

		/**
		 * Override point for the parsed disconnect response. The client keeps no connection state
		 * that this call would change.
		 */
		protected void onResponse(DisconnectResponse response){

		}

	}
	/**
	 * Two session fields only, parsed with fromElement.
	 */
	class GetDeferredMessageCountersTask extends SoapTask {

		String fwSessionId;
		String loginName;
		GetDeferredMessageCountersTask(String fwSessionId,String loginName,GetDeferredMessageCountersCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("getDeferredMessageCountersRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "getDeferredMessageCountersRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = GetDeferredMessageCountersResponse.fromElement((Element)resp);
		}

	}

	public class GetDeferredMessageCountersCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((GetDeferredMessageCountersResponse)result);
		}

		protected void onResponse(GetDeferredMessageCountersResponse response){

		}

	}
	/**
	 * unread is added after the session fields as a Boolean object. A null value is not unboxed
	 * here.
	 */
	class GetDeferredMessagesTask extends SoapTask {

		String fwSessionId;
		String loginName;
		Boolean unread;
		GetDeferredMessagesTask(String fwSessionId,String loginName,Boolean unread,GetDeferredMessagesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.unread = unread;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("getDeferredMessagesRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "getDeferredMessagesRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"unread", unread);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = GetDeferredMessagesResponse.fromElement((Element)resp);
		}

	}

	public class GetDeferredMessagesCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((GetDeferredMessagesResponse)result);
		}

		protected void onResponse(GetDeferredMessagesResponse response){

		}

	}
	/**
	 * Holds the caller's id Vector by reference until perform() runs.
	 */
	class DeleteDeferredMessagesTask extends SoapTask {

		String fwSessionId;
		String loginName;
		Vector<String> id;
		DeleteDeferredMessagesTask(String fwSessionId,String loginName,Vector<String> id,DeleteDeferredMessagesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.id = id;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("deleteDeferredMessagesRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "deleteDeferredMessagesRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			// The ids go out as a list named id, the same call used in both mark-as tasks.
			DomHelper.appendList(p, "id", "string", id);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = DeleteDeferredMessagesResponse.parse((Element)resp);
		}

	}

	public class DeleteDeferredMessagesCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((DeleteDeferredMessagesResponse)result);
		}

		protected void onResponse(DeleteDeferredMessagesResponse response){

		}

	}
	/**
	 * Holds the caller's id Vector by reference until perform() runs.
	 */
	class MarkAsReadDeferredMessagesTask extends SoapTask {

		String fwSessionId;
		String loginName;
		Vector<String> id;
		MarkAsReadDeferredMessagesTask(String fwSessionId,String loginName,Vector<String> id,MarkAsReadDeferredMessagesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.id = id;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("markAsReadDeferredMessagesRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "markAsReadDeferredMessagesRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			// Identical request body to the other two deferred-message id tasks. Only the
			// operation name in newRequest tells them apart.
			DomHelper.appendList(p, "id", "string", id);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = MarkAsReadDeferredMessagesResponse.parse((Element)resp);
		}

	}

	public class MarkAsReadDeferredMessagesCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((MarkAsReadDeferredMessagesResponse)result);
		}

		protected void onResponse(MarkAsReadDeferredMessagesResponse response){

		}

	}
	/**
	 * Holds the caller's id Vector by reference until perform() runs.
	 */
	class MarkAsUnreadDeferredMessagesTask extends SoapTask {

		String fwSessionId;
		String loginName;
		Vector<String> id;
		MarkAsUnreadDeferredMessagesTask(String fwSessionId,String loginName,Vector<String> id,MarkAsUnreadDeferredMessagesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.id = id;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("markAsUnreadDeferredMessagesRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "markAsUnreadDeferredMessagesRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			// Same id list as MarkAsReadDeferredMessagesTask. Pointing both at one Vector would
			// send its contents as they stand when each perform() runs.
			DomHelper.appendList(p, "id", "string", id);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = MarkAsUnreadDeferredMessagesResponse.parse((Element)resp);
		}

	}

	public class MarkAsUnreadDeferredMessagesCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((MarkAsUnreadDeferredMessagesResponse)result);
		}

		protected void onResponse(MarkAsUnreadDeferredMessagesResponse response){

		}

	}
	/**
	 * Adds conferenceId after the two session fields. See the note on the third argument of newRequest
	 * below.
	 */
	class StartApplicationSharingTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String conferenceId;
		StartApplicationSharingTask(String fwSessionId,String loginName,String conferenceId,StartApplicationSharingCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.conferenceId = conferenceId;
		}

		@Override
		public void perform() throws Exception {
			// Every other task passes the operation name itself as the third argument. This one
			// passes a full URI ending in the operation name, under a namespace path that differs
			// from the schema namespace in the second argument. Only this task and
			// JoinApplicationSharingTask do this, so code that assumes the third argument equals
			// the first does not hold for them.
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("startApplicationSharingRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "http://www.vendor.example/wsp/ns/2010/06/23/ics/imService/startApplicationSharingRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"conferenceId", conferenceId);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			// Parsed with parse, like the other tasks that use the full-URI third argument.
			result = StartApplicationSharingResponse.parse((Element)resp);
		}

	}

	public class StartApplicationSharingCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((StartApplicationSharingResponse)result);
		}

		protected void onResponse(StartApplicationSharingResponse response){

		}

	}
	/**
	 * Adds conferenceId and then dataSharingId. See the note on the third argument of newRequest below.
	 */
	class JoinApplicationSharingTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String conferenceId;
		String dataSharingId;
		JoinApplicationSharingTask(String fwSessionId,String loginName,String conferenceId,String dataSharingId,JoinApplicationSharingCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.conferenceId = conferenceId;
			this.dataSharingId = dataSharingId;
		}

		@Override
		public void perform() throws Exception {
			// Same full-URI form of third argument as StartApplicationSharingTask, built on the
			// same base and ending in this operation's name.
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("joinApplicationSharingRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "http://www.vendor.example/wsp/ns/2010/06/23/ics/imService/joinApplicationSharingRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"conferenceId", conferenceId);
			// dataSharingId is added last, after conferenceId, matching the order of the
			// constructor's parameters.
			IcsInstantMessagingClient.this.addParameter(p ,"dataSharingId", dataSharingId);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = JoinApplicationSharingResponse.parse((Element)resp);
		}

	}

	public class JoinApplicationSharingCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((JoinApplicationSharingResponse)result);
		}

		protected void onResponse(JoinApplicationSharingResponse response){

		}

	}
	/**
	 * groupName is one plain parameter after the session fields, parsed with parse.
	 */
	class CreateGroupTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String groupName;
		CreateGroupTask(String fwSessionId,String loginName,String groupName,CreateGroupCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.groupName = groupName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("createGroupRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "createGroupRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"groupName", groupName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = CreateGroupResponse.parse((Element)resp);
		}

	}

	public class CreateGroupCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((CreateGroupResponse)result);
		}

		protected void onResponse(CreateGroupResponse response){

		}

	}
	class RenameGroupTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String groupName;
		String newGroupName;
		/**
		 * groupName and newGroupName are both Strings stored by position, so a swapped pair
		 * compiles and is sent under each other's element names.
		 */
		RenameGroupTask(String fwSessionId,String loginName,String groupName,String newGroupName,RenameGroupCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.groupName = groupName;
			this.newGroupName = newGroupName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("renameGroupRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "renameGroupRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"groupName", groupName);
			// newGroupName is added after groupName, so the request carries the two names in the
			// same order as the constructor's parameters.
			IcsInstantMessagingClient.this.addParameter(p ,"newGroupName", newGroupName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = RenameGroupResponse.parse((Element)resp);
		}

	}

	public class RenameGroupCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((RenameGroupResponse)result);
		}

		protected void onResponse(RenameGroupResponse response){

		}

	}
	/**
	 * Same request shape as CreateGroupTask, with only the operation name and response type
	 * changed.
	 */
	class DeleteGroupTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String groupName;
		DeleteGroupTask(String fwSessionId,String loginName,String groupName,DeleteGroupCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.groupName = groupName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("deleteGroupRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "deleteGroupRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"groupName", groupName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = DeleteGroupResponse.parse((Element)resp);
		}

	}

	public class DeleteGroupCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((DeleteGroupResponse)result);
		}

		protected void onResponse(DeleteGroupResponse response){

		}

	}
	/**
	 * Holds the largest set of plain parameters in this file: the session fields, then
	 * collaborationId, groupName and displayName.
	 */
	class AddBuddyTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String collaborationId;
		String groupName;
		String displayName;
		AddBuddyTask(String fwSessionId,String loginName,String collaborationId,String groupName,String displayName,AddBuddyCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.collaborationId = collaborationId;
			this.groupName = groupName;
			this.displayName = displayName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("addBuddyRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "addBuddyRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"collaborationId", collaborationId);
			IcsInstantMessagingClient.this.addParameter(p ,"groupName", groupName);
			// displayName is added last, after groupName. Each value keeps its own element name,
			// but the three String arguments are matched by position.
			IcsInstantMessagingClient.this.addParameter(p ,"displayName", displayName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = AddBuddyResponse.parse((Element)resp);
		}

	}

	public class AddBuddyCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((AddBuddyResponse)result);
		}

		protected void onResponse(AddBuddyResponse response){

		}

	}
	/**
	 * Adds collaborationId and displayName but no groupName, so nothing in this request says which
	 * group the buddy belongs to.
	 */
	class ModifyBuddyTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String collaborationId;
		String displayName;
		ModifyBuddyTask(String fwSessionId,String loginName,String collaborationId,String displayName,ModifyBuddyCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.collaborationId = collaborationId;
			this.displayName = displayName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("modifyBuddyRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "modifyBuddyRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"collaborationId", collaborationId);
			IcsInstantMessagingClient.this.addParameter(p ,"displayName", displayName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = ModifyBuddyResponse.parse((Element)resp);
		}

	}

	public class ModifyBuddyCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((ModifyBuddyResponse)result);
		}

		protected void onResponse(ModifyBuddyResponse response){

		}

	}
	/**
	 * Adds collaborationId and then groupName, the same pair AddBuddyTask sends without
	 * displayName.
	 */
	class DeleteBuddyTask extends SoapTask {

		String fwSessionId;
		String loginName;
		String collaborationId;
		String groupName;
		DeleteBuddyTask(String fwSessionId,String loginName,String collaborationId,String groupName,DeleteBuddyCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.collaborationId = collaborationId;
			this.groupName = groupName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage r = IcsInstantMessagingClient.this.newRequest("deleteBuddyRequest", "http://www.vendor.example/wsp/ns/2012/06/29/ics/imServiceSchema" , "deleteBuddyRequest", null);
			Element p = r.operation;
			IcsInstantMessagingClient.this.addParameter(p ,"fwSessionId", fwSessionId);
			IcsInstantMessagingClient.this.addParameter(p ,"loginName", loginName);
			IcsInstantMessagingClient.this.addParameter(p ,"collaborationId", collaborationId);
			IcsInstantMessagingClient.this.addParameter(p ,"groupName", groupName);
			Node resp = IcsInstantMessagingClient.this.invoke(r).body.getFirstChild();
			result = DeleteBuddyResponse.parse((Element)resp);
		}

	}

	public class DeleteBuddyCallback extends TypedSoapCallback {

		@Override
		protected final void onSuccess() {

			onResponse((DeleteBuddyResponse)result);
		}

		/**
		 * The last override point in this file. Like every other onResponse here, it does nothing
		 * unless a subclass supplies a body.
		 */
		protected void onResponse(DeleteBuddyResponse response){

		}

	}
}
