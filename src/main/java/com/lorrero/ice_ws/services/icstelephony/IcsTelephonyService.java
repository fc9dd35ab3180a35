/*
 * Wraps a set of telephony SOAP operations so that each public method pairs a package-private
 * request task with a public callback class typed to that operation. A request task stores its
 * arguments when it is built. When its perform() runs, it asks the enclosing service for a message
 * with newRequest, fills the operation element with addParameter for scalars and
 * DomHelper.appendList for vectors, calls invoke, and parses the first child of the reply body
 * into result. The matching callback's final onSuccess() casts that result to the operation's
 * response type and passes it to onResponse, which does nothing unless overridden. getDevicesState
 * is the exception: its task takes a plain SoapCallback and does not parse the reply.
 */
package com.lorrero.ice_ws.services.icstelephony;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Each public method builds a new request object from its arguments and the callback, then calls
 * start() on it. Nothing is returned, so a result can reach the caller only through that callback.
 * Request objects are never reused between calls.
 */
public class IcsTelephonyService extends com.neurospeech.wsclient.SoapService
{

	/**
	 * Sets the endpoint once for this instance; no request task below changes it, so every
	 * operation sent through one service object uses the same endpoint, and each task reaches it
	 * only through IcsTelephonyService.this.
	 */
	public IcsTelephonyService ()
	{
		setUrl("/api/services/IcsTelephony");
	}

	/**
	 * Sends loginName and callRef under the session id; RedirectToVoiceMailRequest writes them in
	 * that order, and its parsed RedirectToVoiceMailResponse reaches the caller only through an
	 * overridden onResponse in the supplied callback.
	 */
	public void redirectToVoiceMail(String sessionId, String loginName, String callRef, RedirectToVoiceMailCallback callback)

	{
		new RedirectToVoiceMailRequest(sessionId, loginName, callRef, callback).start();

	}

	/**
	 * Identifies the call by loginName plus callRef rather than by a device; the reply is parsed
	 * as RejectResponse and cast back to that type in RejectCallback.onSuccess().
	 */
	public void reject(String sessionId, String loginName, String callRef, RejectCallback callback)

	{
		new RejectRequest(sessionId, loginName, callRef, callback).start();

	}

	/**
	 * Resuming is one of four recording operations (start, pause, resume, stop) with identical
	 * arguments; no recording state is kept in this class, so nothing here enforces an order
	 * between them and the caller must send them in a sensible sequence.
	 */
	public void resumeRecord(String sessionId, String loginName, String callRef, ResumeRecordCallback callback)

	{
		new ResumeRecordRequest(sessionId, loginName, callRef, callback).start();

	}

	/**
	 * The device-level retrieve takes deviceId and a single callRef and sends no list;
	 * retrieveParticipant below is the loginName and participant-list variant.
	 */
	public void retrieve(String sessionId, String deviceId, String callRef, RetrieveCallback callback)

	{
		new RetrieveRequest(sessionId, deviceId, callRef, callback).start();

	}

	/**
	 * The participantId vector is not copied: RetrieveParticipantRequest keeps the same Vector
	 * object, and its contents are read only when perform() hands it to DomHelper.appendList, so
	 * edits made after this call but before perform() runs are what get sent.
	 */
	public void retrieveParticipant(String sessionId, String loginName, String callRef, Vector<String> participantId, RetrieveParticipantCallback callback)

	{
		new RetrieveParticipantRequest(sessionId, loginName, callRef, participantId, callback).start();

	}

	/**
	 * number is written as one string parameter named number; it is not split, trimmed or checked
	 * here, so whatever characters the caller passes are what the server receives.
	 */
	public void sendDtmf(String sessionId, String deviceId, String callRef, String number, SendDtmfCallback callback)

	{
		new SendDtmfRequest(sessionId, deviceId, callRef, number, callback).start();

	}

	/**
	 * Starts recording for the call given by loginName and callRef; since start, pause, resume and
	 * stop share one shape and differ only in operation name and response type, picking the wrong
	 * method is not caught at compile time except through the callback type.
	 */
	public void startRecord(String sessionId, String loginName, String callRef, StartRecordCallback callback)

	{
		new StartRecordRequest(sessionId, loginName, callRef, callback).start();

	}

	/**
	 * Same argument shape as startRecord; only the operation name stopRecordRequest and the
	 * StopRecordResponse type handed to StopRecordCallback differ.
	 */
	public void stopRecord(String sessionId, String loginName, String callRef, StopRecordCallback callback)

	{
		new StopRecordRequest(sessionId, loginName, callRef, callback).start();

	}

	/**
	 * Two device identifiers travel together here: deviceId, then callRef, then otherDeviceId,
	 * each written as its own scalar parameter in that order.
	 */
	public void switchDevice(String sessionId, String deviceId, String callRef, String otherDeviceId, SwitchDeviceCallback callback)

	{
		new SwitchDeviceRequest(sessionId, deviceId, callRef, otherDeviceId, callback).start();

	}

	/**
	 * Identified by loginName and callRef; the reply is parsed as TerminateResponse, and a
	 * TerminateCallback that does not override onResponse simply drops it.
	 */
	public void terminate(String sessionId, String loginName, String callRef, TerminateCallback callback)

	{
		new TerminateRequest(sessionId, loginName, callRef, callback).start();

	}

	/**
	 * activeCallRef and heldCallRef are separate strings that nothing compares or validates;
	 * swapping the two arguments swaps the values written under the activeCallRef and heldCallRef
	 * element names.
	 */
	public void transfer(String sessionId, String loginName, String activeCallRef, String heldCallRef, TransferCallback callback)

	{
		new TransferRequest(sessionId, loginName, activeCallRef, heldCallRef, callback).start();

	}

	/**
	 * Device-level counterpart of unMuteParticipant: it takes deviceId and one callRef and sends
	 * no participant list.
	 */
	public void unMute(String sessionId, String deviceId, String callRef, UnMuteCallback callback)

	{
		new UnMuteRequest(sessionId, deviceId, callRef, callback).start();

	}

	/**
	 * The participant vector goes to DomHelper.appendList under the name participantId with item
	 * type "string"; a null or empty vector is passed on unchanged, because no check sits between
	 * this method and that call.
	 */
	public void unMuteParticipant(String sessionId, String loginName, String callRef, Vector<String> participantId, UnMuteParticipantCallback callback)

	{
		new UnMuteParticipantRequest(sessionId, loginName, callRef, participantId, callback).start();

	}

	/**
	 * The argument order is loginName, callRef, deviceId, and AddDeviceRequest writes deviceId
	 * last; most device operations in this class instead put deviceId right after the session id
	 * and use no loginName.
	 */
	public void addDevice(String sessionId, String loginName, String callRef, String deviceId, AddDeviceCallback callback)

	{
		new AddDeviceRequest(sessionId, loginName, callRef, deviceId, callback).start();

	}

