/*
 * Maps each IcsMessaging SOAP operation onto a task and callback pair. A task's perform() builds a
 * request element named after the operation, always in one shared namespace. It adds the session
 * id, the login name and any further arguments as children, with lists going through
 * DomHelper.appendList. It then invokes the request on the enclosing service and parses the first
 * child of the reply body into that operation's Response type. The paired callback casts the
 * result back to that same type before onResponse sees it. The service keeps no per-call state of
 * its own; the constructor sets only the endpoint path, and each call builds a new task.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.TypedSoapCallback;
import com.neurospeech.wsclient.SoapTask;
import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;
import com.neurospeech.wsclient.DomHelper;

/**
 * Client for the IcsMessaging service. Each public method packs its arguments into a task and
 * calls start() on it. None of them returns a value, so a caller receives the outcome only through the
 * onResponse override of the callback it passed in. Tasks and callbacks are non-static inner
 * classes and reach this instance's helpers through IcsMessagingService.this.
 */
public class IcsMessagingService extends SoapService {

	public IcsMessagingService() {
		// The path has no scheme or host. It is the only setting this constructor applies, and
		// every task created later calls invoke() on this same instance.
		setUrl("/api/services/IcsMessaging");
	}

	/**
	 * Sends only the session id and login name. The parsed AppendResponse reaches
	 * callback.onResponse through AppendCallback.onSuccess().
	 */
	public void append(String fwSessionId, String loginName,
			AppendCallback callback) {
		AppendTask task = new AppendTask(fwSessionId, loginName, callback);
		task.start();
	}

	/**
	 * Despite the method name, the work is done by PhoneCallbackTask, the element sent is
	 * callbackRequest and the reply type is CallbackResponse. blocking is a boxed Boolean, so null
	 * can be passed in and is handed on to addParameter unchanged.
	 */
	public void callback(String fwSessionId, String loginName,
			String phoneNumber, String messageId, Boolean blocking,
			PhoneCallbackCallback callback) {
		PhoneCallbackTask task = new PhoneCallbackTask(fwSessionId, loginName,
				phoneNumber, messageId, blocking, callback);
		task.start();
	}

	/**
	 * Sends cancelRequest carrying nothing but fwSessionId and loginName.
	 */
	public void cancel(String fwSessionId, String loginName,
			CancelCallback callback) {
		CancelTask task = new CancelTask(fwSessionId, loginName, callback);
		task.start();
	}

	/**
	 * Unlike deleteMessages, no id list is sent. The request holds only the session id and login
	 * name children.
	 */
	public void deleteAllMessages(String fwSessionId, String loginName,
			DeleteAllMessagesCallback callback) {
		DeleteAllMessagesTask task = new DeleteAllMessagesTask(fwSessionId,
				loginName, callback);
		task.start();
	}

	/**
	 * The msgIds list is written under the element name messageIds, not msgIds, by
	 * DomHelper.appendList with "string" as its third argument.
	 */
	public void deleteMessages(String fwSessionId, String loginName,
			java.util.Vector<java.lang.String> msgIds,
			DeleteMessagesCallback callback) {
		DeleteMessagesTask task = new DeleteMessagesTask(fwSessionId,
				loginName, msgIds, callback);
		task.start();
	}

	/**
	 * phoneNumber and blocking become children named exactly like the parameters. callback()
	 * reuses both names and adds a messageId between them.
	 */
	public void dial(String fwSessionId, String loginName, String phoneNumber,
			Boolean blocking, DialCallback callback) {
		DialTask task = new DialTask(fwSessionId, loginName, phoneNumber,
				blocking, callback);
		task.start();
	}

	/**
	 * Sends phoneNumber and then messageId after the session id and login name, and
	 * ForwardCallback receives the ForwardResponse.
	 */
	public void forward(String fwSessionId, String loginName,
			String phoneNumber, String messageId, ForwardCallback callback) {
		ForwardTask task = new ForwardTask(fwSessionId, loginName, phoneNumber,
				messageId, callback);
		task.start();
	}

	/**
	 * Minimal request of session id and login name. The reply is parsed into
	 * GetCapabilitiesResponse.
	 */
	public void getCapabilities(String fwSessionId, String loginName,
			GetCapabilitiesCallback callback) {
		GetCapabilitiesTask task = new GetCapabilitiesTask(fwSessionId,
				loginName, callback);
		task.start();
	}

	/**
	 * Same two-parameter request shape as getCapabilities; only the operation name and the
	 * response type differ.
	 */
	public void getCounters(String fwSessionId, String loginName,
			GetCountersCallback callback) {
		GetCountersTask task = new GetCountersTask(fwSessionId, loginName,
				callback);
		task.start();
	}

	/**
	 * Takes no message id, unlike getMessageUrl, so the request holds just the session id and
	 * login name.
	 */
	public void getDraftUrl(String fwSessionId, String loginName,
			GetDraftUrlCallback callback) {
		GetDraftUrlTask task = new GetDraftUrlTask(fwSessionId, loginName,
				callback);
		task.start();
	}

	/**
	 * messageId is the single extra child. The reply is parsed into GetIndexOfResponse.
	 */
	public void getIndexOf(String fwSessionId, String loginName,
			String messageId, GetIndexOfCallback callback) {
		GetIndexOfTask task = new GetIndexOfTask(fwSessionId, loginName,
				messageId, callback);
		task.start();
	}

	/**
	 * mailBox and messageId are sent as two separate string children, in that order, after the
	 * session id and login name.
	 */
	public void getMailboxInformation(String fwSessionId, String loginName,
			String mailBox, String messageId, GetMailboxInformationCallback callback) {
		GetMailboxInformationTask task = new GetMailboxInformationTask(
				fwSessionId, loginName, mailBox, messageId, callback);
		task.start();
	}

	/**
	 * Same argument list as getIndexOf. The two requests differ only in element name and in
	 * response type.
	 */
	public void getMessageUrl(String fwSessionId, String loginName,
			String messageId, GetMessageUrlCallback callback) {
		GetMessageUrlTask task = new GetMessageUrlTask(fwSessionId, loginName,
				messageId, callback);
		task.start();
	}

	/**
	 * index and nbItems are boxed Integers passed through unchanged. For example getMessages(s, l,
	 * 0, 20, cb) adds index built from 0 and nbItems built from 20 after the session id and login
	 * name children.
	 */
	public void getMessages(String fwSessionId, String loginName,
			Integer index, Integer nbItems, GetMessagesCallback callback) {
		GetMessagesTask task = new GetMessagesTask(fwSessionId, loginName,
				index, nbItems, callback);
		task.start();
	}

	/**
	 * Two-parameter request. The GetStatusResponse is delivered through GetStatusCallback.
	 */
	public void getStatus(String fwSessionId, String loginName,
			GetStatusCallback callback) {
		GetStatusTask task = new GetStatusTask(fwSessionId, loginName, callback);
		task.start();
	}

	/**
	 * Sends hangupRequest with only the session id and login name.
	 */
	public void hangup(String fwSessionId, String loginName,
			HangupCallback callback) {
		HangupTask task = new HangupTask(fwSessionId, loginName, callback);
		task.start();
	}

	/**
	 * filters is written as a list named filters, the same shape setFilter sends. Only the request
	 * element and the response type set the two apart.
	 */
	public void loadMessages(String fwSessionId, String loginName,
			java.util.Vector<java.lang.String> filters,
			LoadMessagesCallback callback) {
		LoadMessagesTask task = new LoadMessagesTask(fwSessionId, loginName,
				filters, callback);
		task.start();
	}

	/**
	 * Sends abortRequest with only the session id and login name. AbortCallback receives the
	 * AbortResponse.
	 */
	public void abort(String fwSessionId, String loginName,
			AbortCallback callback) {
		AbortTask task = new AbortTask(fwSessionId, loginName, callback);
		task.start();
	}

	/**
	 * Two-parameter request; the reply is parsed into PauseResponse.
	 */
	public void pause(String fwSessionId, String loginName,
			PauseCallback callback) {
		PauseTask task = new PauseTask(fwSessionId, loginName, callback);
		task.start();
	}

	/**
	 * All seven arguments are Strings, offSet included, so a numeric offset must already be text
	 * when passed in. Each one becomes a child named after its parameter.
	 */
	public void play(String fwSessionId, String loginName, String phoneNumber,
			String messageId, String offSet, String cacheId, String cacheSrc,
			PlayCallback callback) {
		PlayTask task = new PlayTask(fwSessionId, loginName, phoneNumber,
				messageId, offSet, cacheId, cacheSrc, callback);
		task.start();
	}

	/**
	 * phoneNumber is the single extra child after the session id and login name.
	 */
	public void record(String fwSessionId, String loginName,
			String phoneNumber, RecordCallback callback) {
		RecordTask task = new RecordTask(fwSessionId, loginName, phoneNumber,
				callback);
		task.start();
	}

	/**
	 * The Java parameters are abbreviations. Renaming one leaves the request unchanged, because
	 * only the string literals in SendTask.perform() set the element names.
	 */
	public void send(String fwSessionId, String loginName,
			java.util.Vector<com.lorrero.ice_ws.services.icsmessaging.Destination> to,
			String prio, String sens, Boolean recpt, String subj,
			SendCallback callback) {
		SendTask task = new SendTask(fwSessionId, loginName, to, prio, sens,
				recpt, subj, callback);
		task.start();
	}

	/**
	 * Takes the seven values of send() plus introUrl, urls and type, which are written after
	 * subject in that order. urls is a second list alongside to.
	 */
	public void sendIvm(
			String fwSessionId,
			String loginName,
			java.util.Vector<com.lorrero.ice_ws.services.icsmessaging.Destination> to,
			String prio, String sens, Boolean recpt, String subj,
			String introUrl, java.util.Vector<java.lang.String> urls,
			String type, SendIvmCallback callback) {
		SendIvmTask task = new SendIvmTask(fwSessionId, loginName, to, prio,
				sens, recpt, subj, introUrl, urls, type, callback);
		task.start();
	}