	/**
	 * media is a single String here and is written with addParameter, unlike the Vector<String>
	 * media taken by makeCall and answer.
	 */
	public void addMedia(String sessionId, String deviceId, String callRef, String media, AddMediaCallback callback)

	{
		new AddMediaRequest(sessionId, deviceId, callRef, media, callback).start();

	}

	/**
	 * anonymous and bypass are boxed Booleans, so null is accepted at compile time; tag is a
	 * Vector of NameValue written through DomHelper.appendList with null as the item type
	 * argument.
	 */
	public void addParticipant(String sessionId, String loginName, String callRef, String callee, Boolean anonymous, Boolean bypass, Vector<NameValue> tag, AddParticipantCallback callback)

	{
		new AddParticipantRequest(sessionId, loginName, callRef, callee, anonymous, bypass, tag, callback).start();

	}

	/**
	 * media is a vector written under item type "string"; deviceId and callRef go in as plain
	 * parameters before it.
	 */
	public void answer(String sessionId, String deviceId, String callRef, Vector<String> media, AnswerCallback callback)

	{
		new AnswerRequest(sessionId, deviceId, callRef, media, callback).start();

	}

	/**
	 * transferTo names the destination; anonymous, bypass and tag follow it, and
	 * BlindTransferRequest writes them in the same order as redirect and addParticipant do.
	 */
	public void blindTransfer(String sessionId, String loginName, String callRef, String transferTo, Boolean anonymous, Boolean bypass, Vector<NameValue> tag, BlindTransferCallback callback)

	{
		new BlindTransferRequest(sessionId, loginName, callRef, transferTo, anonymous, bypass, tag, callback).start();

	}

	/**
	 * Sends only deviceId and callRef; compare addDevice, which identifies the user with loginName
	 * and adds deviceId after callRef.
	 */
	public void dropDevice(String sessionId, String deviceId, String callRef, DropDeviceCallback callback)

	{
		new DropDeviceRequest(sessionId, deviceId, callRef, callback).start();

	}

	/**
	 * Only loginName and callRef are sent; no device, participant or media list goes with this
	 * operation.
	 */
	public void dropMe(String sessionId, String loginName, String callRef, DropMeCallback callback)

	{
		new DropMeRequest(sessionId, loginName, callRef, callback).start();

	}

	/**
	 * Takes loginName where addMedia takes deviceId; in both, media is a single string parameter
	 * rather than a list.
	 */
	public void dropMedia(String sessionId, String loginName, String callRef, String media, DropMediaCallback callback)

	{
		new DropMediaRequest(sessionId, loginName, callRef, media, callback).start();

	}

	/**
	 * The public parameter is named participantId, the request field participantIds, and the name
	 * handed to DomHelper.appendList is participantId again, so a rename must keep the wire name
	 * as it is.
	 */
	public void dropParticipant(String sessionId, String loginName, String callRef, Vector<String> participantId, DropParticipantCallback callback)

	{
		new DropParticipantRequest(sessionId, loginName, callRef, participantId, callback).start();

	}

	/**
	 * Takes no callRef: only the session id and deviceId are sent, and the parsed
	 * GetDeviceStateResponse is what GetDeviceStateCallback.onResponse receives.
	 */
	public void getDeviceState(String sessionId, String deviceId, GetDeviceStateCallback callback)

	{
		new GetDeviceStateRequest(sessionId, deviceId, callback).start();

	}

	/**
	 * This is the only operation whose callback parameter has the library type
	 * com.neurospeech.wsclient.SoapCallback rather than a callback class nested in this service.
	 */
	public void getDevicesState(String sessionId, String loginName, com.neurospeech.wsclient.SoapCallback callback)

	{
		// The SoapCallback is handed to the task unchanged; with no typed callback and no parse,
		// nothing in this class turns the reply of this operation into a response object.
		new GetDevicesStateRequest(sessionId, loginName, callback).start();

	}

	/**
	 * Takes only the session id and loginName; the parsed GetTelephonicStateResponse reaches
	 * GetTelephonicStateCallback.onResponse.
	 */
	public void getTelephonicState(String sessionId, String loginName, GetTelephonicStateCallback callback)

	{
		new GetTelephonicStateRequest(sessionId, loginName, callback).start();

	}

	/**
	 * Same two-argument shape as getTelephonicState and getDevicesState, but unlike
	 * getDevicesState the reply here is parsed, as GetUserStateResponse.
	 */
	public void getUserState(String sessionId, String loginName, GetUserStateCallback callback)

	{
		new GetUserStateRequest(sessionId, loginName, callback).start();

	}

	/**
	 * Device-level hold: deviceId plus one callRef. holdParticipant below uses loginName and a
	 * participant vector instead.
	 */
	public void hold(String sessionId, String deviceId, String callRef, HoldCallback callback)

	{
		new HoldRequest(sessionId, deviceId, callRef, callback).start();

	}

	/**
	 * The participant vector is kept by reference until perform() reads it; the request writes
	 * loginName and callRef first and the list after them.
	 */
	public void holdParticipant(String sessionId, String loginName, String callRef, Vector<String> participantId, HoldParticipantCallback callback)

	{
		new HoldParticipantRequest(sessionId, loginName, callRef, participantId, callback).start();

	}

	/**
	 * The target is given by otherCallRef and otherPhoneNumber, both plain strings; hidden is a
	 * boxed Boolean and tag a NameValue vector, and they are written in that order after the two
	 * strings.
	 */
	public void intrude(String sessionId, String deviceId, String otherCallRef, String otherPhoneNumber, Boolean hidden, Vector<NameValue> tag, IntrudeCallback callback)

	{
		new IntrudeRequest(sessionId, deviceId, otherCallRef, otherPhoneNumber, hidden, tag, callback).start();

	}

	/**
	 * The operation string and type names spell CallBack with a capital B, which is why the
	 * callback class reads InvokeCallBackCallback; the arguments are loginName and callRef.
	 */
	public void invokeCallBack(String sessionId, String loginName, String callRef, InvokeCallBackCallback callback)

	{
		new InvokeCallBackRequest(sessionId, loginName, callRef, callback).start();

	}

	/**
	 * businessCode is sent as one more string after callee; this operation takes no media vector,
	 * flags or tag, unlike makeCall.
	 */
	public void makeBusinessCall(String sessionId, String deviceId, String callee, String businessCode, MakeBusinessCallCallback callback)

	{
		new MakeBusinessCallRequest(sessionId, deviceId, callee, businessCode, callback).start();

	}

	/**
	 * Has the most arguments of any operation here: deviceId and callee, a media vector, three
	 * boxed Boolean flags and a tag vector, written in exactly that order by
	 * MakeCallRequest.perform().
	 */
	public void makeCall(String sessionId, String deviceId, String callee, Vector<String> media, Boolean anonymous, Boolean autoAnswer, Boolean bypass, Vector<NameValue> tag, MakeCallCallback callback)

	{
		new MakeCallRequest(sessionId, deviceId, callee, media, anonymous, autoAnswer, bypass, tag, callback).start();

	}