	/**
	 * Builds the same payload as loadMessages, with filters written as a list of strings.
	 */
	public void setFilter(String fwSessionId, String loginName,
			java.util.Vector<java.lang.String> filters,
			SetFilterCallback callback) {
		SetFilterTask task = new SetFilterTask(fwSessionId, loginName, filters,
				callback);
		task.start();
	}

	/**
	 * sortingFields holds MsgSortingField objects and goes to appendList with a null third
	 * argument, as the Destination list in send() does.
	 */
	public void setOrder(String fwSessionId, String loginName,
			java.util.Vector<com.lorrero.ice_ws.services.icsmessaging.MsgSortingField> sortingFields,
			SetOrderCallback callback) {
		SetOrderTask task = new SetOrderTask(fwSessionId, loginName,
				sortingFields, callback);
		task.start();
	}

	/**
	 * password goes to addParameter exactly as given. Nothing in this class transforms it first.
	 */
	public void setVmPassword(String fwSessionId, String loginName,
			String password, SetVmPasswordCallback callback) {
		SetVmPasswordTask task = new SetVmPasswordTask(fwSessionId, loginName,
				password, callback);
		task.start();
	}

	/**
	 * Sends stopRequest with only the session id and login name.
	 */
	public void stop(String fwSessionId, String loginName,
			StopCallback callback) {
		StopTask task = new StopTask(fwSessionId, loginName, callback);
		task.start();
	}

	/**
	 * Captures the arguments of setVmPassword() so perform() can read them later. The public
	 * method builds a new instance per call and keeps no reference to it.
	 */
	class SetVmPasswordTask extends SoapTask {
		String fwSessionId;
		String loginName;
		String password;

		SetVmPasswordTask(String fwSessionId, String loginName, String password,
				SetVmPasswordCallback callback) {
			// The callback is passed up to SoapTask. This class keeps no reference of its own to
			// it.
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.password = password;
		}

		/**
		 * Every task follows the same three steps. It creates the request element, adds one child
		 * per field, then parses the first child of the element read back from invoke(request) into the
		 * typed response. perform() declares Exception, so any failure in these steps propagates out of
		 * it.
		 */
		@Override
		public void perform() throws Exception {
			// The operation name is given as both the first and the third argument, with the
			// namespace shared by every operation here and null as the fourth. Each task in this
			// class repeats that pattern.
			SoapMessage request = IcsMessagingService.this.newRequest("setVmPasswordRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"setVmPasswordRequest", null);
			Element parent = request.operation;
			// Children are added in call order: session id, login name, then password. Every task
			// in this class adds fwSessionId and loginName first.
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			IcsMessagingService.this.addParameter(parent, "password", password);
			Element el = IcsMessagingService.this.invoke(request).body;
			// If the body's first child is not an Element, for instance a whitespace text node,
			// this cast throws ClassCastException. If the body has no children, getFirstChild()
			// returns null and null reaches parse.
			el = (Element) el.getFirstChild();
			// The type parsed here must be the one SetVmPasswordCallback casts to in onSuccess(). A
			// mismatch surfaces as a ClassCastException there.
			result = SetVmPasswordResponse.parse(el);
		}
	}

	/**
	 * onSuccess() is final, so a subclass can react only by overriding onResponse. The default body is
	 * empty, which means the response is dropped. As a non-static inner class, an instance needs
	 * an enclosing service, for example service.new SetVmPasswordCallback() { ... }.
	 */
	public class SetVmPasswordCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			SetVmPasswordResponse ret = (SetVmPasswordResponse) result;
			onResponse(ret);
		}