	/**
	 * pin and secretCode follow callee as two more scalar string parameters; they are stored on
	 * the request task like every other argument and written with addParameter.
	 */
	public void makePrivateCall(String sessionId, String deviceId, String callee, String pin, String secretCode, MakePrivateCallCallback callback)

	{
		new MakePrivateCallRequest(sessionId, deviceId, callee, pin, secretCode, callback).start();

	}

	/**
	 * Same argument shape as transfer (loginName, activeCallRef, heldCallRef) but sent as
	 * mergeRequest and parsed as MergeResponse.
	 */
	public void merge(String sessionId, String loginName, String activeCallRef, String heldCallRef, MergeCallback callback)

	{
		new MergeRequest(sessionId, loginName, activeCallRef, heldCallRef, callback).start();

	}

	/**
	 * Device-level mute of one call, identified by deviceId and callRef; muteParticipant handles a
	 * list of participants instead.
	 */
	public void mute(String sessionId, String deviceId, String callRef, MuteCallback callback)

	{
		new MuteRequest(sessionId, deviceId, callRef, callback).start();

	}

	/**
	 * The vector of participant ids is written through DomHelper.appendList after loginName and
	 * callRef; its contents are read only when the task performs.
	 */
	public void muteParticipant(String sessionId, String loginName, String callRef, Vector<String> participantId, MuteParticipantCallback callback)

	{
		new MuteParticipantRequest(sessionId, loginName, callRef, participantId, callback).start();

	}

	/**
	 * Same three arguments as redirectToVoiceMail, but a distinct operation name,
	 * overflowToVoiceMailRequest, and a distinct response type.
	 */
	public void overflowToVoiceMail(String sessionId, String loginName, String callRef, OverflowToVoiceMailCallback callback)

	{
		new OverflowToVoiceMailRequest(sessionId, loginName, callRef, callback).start();

	}

	/**
	 * Pausing shares the loginName and callRef shape of the other recording calls; nothing in this
	 * class records that a recording is running before a pause is sent.
	 */
	public void pauseRecord(String sessionId, String loginName, String callRef, PauseRecordCallback callback)

	{
		new PauseRecordRequest(sessionId, loginName, callRef, callback).start();

	}

	/**
	 * Like intrude it names another call by otherCallRef and otherPhoneNumber, but it has no
	 * hidden flag; tag is the only list sent.
	 */
	public void pickup(String sessionId, String deviceId, String otherCallRef, String otherPhoneNumber, Vector<NameValue> tag, PickupCallback callback)

	{
		new PickupRequest(sessionId, deviceId, otherCallRef, otherPhoneNumber, tag, callback).start();

	}

	/**
	 * macAddress is written as one plain string after deviceId; its format is not checked in this
	 * class.
	 */
	public void putInService(String sessionId, String deviceId, String macAddress, PutInServiceCallback callback)

	{
		new PutInServiceRequest(sessionId, deviceId, macAddress, callback).start();

	}

	/**
	 * Only the session id and deviceId are sent; unlike putInService there is no macAddress
	 * argument.
	 */
	public void putOutOfService(String sessionId, String deviceId, PutOutOfServiceCallback callback)

	{
		new PutOutOfServiceRequest(sessionId, deviceId, callback).start();

	}

	/**
	 * Uses the same activeCallRef and heldCallRef pair as transfer and merge, but identifies the
	 * caller by deviceId rather than loginName.
	 */
	public void reconnect(String sessionId, String deviceId, String activeCallRef, String heldCallRef, ReconnectCallback callback)

	{
		new ReconnectRequest(sessionId, deviceId, activeCallRef, heldCallRef, callback).start();

	}

	/**
	 * redirectTo names the destination; anonymous, bypass and tag are written after it in the same
	 * order as in blindTransfer.
	 */
	public void redirect(String sessionId, String loginName, String callRef, String redirectTo, Boolean anonymous, Boolean bypass, Vector<NameValue> tag, RedirectCallback callback)

	{
		new RedirectRequest(sessionId, loginName, callRef, redirectTo, anonymous, bypass, tag, callback).start();

	}

	/**
	 * Takes loginName and callRef; the reply is parsed as RedirectToDvaResponse and cast to that
	 * type by RedirectToDvaCallback.onSuccess().
	 */
	public void redirectToDva(String sessionId, String loginName, String callRef, RedirectToDvaCallback callback)

	{
		new RedirectToDvaRequest(sessionId, loginName, callRef, callback).start();

	}


	/**
	 * This is an inner class, not a static one. perform() calls newRequest, addParameter and invoke on the enclosing service
	 * through IcsTelephonyService.this, so every request belongs to the service instance that
	 * created it.
	 */
	class MakeCallRequest extends com.neurospeech.wsclient.SoapTask
	{

		/**
		 * Each field mirrors one constructor argument and is read only in perform(); sessionId is
		 * written under the element name fwSessionId, not sessionId.
		 */
		String sessionId;
		String deviceId;
		String callee;
		Vector<String> media;
		/**
		 * Boxed flags: null is a possible value and is handed to addParameter exactly as stored.
		 */
		Boolean anonymous;
		Boolean autoAnswer;
		Boolean bypass;
		Vector<NameValue> tag;

		/**
		 * Fields are only assigned here and read in perform(). The vectors are kept by reference, not
		 * copied. Any change the caller makes to media or tag before perform() runs is what gets
		 * written.
		 */
		MakeCallRequest(String sessionId, String deviceId, String callee, Vector<String> media, Boolean anonymous, Boolean autoAnswer, Boolean bypass, Vector<NameValue> tag, MakeCallCallback callback )
		{
			// The callback goes to SoapTask before any field is set; the fields are not read until
			// perform(), so this order has no effect on what is sent.
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.callee = callee;
			this.media = media;
			this.anonymous = anonymous;
			this.autoAnswer = autoAnswer;
			this.bypass = bypass;
			this.tag = tag;
			
		}

		/**
		 * Builds, sends and decodes in one pass: newRequest, appends on request.operation, invoke,
		 * parse. result is assigned only by the last statement, so a throw at any earlier step
		 * leaves it unassigned by this method.
		 */
		@Override
		public void perform() throws Exception
		{
			// The first and third arguments both carry the operation name, and the namespace
			// string is the same in every request of this class; the last argument is null in all
			// of them.
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("makeCallRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "makeCallRequest",null);

			// Every addParameter and appendList call below receives this same element, so all
			// parameters of the operation are written into it.
			Element __ics_e = request.operation;
			// The Java field is sessionId, but the parameter name sent is fwSessionId; every
			// request task in this class uses that name for the session.
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			IcsTelephonyService.this.addParameter(__ics_e, "callee", callee);

			// media is a list, so it goes through DomHelper.appendList with item type "string" instead of through
			// addParameter like the single values above. A null or empty vector is passed on as given.
			com.neurospeech.wsclient.DomHelper.appendList(__ics_e, "media", "string", media);

			// The three flags are added after media and before tag, each as a Boolean object
			// rather than a primitive.
			IcsTelephonyService.this.addParameter(__ics_e, "anonymous", anonymous);
			IcsTelephonyService.this.addParameter(__ics_e, "autoAnswer", autoAnswer);
			IcsTelephonyService.this.addParameter(__ics_e, "bypass", bypass);

			// tag passes null as the third argument where media passes "string"; the NameValue
			// items are handed over as they are, without copying.
			com.neurospeech.wsclient.DomHelper.appendList(__ics_e, "tag",null, tag);

			// invoke returns the reply and its body's first child is cast to Element; a text node
			// in that first position would make the cast throw ClassCastException, and an empty
			// body gives null, which is then passed to parse.
			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// Only that first child is handed to parse, so sibling elements after it in the reply
			// are never read. The parsed result ends up in result.
			result = MakeCallResponse.parse( __return );

		}
	}