		protected void onResponse(SetVmPasswordResponse response) {
		}
	}

	/**
	 * Carries only the session id and login name, the two values that every operation in this
	 * class sends first.
	 */
	class GetCapabilitiesTask extends SoapTask {
		String fwSessionId;
		String loginName;

		GetCapabilitiesTask(String fwSessionId, String loginName,
				GetCapabilitiesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			// Same newRequest pattern as every task here: operation name twice, the shared
			// namespace, and null.
			SoapMessage request = IcsMessagingService.this.newRequest("getCapabilitiesRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"getCapabilitiesRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			// invoke() runs on the enclosing service instance, so every task started from one
			// service goes through that instance.
			Element el = IcsMessagingService.this.invoke(request).body;
			// Same first-child rule as every task: a non-Element first child fails this cast, and
			// an empty body yields null.
			el = (Element) el.getFirstChild();
			result = GetCapabilitiesResponse.parse(el);
		}
	}

	/**
	 * Paired with GetCapabilitiesTask. The cast in onSuccess() matches the type that task's
	 * perform() parses.
	 */
	public class GetCapabilitiesCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			GetCapabilitiesResponse ret = (GetCapabilitiesResponse) result;
			onResponse(ret);
		}

		protected void onResponse(GetCapabilitiesResponse response) {
		}
	}

	/**
	 * Two-parameter task for getStatus(). Its fields are set once in the constructor and read once
	 * in perform().
	 */
	class GetStatusTask extends SoapTask {
		String fwSessionId;
		String loginName;

		GetStatusTask(String fwSessionId, String loginName,
				GetStatusCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("getStatusRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"getStatusRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			// GetStatusResponse.parse receives the body's first child element, not the body
			// itself.
			result = GetStatusResponse.parse(el);
		}
	}

	/**
	 * Casts result to GetStatusResponse, the type GetStatusTask stores, before onResponse runs.
	 */
	public class GetStatusCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			GetStatusResponse ret = (GetStatusResponse) result;
			onResponse(ret);
		}

		protected void onResponse(GetStatusResponse response) {
		}
	}

	/**
	 * blocking is kept as a Boolean object, so a null passed to dial() is stored here and later
	 * handed to addParameter as null.
	 */
	class DialTask extends SoapTask {
		String fwSessionId;
		String loginName;
		String phoneNumber;
		Boolean blocking;

		DialTask(String fwSessionId, String loginName, String phoneNumber,
				Boolean blocking, DialCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.phoneNumber = phoneNumber;
			this.blocking = blocking;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("dialRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"dialRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			IcsMessagingService.this.addParameter(parent, "phoneNumber", phoneNumber);
			// blocking is the last child, after phoneNumber. PhoneCallbackTask writes the same two
			// names with messageId between them.
			IcsMessagingService.this.addParameter(parent, "blocking", blocking);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			// DialResponse is the type DialCallback casts to. Changing one without the other
			// breaks the pair.
			result = DialResponse.parse(el);
		}
	}

	/**
	 * Paired with DialTask through the DialResponse cast in onSuccess().
	 */
	public class DialCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			DialResponse ret = (DialResponse) result;
			onResponse(ret);
		}

		protected void onResponse(DialResponse response) {
		}
	}

	/**
	 * Every field here is a String, offSet and cacheId included, so no conversion of values
	 * happens in this class.
	 */
	class PlayTask extends SoapTask {
		String fwSessionId;
		String loginName;
		String phoneNumber;
		String messageId;
		String offSet;
		String cacheId;
		String cacheSrc;

		PlayTask(String fwSessionId, String loginName, String phoneNumber,
				String messageId, String offSet, String cacheId,
				String cacheSrc, PlayCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.phoneNumber = phoneNumber;
			this.messageId = messageId;
			this.offSet = offSet;
			this.cacheId = cacheId;
			this.cacheSrc = cacheSrc;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("playRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"playRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			IcsMessagingService.this.addParameter(parent, "phoneNumber", phoneNumber);
			IcsMessagingService.this.addParameter(parent, "messageId", messageId);
			// The element name is the literal string offSet. It only happens to match the field
			// name, so renaming the field does not change the request.
			IcsMessagingService.this.addParameter(parent, "offSet", offSet);
			IcsMessagingService.this.addParameter(parent, "cacheId", cacheId);
			IcsMessagingService.this.addParameter(parent, "cacheSrc", cacheSrc);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			// The reply's first child element is parsed into PlayResponse for PlayCallback.
			result = PlayResponse.parse(el);
		}
	}

	/**
	 * Paired with PlayTask. onSuccess() casts result to PlayResponse.
	 */
	public class PlayCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			PlayResponse ret = (PlayResponse) result;
			onResponse(ret);
		}

		protected void onResponse(PlayResponse response) {
		}
	}

	/**
	 * Two-parameter task behind stop(). It has the same shape as PauseTask, HangupTask, AbortTask
	 * and CancelTask.
	 */
	class StopTask extends SoapTask {
		String fwSessionId;
		String loginName;

		StopTask(String fwSessionId, String loginName, StopCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("stopRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"stopRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			// Parsed as StopResponse, the type StopCallback casts to.
			result = StopResponse.parse(el);
		}
	}

	/**
	 * Paired with StopTask through the StopResponse cast.
	 */
	public class StopCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			StopResponse ret = (StopResponse) result;
			onResponse(ret);
		}

		protected void onResponse(StopResponse response) {
		}
	}

	/**
	 * Two-parameter task behind pause(). Only the operation name and the response type differ from
	 * StopTask.
	 */
	class PauseTask extends SoapTask {
		String fwSessionId;
		String loginName;

		PauseTask(String fwSessionId, String loginName, PauseCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("pauseRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"pauseRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			// Parsed as PauseResponse, the type PauseCallback casts to.
			result = PauseResponse.parse(el);
		}
	}

	/**
	 * Paired with PauseTask through the PauseResponse cast.
	 */
	public class PauseCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			PauseResponse ret = (PauseResponse) result;
			onResponse(ret);
		}

		protected void onResponse(PauseResponse response) {
		}
	}

	/**
	 * Adds phoneNumber to the two common fields, and record() fills all three.
	 */
	class RecordTask extends SoapTask {
		String fwSessionId;
		String loginName;
		String phoneNumber;

		RecordTask(String fwSessionId, String loginName, String phoneNumber,
				RecordCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.phoneNumber = phoneNumber;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("recordRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"recordRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			// phoneNumber follows the session id and login name, the same position it has in
			// dialRequest and forwardRequest.
			IcsMessagingService.this.addParameter(parent, "phoneNumber", phoneNumber);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			result = RecordResponse.parse(el);
		}
	}

	/**
	 * Paired with RecordTask. The cast in onSuccess() is to RecordResponse.
	 */
	public class RecordCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			RecordResponse ret = (RecordResponse) result;
			onResponse(ret);
		}

		protected void onResponse(RecordResponse response) {
		}
	}

	/**
	 * Holds phoneNumber and messageId besides the two common fields. forward() passes them in that
	 * order.
	 */
	class ForwardTask extends SoapTask {
		String fwSessionId;
		String loginName;
		String phoneNumber;
		String messageId;

		ForwardTask(String fwSessionId, String loginName, String phoneNumber,
				String messageId, ForwardCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.phoneNumber = phoneNumber;
			this.messageId = messageId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("forwardRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"forwardRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			IcsMessagingService.this.addParameter(parent, "phoneNumber", phoneNumber);
			// messageId comes after phoneNumber here, matching its position in callbackRequest and
			// playRequest.
			IcsMessagingService.this.addParameter(parent, "messageId", messageId);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			result = ForwardResponse.parse(el);
		}
	}

	/**
	 * Paired with ForwardTask through the ForwardResponse cast.
	 */
	public class ForwardCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			ForwardResponse ret = (ForwardResponse) result;
			onResponse(ret);
		}

		protected void onResponse(ForwardResponse response) {
		}
	}

	/**
	 * Two-parameter task behind append(). No message content travels in this request.
	 */
	class AppendTask extends SoapTask {
		String fwSessionId;
		String loginName;

		AppendTask(String fwSessionId, String loginName, AppendCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("appendRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"appendRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			// Parsed as AppendResponse for AppendCallback.
			result = AppendResponse.parse(el);
		}
	}

	/**
	 * Paired with AppendTask through the AppendResponse cast.
	 */
	public class AppendCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			AppendResponse ret = (AppendResponse) result;
			onResponse(ret);
		}

		protected void onResponse(AppendResponse response) {
		}
	}

	/**
	 * Holds mailBox and messageId on top of the common fields. Both are plain Strings.
	 */
	class GetMailboxInformationTask extends SoapTask {
		String fwSessionId;
		String loginName;
		String mailBox;
		String messageId;

		GetMailboxInformationTask(String fwSessionId, String loginName,
				String mailBox, String messageId,
				GetMailboxInformationCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.mailBox = mailBox;
			this.messageId = messageId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("getMailboxInformationRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"getMailboxInformationRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			// mailBox is sent before messageId.
			IcsMessagingService.this.addParameter(parent, "mailBox", mailBox);
			IcsMessagingService.this.addParameter(parent, "messageId", messageId);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			result = GetMailboxInformationResponse.parse(el);
		}
	}

	/**
	 * Paired with GetMailboxInformationTask through the GetMailboxInformationResponse cast.
	 */
	public class GetMailboxInformationCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			GetMailboxInformationResponse ret = (GetMailboxInformationResponse) result;
			onResponse(ret);
		}

		protected void onResponse(GetMailboxInformationResponse response) {
		}
	}

	/**
	 * Task for sendRequest. Field names are the short Java names, and the element names are
	 * written out in full in perform().
	 */
	class SendTask extends SoapTask {
		String fwSessionId;
		String loginName;
		java.util.Vector<com.lorrero.ice_ws.services.icsmessaging.Destination> to;
		String prio;
		String sens;
		Boolean recpt;
		String subj;

		SendTask(
				String fwSessionId,
				String loginName,
				java.util.Vector<com.lorrero.ice_ws.services.icsmessaging.Destination> to,
				String prio, String sens, Boolean recpt, String subj,
				SendCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			// The Vector reference is stored as given and not copied here, so any change the
			// caller makes to it before perform() reads it is what perform() sees.
			this.to = to;
			this.prio = prio;
			this.sens = sens;
			this.recpt = recpt;
			this.subj = subj;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("sendRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"sendRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			// Destinations go through DomHelper.appendList rather than addParameter, with a null
			// third argument. String lists elsewhere in this class pass "string" there instead.
			DomHelper.appendList(parent, "destinations", null, to);
			// The abbreviated fields map to schema names here: prio to priority, sens to
			// sensitivity, recpt to readReceipt and subj to subject.
			IcsMessagingService.this.addParameter(parent, "priority", prio);
			IcsMessagingService.this.addParameter(parent, "sensitivity", sens);
			IcsMessagingService.this.addParameter(parent, "readReceipt", recpt);
			IcsMessagingService.this.addParameter(parent, "subject", subj);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			result = SendResponse.parse(el);
		}
	}

	/**
	 * Paired with SendTask through the SendResponse cast.
	 */
	public class SendCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			SendResponse ret = (SendResponse) result;
			onResponse(ret);
		}

		protected void onResponse(SendResponse response) {
		}
	}

	/**
	 * Extends the send field set with introUrl, urls and type. Both Vector references are stored
	 * as passed.
	 */
	class SendIvmTask extends SoapTask {
		String fwSessionId;
		String loginName;
		java.util.Vector<com.lorrero.ice_ws.services.icsmessaging.Destination> to;
		String prio;
		String sens;
		Boolean recpt;
		String subj;
		String introUrl;
		java.util.Vector<java.lang.String> urls;
		String type;

		SendIvmTask(
				String fwSessionId,
				String loginName,
				java.util.Vector<com.lorrero.ice_ws.services.icsmessaging.Destination> to,
				String prio, String sens, Boolean recpt, String subj,
				String introUrl, java.util.Vector<java.lang.String> urls,
				String type, SendIvmCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.to = to;
			this.prio = prio;
			this.sens = sens;
			this.recpt = recpt;
			this.subj = subj;
			this.introUrl = introUrl;
			this.urls = urls;
			this.type = type;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("sendIvmRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"sendIvmRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			// The first seven children are written exactly as SendTask writes them, so the two
			// requests share their leading structure.
			DomHelper.appendList(parent, "destinations", null, to);
			IcsMessagingService.this.addParameter(parent, "priority", prio);
			IcsMessagingService.this.addParameter(parent, "sensitivity", sens);
			IcsMessagingService.this.addParameter(parent, "readReceipt", recpt);
			IcsMessagingService.this.addParameter(parent, "subject", subj);
			IcsMessagingService.this.addParameter(parent, "introUrl", introUrl);
			// urls is the second list in this request. Unlike destinations, it is passed with
			// "string" as the third appendList argument.
			DomHelper.appendList(parent, "urls", "string", urls);
			// type is the last child, after the urls list.
			IcsMessagingService.this.addParameter(parent, "type", type);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			result = SendIvmResponse.parse(el);
		}
	}

	/**
	 * Paired with SendIvmTask through the SendIvmResponse cast.
	 */
	public class SendIvmCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			SendIvmResponse ret = (SendIvmResponse) result;
			onResponse(ret);
		}

		protected void onResponse(SendIvmResponse response) {
		}
	}

	class CancelTask extends SoapTask {
		String fwSessionId;
		String loginName;

		CancelTask(String fwSessionId, String loginName, CancelCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("cancelRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"cancelRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			result = CancelResponse.parse(el);
		}
	}

	public class CancelCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			CancelResponse ret = (CancelResponse) result;
			onResponse(ret);
		}

		protected void onResponse(CancelResponse response) {
		}
	}

	/**
	 * Backs the public callback() method and sends the callbackRequest element. Its fields match
	 * dial() plus messageId.
	 */
	class PhoneCallbackTask extends SoapTask {
		String fwSessionId;
		String loginName;
		String phoneNumber;
		String messageId;
		Boolean blocking;

		PhoneCallbackTask(String fwSessionId, String loginName,
				String phoneNumber, String messageId, Boolean blocking,
				PhoneCallbackCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.phoneNumber = phoneNumber;
			this.messageId = messageId;
			this.blocking = blocking;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("callbackRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"callbackRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			IcsMessagingService.this.addParameter(parent, "phoneNumber", phoneNumber);
			IcsMessagingService.this.addParameter(parent, "messageId", messageId);
			// blocking is last here, after messageId. In dialRequest it directly follows
			// phoneNumber.
			IcsMessagingService.this.addParameter(parent, "blocking", blocking);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			// Parsed as CallbackResponse, the type PhoneCallbackCallback casts to.
			result = CallbackResponse.parse(el);
		}
	}

	/**
	 * onResponse here takes a CallbackResponse. There is no PhoneCallbackResponse type in use.
	 */
	public class PhoneCallbackCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			CallbackResponse ret = (CallbackResponse) result;
			onResponse(ret);
		}

		protected void onResponse(CallbackResponse response) {
		}
	}

	/**
	 * Two-parameter task behind abort().
	 */
	class AbortTask extends SoapTask {
		String fwSessionId;
		String loginName;

		AbortTask(String fwSessionId, String loginName, AbortCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("abortRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"abortRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			// Parsed as AbortResponse for AbortCallback.
			result = AbortResponse.parse(el);
		}
	}

	/**
	 * Paired with AbortTask through the AbortResponse cast.
	 */
	public class AbortCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			AbortResponse ret = (AbortResponse) result;
			onResponse(ret);
		}

		protected void onResponse(AbortResponse response) {
		}
	}

	/**
	 * Two-parameter task behind hangup().
	 */
	class HangupTask extends SoapTask {
		String fwSessionId;
		String loginName;

		HangupTask(String fwSessionId, String loginName,
				HangupCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("hangupRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"hangupRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			// Parsed as HangupResponse for HangupCallback.
			result = HangupResponse.parse(el);
		}
	}

	/**
	 * Paired with HangupTask through the HangupResponse cast.
	 */
	public class HangupCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			HangupResponse ret = (HangupResponse) result;
			onResponse(ret);
		}

		protected void onResponse(HangupResponse response) {
		}
	}

	/**
	 * Holds the filters Vector as passed. No copy is taken in this constructor.
	 */
	class LoadMessagesTask extends SoapTask {
		String fwSessionId;
		String loginName;
		java.util.Vector<java.lang.String> filters;

		LoadMessagesTask(String fwSessionId, String loginName,
				java.util.Vector<java.lang.String> filters,
				LoadMessagesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.filters = filters;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("loadMessagesRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"loadMessagesRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			// Filters are written as a list with "string" as the third argument, exactly as
			// SetFilterTask does.
			DomHelper.appendList(parent, "filters", "string", filters);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			result = LoadMessagesResponse.parse(el);
		}
	}

	/**
	 * Paired with LoadMessagesTask through the LoadMessagesResponse cast.
	 */
	public class LoadMessagesCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			LoadMessagesResponse ret = (LoadMessagesResponse) result;
			onResponse(ret);
		}

		protected void onResponse(LoadMessagesResponse response) {
		}
	}

	/**
	 * Two-parameter task behind getCounters().
	 */
	class GetCountersTask extends SoapTask {
		String fwSessionId;
		String loginName;

		GetCountersTask(String fwSessionId, String loginName,
				GetCountersCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("getCountersRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"getCountersRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			// Parsed as GetCountersResponse for GetCountersCallback.
			result = GetCountersResponse.parse(el);
		}
	}

	/**
	 * Paired with GetCountersTask through the GetCountersResponse cast.
	 */
	public class GetCountersCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			GetCountersResponse ret = (GetCountersResponse) result;
			onResponse(ret);
		}

		protected void onResponse(GetCountersResponse response) {
		}
	}

	/**
	 * Holds the caller's Vector of MsgSortingField as passed, without copying it.
	 */
	class SetOrderTask extends SoapTask {
		String fwSessionId;
		String loginName;
		java.util.Vector<com.lorrero.ice_ws.services.icsmessaging.MsgSortingField> sortingFields;

		SetOrderTask(
				String fwSessionId,
				String loginName,
				java.util.Vector<com.lorrero.ice_ws.services.icsmessaging.MsgSortingField> sortingFields,
				SetOrderCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.sortingFields = sortingFields;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("setOrderRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"setOrderRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			// Passes null as the third appendList argument, the same choice made for the
			// Destination lists, while String lists pass "string".
			DomHelper.appendList(parent, "sortingFields", null, sortingFields);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			result = SetOrderResponse.parse(el);
		}
	}

	/**
	 * Paired with SetOrderTask through the SetOrderResponse cast.
	 */
	public class SetOrderCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			SetOrderResponse ret = (SetOrderResponse) result;
			onResponse(ret);
		}

		protected void onResponse(SetOrderResponse response) {
		}
	}

	/**
	 * Same fields as LoadMessagesTask. Only the operation name and the response type differ.
	 */
	class SetFilterTask extends SoapTask {
		String fwSessionId;
		String loginName;
		java.util.Vector<java.lang.String> filters;

		SetFilterTask(String fwSessionId, String loginName,
				java.util.Vector<java.lang.String> filters,
				SetFilterCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.filters = filters;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("setFilterRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"setFilterRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			// This payload matches loadMessagesRequest child for child.
			DomHelper.appendList(parent, "filters", "string", filters);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			result = SetFilterResponse.parse(el);
		}
	}

	/**
	 * Paired with SetFilterTask through the SetFilterResponse cast.
	 */
	public class SetFilterCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			SetFilterResponse ret = (SetFilterResponse) result;
			onResponse(ret);
		}

		protected void onResponse(SetFilterResponse response) {
		}
	}

	/**
	 * index and nbItems are stored as boxed Integers, so null values pass through to addParameter.
	 */
	class GetMessagesTask extends SoapTask {
		String fwSessionId;
		String loginName;
		Integer index;
		Integer nbItems;

		GetMessagesTask(String fwSessionId, String loginName, Integer index,
				Integer nbItems, GetMessagesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.index = index;
			this.nbItems = nbItems;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("getMessagesRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"getMessagesRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			// index comes before nbItems, the same order getMessages() takes them in.
			IcsMessagingService.this.addParameter(parent, "index", index);
			IcsMessagingService.this.addParameter(parent, "nbItems", nbItems);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			result = GetMessagesResponse.parse(el);
		}
	}

	/**
	 * Paired with GetMessagesTask through the GetMessagesResponse cast.
	 */
	public class GetMessagesCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			GetMessagesResponse ret = (GetMessagesResponse) result;
			onResponse(ret);
		}

		protected void onResponse(GetMessagesResponse response) {
		}
	}

	/**
	 * Holds messageId on top of the common fields. Same layout as GetMessageUrlTask.
	 */
	class GetIndexOfTask extends SoapTask {
		String fwSessionId;
		String loginName;
		String messageId;

		GetIndexOfTask(String fwSessionId, String loginName, String messageId,
				GetIndexOfCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.messageId = messageId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("getIndexOfRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"getIndexOfRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			IcsMessagingService.this.addParameter(parent, "messageId", messageId);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			// Parsed as GetIndexOfResponse for GetIndexOfCallback.
			result = GetIndexOfResponse.parse(el);
		}
	}

	/**
	 * Paired with GetIndexOfTask through the GetIndexOfResponse cast.
	 */
	public class GetIndexOfCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			GetIndexOfResponse ret = (GetIndexOfResponse) result;
			onResponse(ret);
		}

		protected void onResponse(GetIndexOfResponse response) {
		}
	}

	/**
	 * The field is named msgIds but is written to the request as messageIds.
	 */
	class DeleteMessagesTask extends SoapTask {
		String fwSessionId;
		String loginName;
		java.util.Vector<java.lang.String> msgIds;

		DeleteMessagesTask(String fwSessionId, String loginName,
				java.util.Vector<java.lang.String> msgIds,
				DeleteMessagesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.msgIds = msgIds;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("deleteMessagesRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"deleteMessagesRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			// The element name here is messageIds, the list of Strings passed with "string" as the
			// third argument.
			DomHelper.appendList(parent, "messageIds", "string", msgIds);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			result = DeleteMessagesResponse.parse(el);
		}
	}

	/**
	 * Paired with DeleteMessagesTask through the DeleteMessagesResponse cast.
	 */
	public class DeleteMessagesCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			DeleteMessagesResponse ret = (DeleteMessagesResponse) result;
			onResponse(ret);
		}

		protected void onResponse(DeleteMessagesResponse response) {
		}
	}

	/**
	 * Two-parameter task behind deleteAllMessages(). No ids are carried.
	 */
	class DeleteAllMessagesTask extends SoapTask {
		String fwSessionId;
		String loginName;

		DeleteAllMessagesTask(String fwSessionId, String loginName,
				DeleteAllMessagesCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("deleteAllMessagesRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"deleteAllMessagesRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			// Parsed as DeleteAllMessagesResponse for DeleteAllMessagesCallback.
			result = DeleteAllMessagesResponse.parse(el);
		}
	}

	/**
	 * Paired with DeleteAllMessagesTask through the DeleteAllMessagesResponse cast.
	 */
	public class DeleteAllMessagesCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			DeleteAllMessagesResponse ret = (DeleteAllMessagesResponse) result;
			onResponse(ret);
		}

		protected void onResponse(DeleteAllMessagesResponse response) {
		}
	}

	/**
	 * Holds messageId on top of the common fields. Same layout as GetIndexOfTask.
	 */
	class GetMessageUrlTask extends SoapTask {
		String fwSessionId;
		String loginName;
		String messageId;

		GetMessageUrlTask(String fwSessionId, String loginName,
				String messageId, GetMessageUrlCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
			this.messageId = messageId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("getMessageUrlRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"getMessageUrlRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			IcsMessagingService.this.addParameter(parent, "messageId", messageId);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			// Parsed as GetMessageUrlResponse for GetMessageUrlCallback.
			result = GetMessageUrlResponse.parse(el);
		}
	}

	/**
	 * Paired with GetMessageUrlTask through the GetMessageUrlResponse cast.
	 */
	public class GetMessageUrlCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			GetMessageUrlResponse ret = (GetMessageUrlResponse) result;
			onResponse(ret);
		}

		protected void onResponse(GetMessageUrlResponse response) {
		}
	}

	/**
	 * Two-parameter task behind getDraftUrl().
	 */
	class GetDraftUrlTask extends SoapTask {
		String fwSessionId;
		String loginName;

		GetDraftUrlTask(String fwSessionId, String loginName,
				GetDraftUrlCallback callback) {
			super(callback);
			this.fwSessionId = fwSessionId;
			this.loginName = loginName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage request = IcsMessagingService.this.newRequest("getDraftUrlRequest",
					"http://messaging.example/wsp/ns/2009/10/01/ics/messagingServiceSchema",
					"getDraftUrlRequest", null);
			Element parent = request.operation;
			IcsMessagingService.this.addParameter(parent, "fwSessionId", fwSessionId);
			IcsMessagingService.this.addParameter(parent, "loginName", loginName);
			Element el = IcsMessagingService.this.invoke(request).body;
			el = (Element) el.getFirstChild();
			// Parsed as GetDraftUrlResponse, the type GetDraftUrlCallback casts to.
			result = GetDraftUrlResponse.parse(el);
		}
	}

	/**
	 * Paired with GetDraftUrlTask through the GetDraftUrlResponse cast in onSuccess().
	 */
	public class GetDraftUrlCallback extends TypedSoapCallback {
		@Override
		protected final void onSuccess() {
			GetDraftUrlResponse ret = (GetDraftUrlResponse) result;
			onResponse(ret);
		}

		protected void onResponse(GetDraftUrlResponse response) {
		}
	}
}