	/**
	 * A public but non-static inner class, so code outside this class needs a service instance to
	 * create one, as in service.new MakeCallCallback() { ... }, normally with onResponse
	 * overridden.
	 */
	public class MakeCallCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		/**
		 * onSuccess() is final, so a subclass cannot skip the cast below. onResponse is the only hook left
		 * to override.
		 */
		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.MakeCallResponse)result);
		}

		/**
		 * Empty by default: a callback that does not override this still has onSuccess() cast the
		 * result, then discards the MakeCallResponse.
		 */
		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.MakeCallResponse response)
		{

		}
	}
	/**
	 * Every field here is a scalar String, so perform() makes no DomHelper.appendList calls.
	 */
	class MakeBusinessCallRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;
		String callee;
		String businessCode;

		/**
		 * Stores four strings; the constructor accepts only a MakeBusinessCallCallback, which ties
		 * this task to the MakeBusinessCallResponse cast in that callback.
		 */
		MakeBusinessCallRequest(String sessionId, String deviceId, String callee, String businessCode, MakeBusinessCallCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.callee = callee;
			this.businessCode = businessCode;
			
		}

		@Override
		public void perform() throws Exception
		{
			// Operation makeBusinessCallRequest; businessCode is written last, after callee.
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("makeBusinessCallRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "makeBusinessCallRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			IcsTelephonyService.this.addParameter(__ics_e, "callee", callee);
			IcsTelephonyService.this.addParameter(__ics_e, "businessCode", businessCode);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// The type parsed here must match the cast in MakeBusinessCallCallback.onSuccess(); if
			// one is changed without the other, that cast throws ClassCastException.
			result = MakeBusinessCallResponse.parse( __return );

		}
	}

	/**
	 * Same pattern as MakeCallCallback: onSuccess() is final and forwards the result, cast to
	 * MakeBusinessCallResponse, to onResponse.
	 */
	public class MakeBusinessCallCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.MakeBusinessCallResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.MakeBusinessCallResponse response)
		{

		}
	}
	/**
	 * All five arguments are scalar strings, so perform() uses only addParameter and no list
	 * helper.
	 */
	class MakePrivateCallRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;
		String callee;
		String pin;
		String secretCode;

		MakePrivateCallRequest(String sessionId, String deviceId, String callee, String pin, String secretCode, MakePrivateCallCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.callee = callee;
			this.pin = pin;
			this.secretCode = secretCode;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("makePrivateCallRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "makePrivateCallRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			IcsTelephonyService.this.addParameter(__ics_e, "callee", callee);
			// pin and secretCode are written after callee, in that order, as ordinary string
			// parameters.
			IcsTelephonyService.this.addParameter(__ics_e, "pin", pin);
			IcsTelephonyService.this.addParameter(__ics_e, "secretCode", secretCode);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// MakePrivateCallResponse is the type that MakePrivateCallCallback.onSuccess() casts
			// result to.
			result = MakePrivateCallResponse.parse( __return );

		}
	}

	public class MakePrivateCallCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.MakePrivateCallResponse)result);
		}

		/**
		 * Override this to receive the parsed reply; the default body ignores it.
		 */
		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.MakePrivateCallResponse response)
		{

		}
	}
	/**
	 * Takes a media vector like MakeCallRequest, but no flags and no tag.
	 */
	class AnswerRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;
		String callRef;
		Vector<String> media;

		AnswerRequest(String sessionId, String deviceId, String callRef, Vector<String> media, AnswerCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.callRef = callRef;
			this.media = media;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("answerRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "answerRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			// Same call as in MakeCallRequest, with media under item type "string"; the vector is
			// read here, at perform time, not when the task was built.
			com.neurospeech.wsclient.DomHelper.appendList(__ics_e, "media", "string", media);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// AnswerResponse is parsed from the first child of the reply body, as in every typed
			// operation of this class.
			result = AnswerResponse.parse( __return );

		}
	}

	public class AnswerCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.AnswerResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.AnswerResponse response)
		{

		}
	}
	/**
	 * Three scalar strings only; the task writes them as fwSessionId, loginName and callRef.
	 */
	class DropMeRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;

		DropMeRequest(String sessionId, String loginName, String callRef, DropMeCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("dropMeRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "dropMeRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// The parsed DropMeResponse is what DropMeCallback.onSuccess() casts and forwards.
			result = DropMeResponse.parse( __return );

		}
	}

	public class DropMeCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.DropMeResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.DropMeResponse response)
		{

		}
	}
	/**
	 * Holds two call references next to loginName; they are copied from the constructor in the
	 * order given and never compared.
	 */
	class TransferRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String activeCallRef;
		String heldCallRef;

		TransferRequest(String sessionId, String loginName, String activeCallRef, String heldCallRef, TransferCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.activeCallRef = activeCallRef;
			this.heldCallRef = heldCallRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("transferRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "transferRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			// activeCallRef is written before heldCallRef under their own element names; the
			// values are exactly those passed to transfer.
			IcsTelephonyService.this.addParameter(__ics_e, "activeCallRef", activeCallRef);
			IcsTelephonyService.this.addParameter(__ics_e, "heldCallRef", heldCallRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// TransferResponse must stay in step with the cast in TransferCallback.onSuccess().
			result = TransferResponse.parse( __return );

		}
	}

	public class TransferCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.TransferResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.TransferResponse response)
		{

		}
	}
	/**
	 * Four strings, two boxed flags and a tag vector; the vector is kept by reference like every
	 * list field in this class.
	 */
	class BlindTransferRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;
		String transferTo;
		Boolean anonymous;
		Boolean bypass;
		Vector<NameValue> tag;

		BlindTransferRequest(String sessionId, String loginName, String callRef, String transferTo, Boolean anonymous, Boolean bypass, Vector<NameValue> tag, BlindTransferCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			this.transferTo = transferTo;
			this.anonymous = anonymous;
			this.bypass = bypass;
			this.tag = tag;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("blindTransferRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "blindTransferRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);
			// transferTo, anonymous and bypass are written after callRef in that order; the flags
			// may be null since they are Boolean objects.
			IcsTelephonyService.this.addParameter(__ics_e, "transferTo", transferTo);
			IcsTelephonyService.this.addParameter(__ics_e, "anonymous", anonymous);
			IcsTelephonyService.this.addParameter(__ics_e, "bypass", bypass);

			// tag is the only list in this operation, written with null as the item type argument,
			// as in every tag list here.
			com.neurospeech.wsclient.DomHelper.appendList(__ics_e, "tag",null, tag);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			result = BlindTransferResponse.parse( __return );

		}
	}

	public class BlindTransferCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.BlindTransferResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.BlindTransferResponse response)
		{

		}
	}
	/**
	 * Same fields as TransferRequest; only the operation name mergeRequest and the parsed response
	 * type differ.
	 */
	class MergeRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String activeCallRef;
		String heldCallRef;

		MergeRequest(String sessionId, String loginName, String activeCallRef, String heldCallRef, MergeCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.activeCallRef = activeCallRef;
			this.heldCallRef = heldCallRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("mergeRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "mergeRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "activeCallRef", activeCallRef);
			IcsTelephonyService.this.addParameter(__ics_e, "heldCallRef", heldCallRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// MergeResponse is the type MergeCallback.onSuccess() expects in result.
			result = MergeResponse.parse( __return );

		}
	}

	public class MergeCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.MergeResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.MergeResponse response)
		{

		}
	}
	/**
	 * otherCallRef and otherPhoneNumber are scalars identifying another call; tag is the only
	 * vector.
	 */
	class PickupRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;
		String otherCallRef;
		String otherPhoneNumber;
		Vector<NameValue> tag;

		PickupRequest(String sessionId, String deviceId, String otherCallRef, String otherPhoneNumber, Vector<NameValue> tag, PickupCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.otherCallRef = otherCallRef;
			this.otherPhoneNumber = otherPhoneNumber;
			this.tag = tag;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("pickupRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "pickupRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			IcsTelephonyService.this.addParameter(__ics_e, "otherCallRef", otherCallRef);
			IcsTelephonyService.this.addParameter(__ics_e, "otherPhoneNumber", otherPhoneNumber);

			// The tag vector is read here, so changes the caller made to it after pickup()
			// returned but before this line are what get written.
			com.neurospeech.wsclient.DomHelper.appendList(__ics_e, "tag",null, tag);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// PickupResponse is parsed and left in result for PickupCallback to cast.
			result = PickupResponse.parse( __return );

		}
	}

	public class PickupCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.PickupResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.PickupResponse response)
		{

		}
	}
	/**
	 * Same field set as BlindTransferRequest, with redirectTo in place of transferTo.
	 */
	class RedirectRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;
		String redirectTo;
		Boolean anonymous;
		Boolean bypass;
		Vector<NameValue> tag;

		RedirectRequest(String sessionId, String loginName, String callRef, String redirectTo, Boolean anonymous, Boolean bypass, Vector<NameValue> tag, RedirectCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			this.redirectTo = redirectTo;
			this.anonymous = anonymous;
			this.bypass = bypass;
			this.tag = tag;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("redirectRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "redirectRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);
			// redirectTo, anonymous and bypass follow callRef in that order; tag is appended after
			// them.
			IcsTelephonyService.this.addParameter(__ics_e, "redirectTo", redirectTo);
			IcsTelephonyService.this.addParameter(__ics_e, "anonymous", anonymous);
			IcsTelephonyService.this.addParameter(__ics_e, "bypass", bypass);

			com.neurospeech.wsclient.DomHelper.appendList(__ics_e, "tag",null, tag);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// RedirectResponse is what RedirectCallback.onSuccess() casts result to.
			result = RedirectResponse.parse( __return );

		}
	}

	public class RedirectCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.RedirectResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.RedirectResponse response)
		{

		}
	}
	/**
	 * Three scalar strings; no list helper is used for this operation.
	 */
	class RedirectToVoiceMailRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;

		RedirectToVoiceMailRequest(String sessionId, String loginName, String callRef, RedirectToVoiceMailCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("redirectToVoiceMailRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "redirectToVoiceMailRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// RedirectToVoiceMailResponse is parsed from the reply's first body child.
			result = RedirectToVoiceMailResponse.parse( __return );

		}
	}

	public class RedirectToVoiceMailCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.RedirectToVoiceMailResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.RedirectToVoiceMailResponse response)
		{

		}
	}
	/**
	 * Three scalar strings, like RedirectToVoiceMailRequest.
	 */
	class RedirectToDvaRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;

		RedirectToDvaRequest(String sessionId, String loginName, String callRef, RedirectToDvaCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			// The operation string is redirectToDVARequest, with DVA in capitals, while the Java
			// names use Dva; a rename of the class must leave this string as it is.
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("redirectToDVARequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "redirectToDVARequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// RedirectToDvaResponse must match the cast in RedirectToDvaCallback.onSuccess().
			result = RedirectToDvaResponse.parse( __return );

		}
	}

	public class RedirectToDvaCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.RedirectToDvaResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.RedirectToDvaResponse response)
		{

		}
	}
	/**
	 * Same three fields as RedirectToVoiceMailRequest; only the operation name and the response
	 * type differ.
	 */
	class OverflowToVoiceMailRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;

		OverflowToVoiceMailRequest(String sessionId, String loginName, String callRef, OverflowToVoiceMailCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("overflowToVoiceMailRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "overflowToVoiceMailRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// OverflowToVoiceMailResponse is left in result for OverflowToVoiceMailCallback to
			// cast.
			result = OverflowToVoiceMailResponse.parse( __return );

		}
	}

	public class OverflowToVoiceMailCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.OverflowToVoiceMailResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.OverflowToVoiceMailResponse response)
		{

		}
	}
	/**
	 * Three scalar strings: session id, loginName and callRef.
	 */
	class TerminateRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;

		TerminateRequest(String sessionId, String loginName, String callRef, TerminateCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("terminateRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "terminateRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// TerminateResponse is parsed and later cast back by TerminateCallback.onSuccess().
			result = TerminateResponse.parse( __return );

		}
	}

	public class TerminateCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.TerminateResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.TerminateResponse response)
		{

		}
	}
	/**
	 * Three scalar strings; same shape as TerminateRequest under a different operation name.
	 */
	class RejectRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;

		RejectRequest(String sessionId, String loginName, String callRef, RejectCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("rejectRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "rejectRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// RejectResponse is the type RejectCallback expects in result.
			result = RejectResponse.parse( __return );

		}
	}

	public class RejectCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.RejectResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.RejectResponse response)
		{

		}
	}
	/**
	 * Device-level task: deviceId, not loginName, identifies the caller.
	 */
	class HoldRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;
		String callRef;

		HoldRequest(String sessionId, String deviceId, String callRef, HoldCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("holdRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "holdRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// HoldResponse is parsed from the reply's first body child.
			result = HoldResponse.parse( __return );

		}
	}

	public class HoldCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.HoldResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.HoldResponse response)
		{

		}
	}
	/**
	 * Same fields as HoldRequest; only the operation name and response type differ.
	 */
	class RetrieveRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;
		String callRef;

		RetrieveRequest(String sessionId, String deviceId, String callRef, RetrieveCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("retrieveRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "retrieveRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// RetrieveResponse must stay in step with the cast in RetrieveCallback.onSuccess().
			result = RetrieveResponse.parse( __return );

		}
	}

	public class RetrieveCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.RetrieveResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.RetrieveResponse response)
		{

		}
	}
	/**
	 * Carries the active and held call references like TransferRequest, but with deviceId instead
	 * of loginName.
	 */
	class ReconnectRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;
		String activeCallRef;
		String heldCallRef;

		ReconnectRequest(String sessionId, String deviceId, String activeCallRef, String heldCallRef, ReconnectCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.activeCallRef = activeCallRef;
			this.heldCallRef = heldCallRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("reconnectRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "reconnectRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			IcsTelephonyService.this.addParameter(__ics_e, "activeCallRef", activeCallRef);
			// activeCallRef is written before heldCallRef; the values come straight from the
			// constructor.
			IcsTelephonyService.this.addParameter(__ics_e, "heldCallRef", heldCallRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// ReconnectResponse is left in result for ReconnectCallback to cast.
			result = ReconnectResponse.parse( __return );

		}
	}

	public class ReconnectCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.ReconnectResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.ReconnectResponse response)
		{

		}
	}
	/**
	 * Three scalar strings; the class name keeps the capital B of the operation name.
	 */
	class InvokeCallBackRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;

		InvokeCallBackRequest(String sessionId, String loginName, String callRef, InvokeCallBackCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			// The operation string is invokeCallBackRequest, matching the CallBack spelling used
			// in the class names.
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("invokeCallBackRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "invokeCallBackRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// InvokeCallBackResponse is the type InvokeCallBackCallback.onSuccess() casts to.
			result = InvokeCallBackResponse.parse( __return );

		}
	}

	public class InvokeCallBackCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.InvokeCallBackResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.InvokeCallBackResponse response)
		{

		}
	}
	/**
	 * Device-level mute: deviceId and callRef, no participant list.
	 */
	class MuteRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;
		String callRef;

		MuteRequest(String sessionId, String deviceId, String callRef, MuteCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("muteRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "muteRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// MuteResponse is parsed and kept in result.
			result = MuteResponse.parse( __return );

		}
	}

	public class MuteCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.MuteResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.MuteResponse response)
		{

		}
	}
	/**
	 * Same fields as MuteRequest; only the operation name unMuteRequest and the response type
	 * differ.
	 */
	class UnMuteRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;
		String callRef;

		UnMuteRequest(String sessionId, String deviceId, String callRef, UnMuteCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("unMuteRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "unMuteRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// UnMuteResponse must match the cast in UnMuteCallback.onSuccess().
			result = UnMuteResponse.parse( __return );

		}
	}

	public class UnMuteCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.UnMuteResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.UnMuteResponse response)
		{

		}
	}
	/**
	 * media is a single String and goes through addParameter like the other scalars, not through DomHelper.appendList.
	 */
	class AddMediaRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;
		String callRef;
		String media;

		AddMediaRequest(String sessionId, String deviceId, String callRef, String media, AddMediaCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.callRef = callRef;
			this.media = media;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("addMediaRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "addMediaRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);
			// media is written last, after callRef, as one string parameter.
			IcsTelephonyService.this.addParameter(__ics_e, "media", media);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// AddMediaResponse is left in result for AddMediaCallback.
			result = AddMediaResponse.parse( __return );

		}
	}

	public class AddMediaCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.AddMediaResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.AddMediaResponse response)
		{

		}
	}
	/**
	 * media is a single string, as in AddMediaRequest, but the user is identified by loginName
	 * instead of deviceId.
	 */
	class DropMediaRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;
		String media;

		DropMediaRequest(String sessionId, String loginName, String callRef, String media, DropMediaCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			this.media = media;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("dropMediaRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "dropMediaRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);
			IcsTelephonyService.this.addParameter(__ics_e, "media", media);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// DropMediaResponse is the type DropMediaCallback casts result to.
			result = DropMediaResponse.parse( __return );

		}
	}

	public class DropMediaCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.DropMediaResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.DropMediaResponse response)
		{

		}
	}
	/**
	 * Field order follows the public addDevice method: loginName, callRef, then deviceId.
	 */
	class AddDeviceRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;
		String deviceId;

		AddDeviceRequest(String sessionId, String loginName, String callRef, String deviceId, AddDeviceCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			this.deviceId = deviceId;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("addDeviceRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "addDeviceRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);
			// deviceId is written after callRef here, whereas device-identified operations write
			// it right after fwSessionId.
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// AddDeviceResponse must match the cast in AddDeviceCallback.onSuccess().
			result = AddDeviceResponse.parse( __return );

		}
	}

	public class AddDeviceCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.AddDeviceResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.AddDeviceResponse response)
		{

		}
	}
	/**
	 * Device and call reference only; no loginName, unlike AddDeviceRequest.
	 */
	class DropDeviceRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;
		String callRef;

		DropDeviceRequest(String sessionId, String deviceId, String callRef, DropDeviceCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("dropDeviceRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "dropDeviceRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// DropDeviceResponse is parsed from the first body child of the reply.
			result = DropDeviceResponse.parse( __return );

		}
	}

	public class DropDeviceCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.DropDeviceResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.DropDeviceResponse response)
		{

		}
	}
	/**
	 * Four scalar strings; otherDeviceId is kept apart from deviceId and written after callRef.
	 */
	class SwitchDeviceRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;
		String callRef;
		String otherDeviceId;

		SwitchDeviceRequest(String sessionId, String deviceId, String callRef, String otherDeviceId, SwitchDeviceCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.callRef = callRef;
			this.otherDeviceId = otherDeviceId;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("switchDeviceRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "switchDeviceRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);
			// otherDeviceId is written last, after callRef, under its own element name.
			IcsTelephonyService.this.addParameter(__ics_e, "otherDeviceId", otherDeviceId);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// SwitchDeviceResponse is left in result for SwitchDeviceCallback.
			result = SwitchDeviceResponse.parse( __return );

		}
	}

	public class SwitchDeviceCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.SwitchDeviceResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.SwitchDeviceResponse response)
		{

		}
	}
	/**
	 * hidden is written with addParameter like the other scalars. Only tag goes through DomHelper.appendList.
	 */
	class IntrudeRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;
		String otherCallRef;
		String otherPhoneNumber;
		Boolean hidden;
		Vector<NameValue> tag;

		IntrudeRequest(String sessionId, String deviceId, String otherCallRef, String otherPhoneNumber, Boolean hidden, Vector<NameValue> tag, IntrudeCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.otherCallRef = otherCallRef;
			this.otherPhoneNumber = otherPhoneNumber;
			this.hidden = hidden;
			this.tag = tag;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("intrudeRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "intrudeRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			IcsTelephonyService.this.addParameter(__ics_e, "otherCallRef", otherCallRef);
			IcsTelephonyService.this.addParameter(__ics_e, "otherPhoneNumber", otherPhoneNumber);
			// hidden follows otherPhoneNumber and precedes the tag list.
			IcsTelephonyService.this.addParameter(__ics_e, "hidden", hidden);

			// tag is appended last, with null as the item type argument, after every scalar.
			com.neurospeech.wsclient.DomHelper.appendList(__ics_e, "tag",null, tag);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// IntrudeResponse must match the cast in IntrudeCallback.onSuccess().
			result = IntrudeResponse.parse( __return );

		}
	}

	public class IntrudeCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.IntrudeResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.IntrudeResponse response)
		{

		}
	}
	/**
	 * Same flag and tag layout as BlindTransferRequest, with callee as the target.
	 */
	class AddParticipantRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;
		String callee;
		Boolean anonymous;
		Boolean bypass;
		Vector<NameValue> tag;

		AddParticipantRequest(String sessionId, String loginName, String callRef, String callee, Boolean anonymous, Boolean bypass, Vector<NameValue> tag, AddParticipantCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			this.callee = callee;
			this.anonymous = anonymous;
			this.bypass = bypass;
			this.tag = tag;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("addParticipantRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "addParticipantRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);
			// callee, anonymous and bypass follow callRef in that order; the flags are boxed and
			// may be null.
			IcsTelephonyService.this.addParameter(__ics_e, "callee", callee);
			IcsTelephonyService.this.addParameter(__ics_e, "anonymous", anonymous);
			IcsTelephonyService.this.addParameter(__ics_e, "bypass", bypass);

			// tag is read here at perform time, by reference, and written after all scalars.
			com.neurospeech.wsclient.DomHelper.appendList(__ics_e, "tag",null, tag);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// AddParticipantResponse is the type AddParticipantCallback casts result to.
			result = AddParticipantResponse.parse( __return );

		}
	}

	public class AddParticipantCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.AddParticipantResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.AddParticipantResponse response)
		{

		}
	}
	class DropParticipantRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;
		Vector<String> participantIds;

		/**
		 * The vector is kept by reference, so later changes by the caller before perform() runs are seen
		 * by it.
		 */
		DropParticipantRequest(String sessionId, String loginName, String callRef, Vector<String> participantIds, DropParticipantCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			this.participantIds = participantIds;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("dropParticipantRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "dropParticipantRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			// The field participantIds is written under the name participantId with item type
			// "string"; a null or empty vector reaches appendList unchanged.
			com.neurospeech.wsclient.DomHelper.appendList(__ics_e, "participantId", "string", participantIds);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// DropParticipantResponse is parsed and left in result.
			result = DropParticipantResponse.parse( __return );

		}
	}

	public class DropParticipantCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.DropParticipantResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.DropParticipantResponse response)
		{

		}
	}
	/**
	 * Same fields as DropParticipantRequest; the vector is stored by reference and read in
	 * perform().
	 */
	class MuteParticipantRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;
		Vector<String> participantIds;

		MuteParticipantRequest(String sessionId, String loginName, String callRef, Vector<String> participantIds, MuteParticipantCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			this.participantIds = participantIds;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("muteParticipantRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "muteParticipantRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			// Participant ids are appended after loginName and callRef, under the same name and
			// item type as in the other participant operations.
			com.neurospeech.wsclient.DomHelper.appendList(__ics_e, "participantId", "string", participantIds);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// MuteParticipantResponse must match the cast in MuteParticipantCallback.onSuccess().
			result = MuteParticipantResponse.parse( __return );

		}
	}

	public class MuteParticipantCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.MuteParticipantResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.MuteParticipantResponse response)
		{

		}
	}
	/**
	 * Same fields as MuteParticipantRequest; only the operation name and response type differ.
	 */
	class UnMuteParticipantRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;
		Vector<String> participantIds;

		UnMuteParticipantRequest(String sessionId, String loginName, String callRef, Vector<String> participantIds, UnMuteParticipantCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			this.participantIds = participantIds;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("unMuteParticipantRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "unMuteParticipantRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			// The participant vector is read at this point, not when unMuteParticipant() was
			// called.
			com.neurospeech.wsclient.DomHelper.appendList(__ics_e, "participantId", "string", participantIds);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// UnMuteParticipantResponse is left in result for UnMuteParticipantCallback.
			result = UnMuteParticipantResponse.parse( __return );

		}
	}

	public class UnMuteParticipantCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.UnMuteParticipantResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.UnMuteParticipantResponse response)
		{

		}
	}
	/**
	 * Participant-list variant of hold, identified by loginName rather than deviceId.
	 */
	class HoldParticipantRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;
		Vector<String> participantIds;

		HoldParticipantRequest(String sessionId, String loginName, String callRef, Vector<String> participantIds, HoldParticipantCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			this.participantIds = participantIds;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("holdParticipantRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "holdParticipantRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			// Same list call as the other participant operations: name participantId, item type
			// "string".
			com.neurospeech.wsclient.DomHelper.appendList(__ics_e, "participantId", "string", participantIds);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// HoldParticipantResponse is the type HoldParticipantCallback casts to.
			result = HoldParticipantResponse.parse( __return );

		}
	}

	public class HoldParticipantCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.HoldParticipantResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.HoldParticipantResponse response)
		{

		}
	}
	/**
	 * Participant-list variant of retrieve, with loginName in place of deviceId.
	 */
	class RetrieveParticipantRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;
		Vector<String> participantIds;

		RetrieveParticipantRequest(String sessionId, String loginName, String callRef, Vector<String> participantIds, RetrieveParticipantCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			this.participantIds = participantIds;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("retrieveParticipantRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "retrieveParticipantRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			com.neurospeech.wsclient.DomHelper.appendList(__ics_e, "participantId", "string", participantIds);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// RetrieveParticipantResponse must stay in step with the cast in
			// RetrieveParticipantCallback.onSuccess().
			result = RetrieveParticipantResponse.parse( __return );

		}
	}

	public class RetrieveParticipantCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.RetrieveParticipantResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.RetrieveParticipantResponse response)
		{

		}
	}
	/**
	 * number is stored as given and written after callRef as one string.
	 */
	class SendDtmfRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;
		String callRef;
		String number;

		SendDtmfRequest(String sessionId, String deviceId, String callRef, String number, SendDtmfCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.callRef = callRef;
			this.number = number;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("sendDtmfRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "sendDtmfRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);
			// The digits are sent as a single parameter named number, not one element per digit.
			IcsTelephonyService.this.addParameter(__ics_e, "number", number);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// SendDtmfResponse is parsed from the reply's first body child.
			result = SendDtmfResponse.parse( __return );

		}
	}

	public class SendDtmfCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.SendDtmfResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.SendDtmfResponse response)
		{

		}
	}
	/**
	 * Three scalar strings, shared by all four recording tasks.
	 */
	class StartRecordRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;

		StartRecordRequest(String sessionId, String loginName, String callRef, StartRecordCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("startRecordRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "startRecordRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// StartRecordResponse is the type StartRecordCallback casts result to.
			result = StartRecordResponse.parse( __return );

		}
	}

	public class StartRecordCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.StartRecordResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.StartRecordResponse response)
		{

		}
	}
	/**
	 * Same fields as StartRecordRequest; only the operation name stopRecordRequest and the
	 * response type differ.
	 */
	class StopRecordRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;

		StopRecordRequest(String sessionId, String loginName, String callRef, StopRecordCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("stopRecordRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "stopRecordRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// StopRecordResponse is left in result for StopRecordCallback.
			result = StopRecordResponse.parse( __return );

		}
	}

	public class StopRecordCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.StopRecordResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.StopRecordResponse response)
		{

		}
	}
	/**
	 * Same fields as the other recording tasks; only the operation name pauseRecordRequest
	 * differs.
	 */
	class PauseRecordRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;

		PauseRecordRequest(String sessionId, String loginName, String callRef, PauseRecordCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("pauseRecordRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "pauseRecordRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// PauseRecordResponse must match the cast in PauseRecordCallback.onSuccess().
			result = PauseRecordResponse.parse( __return );

		}
	}

	public class PauseRecordCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.PauseRecordResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.PauseRecordResponse response)
		{

		}
	}
	/**
	 * Same fields as PauseRecordRequest; this task sends resumeRecordRequest.
	 */
	class ResumeRecordRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;
		String callRef;

		ResumeRecordRequest(String sessionId, String loginName, String callRef, ResumeRecordCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			this.callRef = callRef;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("resumeRecordRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "resumeRecordRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);
			IcsTelephonyService.this.addParameter(__ics_e, "callRef", callRef);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// ResumeRecordResponse is parsed and left in result for ResumeRecordCallback.
			result = ResumeRecordResponse.parse( __return );

		}
	}

	public class ResumeRecordCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.ResumeRecordResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.ResumeRecordResponse response)
		{

		}
	}
	/**
	 * Only two fields: the session id and loginName; no call reference is sent.
	 */
	class GetTelephonicStateRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;

		GetTelephonicStateRequest(String sessionId, String loginName, GetTelephonicStateCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("getTelephonicStateRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "getTelephonicStateRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// GetTelephonicStateResponse is the type GetTelephonicStateCallback casts to.
			result = GetTelephonicStateResponse.parse( __return );

		}
	}

	public class GetTelephonicStateCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.GetTelephonicStateResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.GetTelephonicStateResponse response)
		{

		}
	}
	/**
	 * Only the session id and deviceId are stored and sent.
	 */
	class GetDeviceStateRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;

		GetDeviceStateRequest(String sessionId, String deviceId, GetDeviceStateCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("getDeviceStateRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "getDeviceStateRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// GetDeviceStateResponse is parsed from the reply's first body child.
			result = GetDeviceStateResponse.parse( __return );

		}
	}

	public class GetDeviceStateCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.GetDeviceStateResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.GetDeviceStateResponse response)
		{

		}
	}
	/**
	 * This is the only request built with a SoapCallback callback. The constructor hands it to super
	 * exactly as the typed callbacks are handed elsewhere.
	 */
	class GetDevicesStateRequest extends com.neurospeech.wsclient.SoapTask
	{

		/**
		 * Same two fields as GetUserStateRequest, written as fwSessionId and loginName.
		 */
		String sessionId;
		String loginName;

		/**
		 * The callback type is SoapCallback here, not a nested callback class of this service.
		 */
		GetDevicesStateRequest(String sessionId, String loginName, com.neurospeech.wsclient.SoapCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			
		}

		@Override
		public void perform() throws Exception
		{
			// The operation name getDevicesStateRequest differs from getDeviceStateRequest only by
			// the s; the two tasks must not be mixed up when editing.
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("getDevicesStateRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "getDevicesStateRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);

			// the reply body is not parsed into a result
			IcsTelephonyService.this.invoke(request);
		}
	}
	/**
	 * Same two fields as GetDevicesStateRequest, but this task parses the reply.
	 */
	class GetUserStateRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String loginName;

		GetUserStateRequest(String sessionId, String loginName, GetUserStateCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.loginName = loginName;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("getUserStateRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "getUserStateRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "loginName", loginName);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// GetUserStateResponse is the type GetUserStateCallback.onSuccess() casts result to.
			result = GetUserStateResponse.parse( __return );

		}
	}

	public class GetUserStateCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.GetUserStateResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.GetUserStateResponse response)
		{

		}
	}
	/**
	 * Three scalar strings; macAddress is written after deviceId.
	 */
	class PutInServiceRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;
		String macAddress;

		PutInServiceRequest(String sessionId, String deviceId, String macAddress, PutInServiceCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			this.macAddress = macAddress;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("putInServiceRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "putInServiceRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);
			// macAddress is written as a plain string, exactly as the caller passed it.
			IcsTelephonyService.this.addParameter(__ics_e, "macAddress", macAddress);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// PutInServiceResponse is left in result for PutInServiceCallback.
			result = PutInServiceResponse.parse( __return );

		}
	}

	public class PutInServiceCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.PutInServiceResponse)result);
		}

		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.PutInServiceResponse response)
		{

		}
	}
	/**
	 * Only the session id and deviceId; this is the smallest device task in this class.
	 */
	class PutOutOfServiceRequest extends com.neurospeech.wsclient.SoapTask
	{

		String sessionId;
		String deviceId;

		PutOutOfServiceRequest(String sessionId, String deviceId, PutOutOfServiceCallback callback )
		{
			super( callback );
			this.sessionId = sessionId;
			this.deviceId = deviceId;
			
		}

		@Override
		public void perform() throws Exception
		{
			com.neurospeech.wsclient.SoapMessage request = IcsTelephonyService.this.newRequest("putOutOfServiceRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/telephonyServiceSchema", "putOutOfServiceRequest",null);

			Element __ics_e = request.operation;
			IcsTelephonyService.this.addParameter(__ics_e, "fwSessionId", sessionId);
			IcsTelephonyService.this.addParameter(__ics_e, "deviceId", deviceId);

			Element __return = (Element)IcsTelephonyService.this.invoke(request).body.getFirstChild();
			// PutOutOfServiceResponse must match the cast in PutOutOfServiceCallback.onSuccess().
			result = PutOutOfServiceResponse.parse( __return );

		}
	}

	public class PutOutOfServiceCallback extends com.neurospeech.wsclient.TypedSoapCallback
	{

		@Override
		protected final void onSuccess()
		{
			onResponse((com.lorrero.ice_ws.services.icstelephony.PutOutOfServiceResponse)result);
		}

		/**
		 * Override to act on the parsed reply; the default body ignores it, as in every callback
		 * here.
		 */
		protected void onResponse(com.lorrero.ice_ws.services.icstelephony.PutOutOfServiceResponse response)
		{

		}
	}
}
