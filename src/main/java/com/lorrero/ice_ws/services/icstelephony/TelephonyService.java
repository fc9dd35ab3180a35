/*
 * Turns each IcsTelephony web method into a SOAP task built on com.neurospeech.wsclient. A public
 * method stores its arguments in a new Request task and calls start(). That task's perform() asks
 * the enclosing service for a message named after the operation, attaches each value under its
 * wire name with addParameter or DomHelper.appendList, and sends it with invoke. Except in
 * getDevicesState, the first child of the reply body goes to the matching Response parse method
 * and its return is kept in result; the matching Callback's final onSuccess then casts it and
 * hands it to onResponse. The constructor's path is the only state this class sets on the service.
 */
package com.lorrero.ice_ws.services.icstelephony;

import org.w3c.dom.Element;

/**
 * Client for the IcsTelephony web methods. Each operation has three parts: the public method, its
 * Request class, whose perform() builds the request and parses the reply, and its Callback class, whose
 * onResponse hook is where the caller receives the typed response. No public method returns a result, so
 * the outcome reaches the caller only through the callback argument.
 */
public class TelephonyService extends com.neurospeech.wsclient.SoapService {

/**
 * Takes no arguments and only sets the endpoint path. Every Request and Callback class below is a
 * non-static inner class, so each is tied to the instance built here. The Request classes call
 * newRequest, addParameter and invoke on that instance through TelephonyService.this.
 */
public TelephonyService (){

// Every operation in this class uses this one path. What tells them apart is the request element
// name each perform() passes to newRequest.
this.setUrl("/api/services/IcsTelephony");

}

// Web methods

public void makeBusinessCall(String sessionId, String deviceId, String callee, String businessCode,MakeBusinessCallCallback callback) {

	// Returns as soon as start() returns. Any MakeBusinessCallResponse reaches the caller through
	// callback.onResponse.
	new  MakeBusinessCallRequest(sessionId, deviceId, callee, businessCode,callback).start();

}

/**
 * Inner, non-static class, so it is tied to the TelephonyService that created it and reaches that
 * instance through TelephonyService.this. The constructor only stores the arguments; nothing is
 * built until perform() runs.
 */
class MakeBusinessCallRequest extends com.neurospeech.wsclient.SoapTask {
	/**
	 * These fields keep the caller's references as passed. Nothing is copied or checked here, so
	 * null arguments reach perform() unchanged.
	 */
	String sessionId; String deviceId; String callee; String businessCode; 
	/**
	 * Called only from makeBusinessCall. Apart from the SoapTask constructor it only assigns
	 * fields, so no request is built and nothing is sent while the object is being created.
	 */
	MakeBusinessCallRequest(String sessionId, String deviceId, String callee, String businessCode,MakeBusinessCallCallback callback) {
		// The callback goes straight to the SoapTask constructor; this class keeps no reference of its
		// own to it.
		super(callback);
		// Java requires super(callback) to run first, so the fields are set after the base task
		// exists. makeBusinessCall calls start() only after this constructor has returned, so
		// perform() never sees these fields unset.
		this.sessionId = sessionId; this.deviceId = deviceId; this.callee = callee; this.businessCode = businessCode; 
	}

	/**
	 * Builds the makeBusinessCallRequest element, fills in the four fields, passes it to invoke, and
	 * parses the first child of the returned element into result.
	 */
	@Override
	public void perform() throws Exception {

		// newRequest gets the element name twice, as first and third argument, then the schema
		// namespace URI and null. In every perform() of this class the two names are equal and the
		// namespace string is the same. When renaming an operation, change both names together.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("makeBusinessCallRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","makeBusinessCallRequest",null);

		// request.operation is the element that every addParameter and appendList call below
		// writes into. The message object itself is only passed on to invoke.
		Element e = request.operation;

		// The field is sessionId, but the element name sent is fwSessionId, and every operation in
		// this class uses that same name. Renaming the Java field leaves the wire format alone;
		// changing this string changes it.
		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		TelephonyService.this.addParameter(e, "callee", callee); 
		// The values go to addParameter in the fixed order fwSessionId, deviceId, callee,
		// businessCode, each exactly as the field holds it, null included.
		TelephonyService.this.addParameter(e, "businessCode", businessCode); 

		// Only the body field of invoke's return value is used; nothing else from the reply is
		// kept on this task.
		Element r = TelephonyService.this.invoke(request).body;

		// The cast needs the body's first child node to be an Element. If that first node is some
		// other DOM node, such as text, the cast throws ClassCastException. For an empty body
		// getFirstChild returns null, and null passes the cast on to parse.
		Element responseElement = (Element) r.getFirstChild();

		// result is assigned only after every step above has completed. An exception thrown earlier
		// leaves perform() with result untouched.
		result = MakeBusinessCallResponse.parse(responseElement);
	}
}

/**
 * Override onResponse to receive the MakeBusinessCallResponse. The base onResponse is empty, so a callback that does
 * not override it discards the result.
 */
public class MakeBusinessCallCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	/**
	 * A public but non-static inner class, so outside code needs a service instance to build one,
	 * as in service.new MakeBusinessCallCallback() { ... }, with onResponse overridden in the
	 * body.
	 */
	public MakeBusinessCallCallback(){
	}

	@Override
	protected final void onSuccess() {
		// onSuccess is final, so every subclass goes through this cast. If result holds anything but a
		// MakeBusinessCallResponse, including another operation's response, the cast throws
		// ClassCastException. A null passes the cast and reaches onResponse as null.
		MakeBusinessCallResponse r = (MakeBusinessCallResponse)result;
		// onResponse runs on whichever thread calls onSuccess. An exception thrown by an override
		// leaves onSuccess through this call.
		onResponse(r);
	}

	/**
	 * Protected, so an anonymous subclass can override it. Code in other packages cannot call it
	 * on an instance directly.
	 */
	protected void onResponse(MakeBusinessCallResponse r) {
	}

}

/**
 * Same flow as makeBusinessCall, with pin and secretCode added after callee. All five values reach
 * addParameter as the Strings given, with no check here.
 */
public void makePrivateCall(String sessionId, String deviceId, String callee, String pin, String secretCode,MakePrivateCallCallback callback) {

	// pin and secretCode are both String and sit next to each other. Swapping them at a call site
	// still compiles and sends each value under the other's element name.
	new  MakePrivateCallRequest(sessionId, deviceId, callee, pin, secretCode,callback).start();

}

/**
 * Request for makePrivateCallRequest. It holds the five String arguments until perform() runs.
 */
class MakePrivateCallRequest extends com.neurospeech.wsclient.SoapTask {
	/**
	 * One field for each value perform() writes. There is no callback field, because the callback
	 * went to SoapTask.
	 */
	String sessionId; String deviceId; String callee; String pin; String secretCode; 
	/**
	 * The callback parameter is typed MakePrivateCallCallback, so this request can only be paired
	 * with the callback whose onSuccess casts to MakePrivateCallResponse, the type perform()
	 * parses.
	 */
	MakePrivateCallRequest(String sessionId, String deviceId, String callee, String pin, String secretCode,MakePrivateCallCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.callee = callee; this.pin = pin; this.secretCode = secretCode; 
	}

	@Override
	public void perform() throws Exception {

		// Element name makePrivateCallRequest, given twice as in every other perform(), in the
		// shared namespace.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("makePrivateCallRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","makePrivateCallRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		TelephonyService.this.addParameter(e, "callee", callee); 
		// The first three element names match makeBusinessCall; only pin and secretCode, written
		// in that order, differ.
		TelephonyService.this.addParameter(e, "pin", pin); 
		TelephonyService.this.addParameter(e, "secretCode", secretCode); 

		Element r = TelephonyService.this.invoke(request).body;

		// Same first-child rule as makeBusinessCall: a non-element first node fails the cast, and
		// an empty body gives null.
		Element responseElement = (Element) r.getFirstChild();

		// The parsed MakePrivateCallResponse becomes result only if parse returns normally; an
		// exception from parse leaves result as it was.
		result = MakePrivateCallResponse.parse(responseElement);
	}
}

/**
 * Callback for makePrivateCall. Override onResponse to get the MakePrivateCallResponse; the base onResponse does
 * nothing.
 */
public class MakePrivateCallCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	/**
	 * Building one needs an enclosing TelephonyService, as in service.new
	 * MakePrivateCallCallback().
	 */
	public MakePrivateCallCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a MakePrivateCallResponse, or this cast throws ClassCastException.
		MakePrivateCallResponse r = (MakePrivateCallResponse)result;
		onResponse(r);
	}

	/**
	 * Receives the cast response, which is null whenever result was null.
	 */
	protected void onResponse(MakePrivateCallResponse r) {
	}

}

/**
 * Nine values plus the callback. anonymous, autoAnswer and bypass are boxed Booleans, so null is
 * accepted, and media and tag may be null or empty. Nothing here checks any of them before
 * start().
 */
public void makeCall(String sessionId, String deviceId, String callee, java.util.Vector<String> media, Boolean anonymous, Boolean autoAnswer, Boolean bypass, java.util.Vector<NameValue> tag, String mobileType,MakeCallCallback callback) {

	new  MakeCallRequest(sessionId, deviceId, callee, media, anonymous, autoAnswer, bypass, tag, mobileType,callback).start();

}

/**
 * Holds all nine arguments. media and tag are the caller's Vector objects, not copies, so changes
 * made to them before perform() reads them are seen by perform().
 */
class MakeCallRequest extends com.neurospeech.wsclient.SoapTask {
	/**
	 * Holds the nine values exactly as passed. The Boolean fields stay boxed, so a null flag
	 * survives to perform().
	 */
	String sessionId; String deviceId; String callee; java.util.Vector<String> media; Boolean anonymous; Boolean autoAnswer; Boolean bypass; java.util.Vector<NameValue> tag; String mobileType; 
	/**
	 * The callback is typed MakeCallCallback, which ties this request to the callback that casts
	 * to MakeCallResponse.
	 */
	MakeCallRequest(String sessionId, String deviceId, String callee, java.util.Vector<String> media, Boolean anonymous, Boolean autoAnswer, Boolean bypass, java.util.Vector<NameValue> tag, String mobileType,MakeCallCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.callee = callee; this.media = media; this.anonymous = anonymous; this.autoAnswer = autoAnswer; this.bypass = bypass; this.tag = tag; this.mobileType = mobileType; 
	}

	@Override
	public void perform() throws Exception {

		// Element name makeCallRequest, in the shared namespace.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("makeCallRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","makeCallRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		// The three scalar strings are written first. media follows callee and comes before the
		// Boolean flags.
		TelephonyService.this.addParameter(e, "callee", callee); 
		// Lists go through DomHelper.appendList rather than addParameter. The third argument is "string" for the
		// Vector<String> lists such as media, and null for the NameValue list in tag below.
		com.neurospeech.wsclient.DomHelper.appendList(e, "media", "string",media);
		// This code never turns a null Boolean into false; whatever the caller passed is what addParameter
		// receives.
		TelephonyService.this.addParameter(e, "anonymous", anonymous); 
		// autoAnswer follows anonymous and precedes bypass. Each Boolean object goes to
		// addParameter as it is.
		TelephonyService.this.addParameter(e, "autoAnswer", autoAnswer); 
		TelephonyService.this.addParameter(e, "bypass", bypass); 
		// The tag list is handled between bypass and mobileType, so moving this call changes where
		// it falls among the values.
		com.neurospeech.wsclient.DomHelper.appendList(e, "tag", null,tag);
		// mobileType is the last value written for makeCall.
		TelephonyService.this.addParameter(e, "mobileType", mobileType); 

		Element r = TelephonyService.this.invoke(request).body;

		// Same first-child rule as the other operations: an empty body yields null here.
		Element responseElement = (Element) r.getFirstChild();

		// MakeCallResponse.parse gets the element, or null for an empty body.
		result = MakeCallResponse.parse(responseElement);
	}
}

/**
 * Callback for makeCall. Override onResponse to get the MakeCallResponse.
 */
public class MakeCallCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	/**
	 * Needs an enclosing service to construct, as in service.new MakeCallCallback().
	 */
	public MakeCallCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a MakeCallResponse, or this cast throws ClassCastException.
		MakeCallResponse r = (MakeCallResponse)result;
		// Hands the MakeCallResponse, possibly null, to onResponse. The onResponse defined here
		// has an empty body, so unless a subclass overrides it the response goes nowhere.
		onResponse(r);
	}

	protected void onResponse(MakeCallResponse r) {
	}

}

/**
 * answer takes one callRef and a media list as a Vector<String>, the same list form makeCall uses.
 * addMedia and dropMedia take a single media string instead.
 */
public void answer(String sessionId, String deviceId, String callRef, java.util.Vector<String> media,AnswerCallback callback) {

	new  AnswerRequest(sessionId, deviceId, callRef, media,callback).start();

}

class AnswerRequest extends com.neurospeech.wsclient.SoapTask {
	/**
	 * media is the caller's Vector, not a copy, so changes made to it before perform() reads it
	 * are what gets sent.
	 */
	String sessionId; String deviceId; String callRef; java.util.Vector<String> media; 
	AnswerRequest(String sessionId, String deviceId, String callRef, java.util.Vector<String> media,AnswerCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.callRef = callRef; this.media = media; 
	}

	@Override
	public void perform() throws Exception {

		// Element name answerRequest, in the shared namespace.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("answerRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","answerRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 
		// media is written last, after callRef, through appendList with "string" like makeCall's
		// media. A null or empty Vector is passed on unchanged.
		com.neurospeech.wsclient.DomHelper.appendList(e, "media", "string",media);

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result gets the AnswerResponse only after parse returns.
		result = AnswerResponse.parse(responseElement);
	}
}

/**
 * Callback for answer. Override onResponse to get the AnswerResponse.
 */
public class AnswerCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	/**
	 * Needs an enclosing TelephonyService, as in service.new AnswerCallback().
	 */
	public AnswerCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold an AnswerResponse, or this cast throws ClassCastException.
		AnswerResponse r = (AnswerResponse)result;
		onResponse(r);
	}

	protected void onResponse(AnswerResponse r) {
	}

}

/**
 * dropMe names the user by loginName rather than deviceId. It and redirectToVoiceMail,
 * redirectToDva, overflowToVoiceMail, terminate, reject, invokeCallBack, startRecord, stopRecord,
 * pauseRecord and resumeRecord all send exactly fwSessionId, loginName and callRef.
 */
public void dropMe(String sessionId, String loginName, String callRef,DropMeCallback callback) {

	new  DropMeRequest(sessionId, loginName, callRef,callback).start();

}

class DropMeRequest extends com.neurospeech.wsclient.SoapTask {
	/**
	 * Three String fields, kept as passed.
	 */
	String sessionId; String loginName; String callRef; 
	DropMeRequest(String sessionId, String loginName, String callRef,DropMeCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name dropMeRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("dropMeRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","dropMeRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		// Three scalar values in the order fwSessionId, loginName, callRef, and no list.
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// DropMeResponse.parse gets the first child of the body, or null if the body is empty.
		result = DropMeResponse.parse(responseElement);
	}
}

/**
 * Callback for dropMe. Override onResponse to get the DropMeResponse.
 */
public class DropMeCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	/**
	 * Constructing it needs an enclosing service, like every callback in this class.
	 */
	public DropMeCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a DropMeResponse, or this cast throws ClassCastException.
		DropMeResponse r = (DropMeResponse)result;
		onResponse(r);
	}

	protected void onResponse(DropMeResponse r) {
	}

}

/**
 * transfer takes two call references, the active one first and the held one second. Both are
 * String, so swapping them at a call site compiles and sends each under the other's name. merge
 * takes the same four values.
 */
public void transfer(String sessionId, String loginName, String activeCallRef, String heldCallRef,TransferCallback callback) {

	new  TransferRequest(sessionId, loginName, activeCallRef, heldCallRef,callback).start();

}

class TransferRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String activeCallRef; String heldCallRef; 
	TransferRequest(String sessionId, String loginName, String activeCallRef, String heldCallRef,TransferCallback callback) {
		super(callback);
		// The fields keep the parameter order: activeCallRef and then heldCallRef.
		this.sessionId = sessionId; this.loginName = loginName; this.activeCallRef = activeCallRef; this.heldCallRef = heldCallRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name transferRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("transferRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","transferRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "activeCallRef", activeCallRef); 
		// heldCallRef is written after activeCallRef, matching the parameter order.
		TelephonyService.this.addParameter(e, "heldCallRef", heldCallRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result becomes the parsed TransferResponse.
		result = TransferResponse.parse(responseElement);
	}
}

/**
 * Callback for transfer. Override onResponse to get the TransferResponse.
 */
public class TransferCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public TransferCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a TransferResponse, or this cast throws ClassCastException.
		TransferResponse r = (TransferResponse)result;
		onResponse(r);
	}

	protected void onResponse(TransferResponse r) {
	}

}

/**
 * Takes one callRef plus transferTo, two boxed flags and a NameValue tag list. The Booleans and
 * the Vector may each be null.
 */
public void blindTransfer(String sessionId, String loginName, String callRef, String transferTo, Boolean anonymous, Boolean bypass, java.util.Vector<NameValue> tag,BlindTransferCallback callback) {

	new  BlindTransferRequest(sessionId, loginName, callRef, transferTo, anonymous, bypass, tag,callback).start();

}

class BlindTransferRequest extends com.neurospeech.wsclient.SoapTask {
	/**
	 * tag is held as the caller's Vector<NameValue>, not a copy.
	 */
	String sessionId; String loginName; String callRef; String transferTo; Boolean anonymous; Boolean bypass; java.util.Vector<NameValue> tag; 
	BlindTransferRequest(String sessionId, String loginName, String callRef, String transferTo, Boolean anonymous, Boolean bypass, java.util.Vector<NameValue> tag,BlindTransferCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; this.transferTo = transferTo; this.anonymous = anonymous; this.bypass = bypass; this.tag = tag; 
	}

	@Override
	public void perform() throws Exception {

		// Element name blindTransferRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("blindTransferRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","blindTransferRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 
		TelephonyService.this.addParameter(e, "transferTo", transferTo); 
		TelephonyService.this.addParameter(e, "anonymous", anonymous); 
		// anonymous and bypass are written between transferTo and tag, the same relative order
		// that redirect and addParticipant use.
		TelephonyService.this.addParameter(e, "bypass", bypass); 
		// tag is the last value, appended after the two flags.
		com.neurospeech.wsclient.DomHelper.appendList(e, "tag", null,tag);

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result becomes the parsed BlindTransferResponse.
		result = BlindTransferResponse.parse(responseElement);
	}
}

/**
 * Callback for blindTransfer. Override onResponse to get the BlindTransferResponse.
 */
public class BlindTransferCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public BlindTransferCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a BlindTransferResponse, or this cast throws ClassCastException.
		BlindTransferResponse r = (BlindTransferResponse)result;
		onResponse(r);
	}

	protected void onResponse(BlindTransferResponse r) {
	}

}

/**
 * Same four parameters, in the same order, as transfer; only the element name and Response type
 * differ. reconnect sends the same call references with deviceId in place of loginName.
 */
public void merge(String sessionId, String loginName, String activeCallRef, String heldCallRef,MergeCallback callback) {

	new  MergeRequest(sessionId, loginName, activeCallRef, heldCallRef,callback).start();

}

class MergeRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String activeCallRef; String heldCallRef; 
	MergeRequest(String sessionId, String loginName, String activeCallRef, String heldCallRef,MergeCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.activeCallRef = activeCallRef; this.heldCallRef = heldCallRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name mergeRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("mergeRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","mergeRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "activeCallRef", activeCallRef); 
		// activeCallRef precedes heldCallRef here, as in transfer.
		TelephonyService.this.addParameter(e, "heldCallRef", heldCallRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = MergeResponse.parse(responseElement);
	}
}

/**
 * Callback for merge. Override onResponse to get the MergeResponse.
 */
public class MergeCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public MergeCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a MergeResponse, or this cast throws ClassCastException.
		MergeResponse r = (MergeResponse)result;
		onResponse(r);
	}

	protected void onResponse(MergeResponse r) {
	}

}

/**
 * pickup sends otherCallRef and otherPhoneNumber along with the caller's deviceId. Here tag comes
 * before autoAnswer, while makeCall writes its flags before tag.
 */
public void pickup(String sessionId, String deviceId, String otherCallRef, String otherPhoneNumber, java.util.Vector<NameValue> tag, Boolean autoAnswer,PickupCallback callback) {

	new  PickupRequest(sessionId, deviceId, otherCallRef, otherPhoneNumber, tag, autoAnswer,callback).start();

}

class PickupRequest extends com.neurospeech.wsclient.SoapTask {
	/**
	 * autoAnswer is a boxed Boolean, so null is kept as null.
	 */
	String sessionId; String deviceId; String otherCallRef; String otherPhoneNumber; java.util.Vector<NameValue> tag; Boolean autoAnswer; 
	PickupRequest(String sessionId, String deviceId, String otherCallRef, String otherPhoneNumber, java.util.Vector<NameValue> tag, Boolean autoAnswer,PickupCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.otherCallRef = otherCallRef; this.otherPhoneNumber = otherPhoneNumber; this.tag = tag; this.autoAnswer = autoAnswer; 
	}

	@Override
	public void perform() throws Exception {

		// Element name pickupRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("pickupRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","pickupRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		TelephonyService.this.addParameter(e, "otherCallRef", otherCallRef); 
		TelephonyService.this.addParameter(e, "otherPhoneNumber", otherPhoneNumber); 
		// tag falls between otherPhoneNumber and autoAnswer among the values.
		com.neurospeech.wsclient.DomHelper.appendList(e, "tag", null,tag);
		// autoAnswer is the last value written.
		TelephonyService.this.addParameter(e, "autoAnswer", autoAnswer); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result becomes the parsed PickupResponse.
		result = PickupResponse.parse(responseElement);
	}
}

/**
 * Callback for pickup. Override onResponse to get the PickupResponse.
 */
public class PickupCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public PickupCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a PickupResponse, or this cast throws ClassCastException.
		PickupResponse r = (PickupResponse)result;
		onResponse(r);
	}

	protected void onResponse(PickupResponse r) {
	}

}

/**
 * Same shape as blindTransfer, with redirectTo in place of transferTo: loginName, callRef,
 * redirectTo, two boxed flags and a NameValue tag list.
 */
public void redirect(String sessionId, String loginName, String callRef, String redirectTo, Boolean anonymous, Boolean bypass, java.util.Vector<NameValue> tag,RedirectCallback callback) {

	new  RedirectRequest(sessionId, loginName, callRef, redirectTo, anonymous, bypass, tag,callback).start();

}

class RedirectRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; String redirectTo; Boolean anonymous; Boolean bypass; java.util.Vector<NameValue> tag; 
	RedirectRequest(String sessionId, String loginName, String callRef, String redirectTo, Boolean anonymous, Boolean bypass, java.util.Vector<NameValue> tag,RedirectCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; this.redirectTo = redirectTo; this.anonymous = anonymous; this.bypass = bypass; this.tag = tag; 
	}

	@Override
	public void perform() throws Exception {

		// Element name redirectRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("redirectRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","redirectRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 
		TelephonyService.this.addParameter(e, "redirectTo", redirectTo); 
		TelephonyService.this.addParameter(e, "anonymous", anonymous); 
		TelephonyService.this.addParameter(e, "bypass", bypass); 
		// tag is the last value, after anonymous and bypass.
		com.neurospeech.wsclient.DomHelper.appendList(e, "tag", null,tag);

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result becomes the parsed RedirectResponse.
		result = RedirectResponse.parse(responseElement);
	}
}

/**
 * Callback for redirect. Override onResponse to get the RedirectResponse.
 */
public class RedirectCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public RedirectCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a RedirectResponse, or this cast throws ClassCastException.
		RedirectResponse r = (RedirectResponse)result;
		onResponse(r);
	}

	protected void onResponse(RedirectResponse r) {
	}

}

/**
 * Sends only fwSessionId, loginName and callRef, the same as dropMe.
 */
public void redirectToVoiceMail(String sessionId, String loginName, String callRef,RedirectToVoiceMailCallback callback) {

	new  RedirectToVoiceMailRequest(sessionId, loginName, callRef,callback).start();

}

class RedirectToVoiceMailRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; 
	RedirectToVoiceMailRequest(String sessionId, String loginName, String callRef,RedirectToVoiceMailCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name redirectToVoiceMailRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("redirectToVoiceMailRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","redirectToVoiceMailRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result becomes the parsed RedirectToVoiceMailResponse.
		result = RedirectToVoiceMailResponse.parse(responseElement);
	}
}

/**
 * Callback for redirectToVoiceMail. Override onResponse to get the RedirectToVoiceMailResponse.
 */
public class RedirectToVoiceMailCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public RedirectToVoiceMailCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a RedirectToVoiceMailResponse, or this cast throws ClassCastException.
		RedirectToVoiceMailResponse r = (RedirectToVoiceMailResponse)result;
		onResponse(r);
	}

	protected void onResponse(RedirectToVoiceMailResponse r) {
	}

}

/**
 * The Java names spell Dva, but the element name passed to newRequest is redirectToDVARequest in capitals.
 * It is not derived from the method name, so keep that spelling when editing.
 */
public void redirectToDva(String sessionId, String loginName, String callRef,RedirectToDvaCallback callback) {

	// Builds and starts the request with the same three strings that redirectToVoiceMail takes.
	new  RedirectToDvaRequest(sessionId, loginName, callRef,callback).start();

}

class RedirectToDvaRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; 
	RedirectToDvaRequest(String sessionId, String loginName, String callRef,RedirectToDvaCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		// Apart from this element name, perform() matches redirectToVoiceMail step for step.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("redirectToDVARequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","redirectToDVARequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// The Response class keeps the Dva spelling of the Java names.
		result = RedirectToDvaResponse.parse(responseElement);
	}
}

/**
 * Callback for redirectToDva. Override onResponse to get the RedirectToDvaResponse.
 */
public class RedirectToDvaCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public RedirectToDvaCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a RedirectToDvaResponse, or this cast throws ClassCastException.
		RedirectToDvaResponse r = (RedirectToDvaResponse)result;
		onResponse(r);
	}

	protected void onResponse(RedirectToDvaResponse r) {
	}

}

/**
 * Takes the same three strings as dropMe; only the element name and the Response type differ.
 */
public void overflowToVoiceMail(String sessionId, String loginName, String callRef,OverflowToVoiceMailCallback callback) {

	new  OverflowToVoiceMailRequest(sessionId, loginName, callRef,callback).start();

}

class OverflowToVoiceMailRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; 
	OverflowToVoiceMailRequest(String sessionId, String loginName, String callRef,OverflowToVoiceMailCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name overflowToVoiceMailRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("overflowToVoiceMailRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","overflowToVoiceMailRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result becomes the parsed OverflowToVoiceMailResponse.
		result = OverflowToVoiceMailResponse.parse(responseElement);
	}
}

/**
 * Callback for overflowToVoiceMail. Override onResponse to get the OverflowToVoiceMailResponse.
 */
public class OverflowToVoiceMailCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public OverflowToVoiceMailCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold an OverflowToVoiceMailResponse, or this cast throws ClassCastException.
		OverflowToVoiceMailResponse r = (OverflowToVoiceMailResponse)result;
		onResponse(r);
	}

	protected void onResponse(OverflowToVoiceMailResponse r) {
	}

}

/**
 * terminate sends fwSessionId, loginName and callRef, the same three values as reject.
 */
public void terminate(String sessionId, String loginName, String callRef,TerminateCallback callback) {

	new  TerminateRequest(sessionId, loginName, callRef,callback).start();

}

class TerminateRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; 
	TerminateRequest(String sessionId, String loginName, String callRef,TerminateCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name terminateRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("terminateRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","terminateRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result becomes the parsed TerminateResponse.
		result = TerminateResponse.parse(responseElement);
	}
}

/**
 * Callback for terminate. Override onResponse to get the TerminateResponse.
 */
public class TerminateCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public TerminateCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a TerminateResponse, or this cast throws ClassCastException.
		TerminateResponse r = (TerminateResponse)result;
		onResponse(r);
	}

	protected void onResponse(TerminateResponse r) {
	}

}

/**
 * Same values as terminate, sent under the element name rejectRequest.
 */
public void reject(String sessionId, String loginName, String callRef,RejectCallback callback) {

	new  RejectRequest(sessionId, loginName, callRef,callback).start();

}

class RejectRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; 
	RejectRequest(String sessionId, String loginName, String callRef,RejectCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("rejectRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","rejectRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result becomes the parsed RejectResponse.
		result = RejectResponse.parse(responseElement);
	}
}

/**
 * Callback for reject. Override onResponse to get the RejectResponse.
 */
public class RejectCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public RejectCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a RejectResponse, or this cast throws ClassCastException.
		RejectResponse r = (RejectResponse)result;
		onResponse(r);
	}

	protected void onResponse(RejectResponse r) {
	}

}

/**
 * hold keys the call by deviceId and callRef rather than by loginName. retrieve, alternate, mute,
 * unMute and dropDevice send exactly the same three values.
 */
public void hold(String sessionId, String deviceId, String callRef,HoldCallback callback) {

	new  HoldRequest(sessionId, deviceId, callRef,callback).start();

}

class HoldRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String deviceId; String callRef; 
	HoldRequest(String sessionId, String deviceId, String callRef,HoldCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name holdRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("holdRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","holdRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		// The values are written in the order fwSessionId, deviceId, callRef.
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result becomes the parsed HoldResponse.
		result = HoldResponse.parse(responseElement);
	}
}

/**
 * Callback for hold. Override onResponse to get the HoldResponse.
 */
public class HoldCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public HoldCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a HoldResponse, or this cast throws ClassCastException.
		HoldResponse r = (HoldResponse)result;
		onResponse(r);
	}

	protected void onResponse(HoldResponse r) {
	}

}

/**
 * Same three values as hold; only the element name and the Response type differ.
 */
public void retrieve(String sessionId, String deviceId, String callRef,RetrieveCallback callback) {

	new  RetrieveRequest(sessionId, deviceId, callRef,callback).start();

}

class RetrieveRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String deviceId; String callRef; 
	RetrieveRequest(String sessionId, String deviceId, String callRef,RetrieveCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name retrieveRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("retrieveRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","retrieveRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result becomes the parsed RetrieveResponse.
		result = RetrieveResponse.parse(responseElement);
	}
}

/**
 * Callback for retrieve. Override onResponse to get the RetrieveResponse.
 */
public class RetrieveCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public RetrieveCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a RetrieveResponse, or this cast throws ClassCastException.
		RetrieveResponse r = (RetrieveResponse)result;
		onResponse(r);
	}

	protected void onResponse(RetrieveResponse r) {
	}

}

/**
 * Same three deviceId-keyed values as hold and retrieve.
 */
public void alternate(String sessionId, String deviceId, String callRef,AlternateCallback callback) {

	new  AlternateRequest(sessionId, deviceId, callRef,callback).start();

}

class AlternateRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String deviceId; String callRef; 
	AlternateRequest(String sessionId, String deviceId, String callRef,AlternateCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name alternateRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("alternateRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","alternateRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result becomes the parsed AlternateResponse.
		result = AlternateResponse.parse(responseElement);
	}
}

/**
 * Callback for alternate. Override onResponse to get the AlternateResponse.
 */
public class AlternateCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public AlternateCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold an AlternateResponse, or this cast throws ClassCastException.
		AlternateResponse r = (AlternateResponse)result;
		onResponse(r);
	}

	protected void onResponse(AlternateResponse r) {
	}

}

/**
 * reconnect takes an active and a held call reference, like transfer and merge, but with deviceId
 * where they take loginName.
 */
public void reconnect(String sessionId, String deviceId, String activeCallRef, String heldCallRef,ReconnectCallback callback) {

	new  ReconnectRequest(sessionId, deviceId, activeCallRef, heldCallRef,callback).start();

}

class ReconnectRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String deviceId; String activeCallRef; String heldCallRef; 
	ReconnectRequest(String sessionId, String deviceId, String activeCallRef, String heldCallRef,ReconnectCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.activeCallRef = activeCallRef; this.heldCallRef = heldCallRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name reconnectRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("reconnectRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","reconnectRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		TelephonyService.this.addParameter(e, "activeCallRef", activeCallRef); 
		// heldCallRef is written last, after activeCallRef.
		TelephonyService.this.addParameter(e, "heldCallRef", heldCallRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = ReconnectResponse.parse(responseElement);
	}
}

/**
 * Callback for reconnect. Override onResponse to get the ReconnectResponse.
 */
public class ReconnectCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public ReconnectCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a ReconnectResponse, or this cast throws ClassCastException.
		ReconnectResponse r = (ReconnectResponse)result;
		onResponse(r);
	}

	protected void onResponse(ReconnectResponse r) {
	}

}

/**
 * invokeCallBack sends the three loginName-keyed values. Its callback type is
 * InvokeCallBackCallback, whose name joins the operation name and the Callback suffix.
 */
public void invokeCallBack(String sessionId, String loginName, String callRef,InvokeCallBackCallback callback) {

	new  InvokeCallBackRequest(sessionId, loginName, callRef,callback).start();

}

class InvokeCallBackRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; 
	InvokeCallBackRequest(String sessionId, String loginName, String callRef,InvokeCallBackCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name invokeCallBackRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("invokeCallBackRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","invokeCallBackRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = InvokeCallBackResponse.parse(responseElement);
	}
}

/**
 * Callback for invokeCallBack. Override onResponse to get the InvokeCallBackResponse.
 */
public class InvokeCallBackCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public InvokeCallBackCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold an InvokeCallBackResponse, or this cast throws ClassCastException.
		InvokeCallBackResponse r = (InvokeCallBackResponse)result;
		onResponse(r);
	}

	protected void onResponse(InvokeCallBackResponse r) {
	}

}

/**
 * mute sends the three deviceId-keyed values, like hold.
 */
public void mute(String sessionId, String deviceId, String callRef,MuteCallback callback) {

	new  MuteRequest(sessionId, deviceId, callRef,callback).start();

}

class MuteRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String deviceId; String callRef; 
	MuteRequest(String sessionId, String deviceId, String callRef,MuteCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name muteRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("muteRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","muteRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = MuteResponse.parse(responseElement);
	}
}

/**
 * Callback for mute. Override onResponse to get the MuteResponse.
 */
public class MuteCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public MuteCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a MuteResponse, or this cast throws ClassCastException.
		MuteResponse r = (MuteResponse)result;
		onResponse(r);
	}

	protected void onResponse(MuteResponse r) {
	}

}

/**
 * Same values as mute; only the element name unMuteRequest and the UnMuteResponse type differ.
 */
public void unMute(String sessionId, String deviceId, String callRef,UnMuteCallback callback) {

	new  UnMuteRequest(sessionId, deviceId, callRef,callback).start();

}

class UnMuteRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String deviceId; String callRef; 
	UnMuteRequest(String sessionId, String deviceId, String callRef,UnMuteCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name unMuteRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("unMuteRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","unMuteRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result becomes the parsed UnMuteResponse.
		result = UnMuteResponse.parse(responseElement);
	}
}

/**
 * Callback for unMute. Override onResponse to get the UnMuteResponse.
 */
public class UnMuteCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public UnMuteCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold an UnMuteResponse, or this cast throws ClassCastException.
		UnMuteResponse r = (UnMuteResponse)result;
		onResponse(r);
	}

	protected void onResponse(UnMuteResponse r) {
	}

}

/**
 * media is a single String here, written with addParameter, unlike the media lists of makeCall and answer. It
 * is keyed by deviceId, while dropMedia is keyed by loginName.
 */
public void addMedia(String sessionId, String deviceId, String callRef, String media,AddMediaCallback callback) {

	// Stores the single media string with the three identifiers and starts the task.
	new  AddMediaRequest(sessionId, deviceId, callRef, media,callback).start();

}

class AddMediaRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String deviceId; String callRef; String media; 
	AddMediaRequest(String sessionId, String deviceId, String callRef, String media,AddMediaCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.callRef = callRef; this.media = media; 
	}

	@Override
	public void perform() throws Exception {

		// Element name addMediaRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("addMediaRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","addMediaRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 
		// One media value, passed to addParameter rather than DomHelper.appendList.
		TelephonyService.this.addParameter(e, "media", media); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result becomes the parsed AddMediaResponse.
		result = AddMediaResponse.parse(responseElement);
	}
}

/**
 * Callback for addMedia. Override onResponse to get the AddMediaResponse.
 */
public class AddMediaCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public AddMediaCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold an AddMediaResponse, or this cast throws ClassCastException.
		AddMediaResponse r = (AddMediaResponse)result;
		onResponse(r);
	}

	protected void onResponse(AddMediaResponse r) {
	}

}

/**
 * dropMedia takes one media string, like addMedia, with loginName in second place.
 */
public void dropMedia(String sessionId, String loginName, String callRef, String media,DropMediaCallback callback) {

	new  DropMediaRequest(sessionId, loginName, callRef, media,callback).start();

}

class DropMediaRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; String media; 
	DropMediaRequest(String sessionId, String loginName, String callRef, String media,DropMediaCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; this.media = media; 
	}

	@Override
	public void perform() throws Exception {

		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("dropMediaRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","dropMediaRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 
		// media is the fourth and last value, written with addParameter.
		TelephonyService.this.addParameter(e, "media", media); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = DropMediaResponse.parse(responseElement);
	}
}

/**
 * Callback for dropMedia. Override onResponse to get the DropMediaResponse.
 */
public class DropMediaCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public DropMediaCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a DropMediaResponse, or this cast throws ClassCastException.
		DropMediaResponse r = (DropMediaResponse)result;
		onResponse(r);
	}

	protected void onResponse(DropMediaResponse r) {
	}

}

/**
 * addDevice puts deviceId last, after loginName and callRef, unlike the operations that send
 * deviceId second.
 */
public void addDevice(String sessionId, String loginName, String callRef, String deviceId,AddDeviceCallback callback) {

	new  AddDeviceRequest(sessionId, loginName, callRef, deviceId,callback).start();

}

class AddDeviceRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; String deviceId; 
	AddDeviceRequest(String sessionId, String loginName, String callRef, String deviceId,AddDeviceCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; this.deviceId = deviceId; 
	}

	@Override
	public void perform() throws Exception {

		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("addDeviceRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","addDeviceRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 
		// deviceId is the last value written here.
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = AddDeviceResponse.parse(responseElement);
	}
}

/**
 * Callback for addDevice. Override onResponse to get the AddDeviceResponse.
 */
public class AddDeviceCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public AddDeviceCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold an AddDeviceResponse, or this cast throws ClassCastException.
		AddDeviceResponse r = (AddDeviceResponse)result;
		onResponse(r);
	}

	protected void onResponse(AddDeviceResponse r) {
	}

}

/**
 * dropDevice sends deviceId second, in the same form as hold, rather than the loginName-first form
 * addDevice uses.
 */
public void dropDevice(String sessionId, String deviceId, String callRef,DropDeviceCallback callback) {

	new  DropDeviceRequest(sessionId, deviceId, callRef,callback).start();

}

class DropDeviceRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String deviceId; String callRef; 
	DropDeviceRequest(String sessionId, String deviceId, String callRef,DropDeviceCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("dropDeviceRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","dropDeviceRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = DropDeviceResponse.parse(responseElement);
	}
}

/**
 * Callback for dropDevice. Override onResponse to get the DropDeviceResponse.
 */
public class DropDeviceCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public DropDeviceCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a DropDeviceResponse, or this cast throws ClassCastException.
		DropDeviceResponse r = (DropDeviceResponse)result;
		onResponse(r);
	}

	protected void onResponse(DropDeviceResponse r) {
	}

}

/**
 * switchDevice sends two device ids, deviceId second and otherDeviceId fourth, with callRef
 * between them. Both are String, so swapping them at a call site compiles.
 */
public void switchDevice(String sessionId, String deviceId, String callRef, String otherDeviceId,SwitchDeviceCallback callback) {

	new  SwitchDeviceRequest(sessionId, deviceId, callRef, otherDeviceId,callback).start();

}

class SwitchDeviceRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String deviceId; String callRef; String otherDeviceId; 
	SwitchDeviceRequest(String sessionId, String deviceId, String callRef, String otherDeviceId,SwitchDeviceCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.callRef = callRef; this.otherDeviceId = otherDeviceId; 
	}

	@Override
	public void perform() throws Exception {

		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("switchDeviceRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","switchDeviceRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 
		// otherDeviceId is the last value.
		TelephonyService.this.addParameter(e, "otherDeviceId", otherDeviceId); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = SwitchDeviceResponse.parse(responseElement);
	}
}

/**
 * Callback for switchDevice. Override onResponse to get the SwitchDeviceResponse.
 */
public class SwitchDeviceCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public SwitchDeviceCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a SwitchDeviceResponse, or this cast throws ClassCastException.
		SwitchDeviceResponse r = (SwitchDeviceResponse)result;
		onResponse(r);
	}

	protected void onResponse(SwitchDeviceResponse r) {
	}

}

/**
 * intrude takes pickup's values plus a hidden flag. hidden is written before tag, and autoAnswer
 * after it.
 */
public void intrude(String sessionId, String deviceId, String otherCallRef, String otherPhoneNumber, Boolean hidden, java.util.Vector<NameValue> tag, Boolean autoAnswer,IntrudeCallback callback) {

	new  IntrudeRequest(sessionId, deviceId, otherCallRef, otherPhoneNumber, hidden, tag, autoAnswer,callback).start();

}

class IntrudeRequest extends com.neurospeech.wsclient.SoapTask {
	/**
	 * hidden and autoAnswer are boxed, so a null flag is kept as null.
	 */
	String sessionId; String deviceId; String otherCallRef; String otherPhoneNumber; Boolean hidden; java.util.Vector<NameValue> tag; Boolean autoAnswer; 
	IntrudeRequest(String sessionId, String deviceId, String otherCallRef, String otherPhoneNumber, Boolean hidden, java.util.Vector<NameValue> tag, Boolean autoAnswer,IntrudeCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.otherCallRef = otherCallRef; this.otherPhoneNumber = otherPhoneNumber; this.hidden = hidden; this.tag = tag; this.autoAnswer = autoAnswer; 
	}

	@Override
	public void perform() throws Exception {

		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("intrudeRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","intrudeRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		TelephonyService.this.addParameter(e, "otherCallRef", otherCallRef); 
		TelephonyService.this.addParameter(e, "otherPhoneNumber", otherPhoneNumber); 
		// hidden comes right after otherPhoneNumber.
		TelephonyService.this.addParameter(e, "hidden", hidden); 
		com.neurospeech.wsclient.DomHelper.appendList(e, "tag", null,tag);
		TelephonyService.this.addParameter(e, "autoAnswer", autoAnswer); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = IntrudeResponse.parse(responseElement);
	}
}

/**
 * Callback for intrude. Override onResponse to get the IntrudeResponse.
 */
public class IntrudeCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public IntrudeCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold an IntrudeResponse, or this cast throws ClassCastException.
		IntrudeResponse r = (IntrudeResponse)result;
		onResponse(r);
	}

	protected void onResponse(IntrudeResponse r) {
	}

}

/**
 * Same shape as blindTransfer and redirect, with callee as the fourth value.
 */
public void addParticipant(String sessionId, String loginName, String callRef, String callee, Boolean anonymous, Boolean bypass, java.util.Vector<NameValue> tag,AddParticipantCallback callback) {

	new  AddParticipantRequest(sessionId, loginName, callRef, callee, anonymous, bypass, tag,callback).start();

}

class AddParticipantRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; String callee; Boolean anonymous; Boolean bypass; java.util.Vector<NameValue> tag; 
	AddParticipantRequest(String sessionId, String loginName, String callRef, String callee, Boolean anonymous, Boolean bypass, java.util.Vector<NameValue> tag,AddParticipantCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; this.callee = callee; this.anonymous = anonymous; this.bypass = bypass; this.tag = tag; 
	}

	@Override
	public void perform() throws Exception {

		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("addParticipantRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","addParticipantRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 
		TelephonyService.this.addParameter(e, "callee", callee); 
		TelephonyService.this.addParameter(e, "anonymous", anonymous); 
		// bypass follows anonymous, and tag follows both.
		TelephonyService.this.addParameter(e, "bypass", bypass); 
		com.neurospeech.wsclient.DomHelper.appendList(e, "tag", null,tag);

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = AddParticipantResponse.parse(responseElement);
	}
}

/**
 * Callback for addParticipant. Override onResponse to get the AddParticipantResponse.
 */
public class AddParticipantCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public AddParticipantCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold an AddParticipantResponse, or this cast throws ClassCastException.
		AddParticipantResponse r = (AddParticipantResponse)result;
		onResponse(r);
	}

	protected void onResponse(AddParticipantResponse r) {
	}

}

/**
 * participantId is a Vector<String>, so one request can carry several ids. muteParticipant,
 * unMuteParticipant, holdParticipant and retrieveParticipant take the same four values.
 */
public void dropParticipant(String sessionId, String loginName, String callRef, java.util.Vector<String> participantId,DropParticipantCallback callback) {

	new  DropParticipantRequest(sessionId, loginName, callRef, participantId,callback).start();

}

class DropParticipantRequest extends com.neurospeech.wsclient.SoapTask {
	/**
	 * participantId is the caller's Vector, not a copy.
	 */
	String sessionId; String loginName; String callRef; java.util.Vector<String> participantId; 
	DropParticipantRequest(String sessionId, String loginName, String callRef, java.util.Vector<String> participantId,DropParticipantCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; this.participantId = participantId; 
	}

	@Override
	public void perform() throws Exception {

		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("dropParticipantRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","dropParticipantRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 
		// participantId goes through appendList with "string", as media does in makeCall and
		// answer.
		com.neurospeech.wsclient.DomHelper.appendList(e, "participantId", "string",participantId);

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = DropParticipantResponse.parse(responseElement);
	}
}

/**
 * Callback for dropParticipant. Override onResponse to get the DropParticipantResponse.
 */
public class DropParticipantCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public DropParticipantCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a DropParticipantResponse, or this cast throws ClassCastException.
		DropParticipantResponse r = (DropParticipantResponse)result;
		onResponse(r);
	}

	protected void onResponse(DropParticipantResponse r) {
	}

}

public void muteParticipant(String sessionId, String loginName, String callRef, java.util.Vector<String> participantId,MuteParticipantCallback callback) {

	new  MuteParticipantRequest(sessionId, loginName, callRef, participantId,callback).start();

}

class MuteParticipantRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; java.util.Vector<String> participantId; 
	MuteParticipantRequest(String sessionId, String loginName, String callRef, java.util.Vector<String> participantId,MuteParticipantCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; this.participantId = participantId; 
	}

	@Override
	public void perform() throws Exception {

		// Element name muteParticipantRequest; the values match dropParticipant.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("muteParticipantRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","muteParticipantRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 
		// participantId is appended last, after callRef.
		com.neurospeech.wsclient.DomHelper.appendList(e, "participantId", "string",participantId);

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = MuteParticipantResponse.parse(responseElement);
	}
}

/**
 * Callback for muteParticipant. Override onResponse to get the MuteParticipantResponse.
 */
public class MuteParticipantCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public MuteParticipantCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a MuteParticipantResponse, or this cast throws ClassCastException.
		MuteParticipantResponse r = (MuteParticipantResponse)result;
		onResponse(r);
	}

	protected void onResponse(MuteParticipantResponse r) {
	}

}

public void unMuteParticipant(String sessionId, String loginName, String callRef, java.util.Vector<String> participantId,UnMuteParticipantCallback callback) {

	new  UnMuteParticipantRequest(sessionId, loginName, callRef, participantId,callback).start();

}

class UnMuteParticipantRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; java.util.Vector<String> participantId; 
	UnMuteParticipantRequest(String sessionId, String loginName, String callRef, java.util.Vector<String> participantId,UnMuteParticipantCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; this.participantId = participantId; 
	}

	@Override
	public void perform() throws Exception {

		// Element name unMuteParticipantRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("unMuteParticipantRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","unMuteParticipantRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 
		com.neurospeech.wsclient.DomHelper.appendList(e, "participantId", "string",participantId);

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = UnMuteParticipantResponse.parse(responseElement);
	}
}

/**
 * Callback for unMuteParticipant. Override onResponse to get the UnMuteParticipantResponse.
 */
public class UnMuteParticipantCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public UnMuteParticipantCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold an UnMuteParticipantResponse, or this cast throws ClassCastException.
		UnMuteParticipantResponse r = (UnMuteParticipantResponse)result;
		onResponse(r);
	}

	protected void onResponse(UnMuteParticipantResponse r) {
	}

}

public void holdParticipant(String sessionId, String loginName, String callRef, java.util.Vector<String> participantId,HoldParticipantCallback callback) {

	new  HoldParticipantRequest(sessionId, loginName, callRef, participantId,callback).start();

}

class HoldParticipantRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; java.util.Vector<String> participantId; 
	HoldParticipantRequest(String sessionId, String loginName, String callRef, java.util.Vector<String> participantId,HoldParticipantCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; this.participantId = participantId; 
	}

	@Override
	public void perform() throws Exception {

		// Element name holdParticipantRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("holdParticipantRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","holdParticipantRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 
		com.neurospeech.wsclient.DomHelper.appendList(e, "participantId", "string",participantId);

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = HoldParticipantResponse.parse(responseElement);
	}
}

/**
 * Callback for holdParticipant. Override onResponse to get the HoldParticipantResponse.
 */
public class HoldParticipantCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public HoldParticipantCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a HoldParticipantResponse, or this cast throws ClassCastException.
		HoldParticipantResponse r = (HoldParticipantResponse)result;
		onResponse(r);
	}

	protected void onResponse(HoldParticipantResponse r) {
	}

}

public void retrieveParticipant(String sessionId, String loginName, String callRef, java.util.Vector<String> participantId,RetrieveParticipantCallback callback) {

	new  RetrieveParticipantRequest(sessionId, loginName, callRef, participantId,callback).start();

}

class RetrieveParticipantRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; java.util.Vector<String> participantId; 
	RetrieveParticipantRequest(String sessionId, String loginName, String callRef, java.util.Vector<String> participantId,RetrieveParticipantCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; this.participantId = participantId; 
	}

	@Override
	public void perform() throws Exception {

		// Element name retrieveParticipantRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("retrieveParticipantRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","retrieveParticipantRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 
		com.neurospeech.wsclient.DomHelper.appendList(e, "participantId", "string",participantId);

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = RetrieveParticipantResponse.parse(responseElement);
	}
}

/**
 * Callback for retrieveParticipant. Override onResponse to get the RetrieveParticipantResponse.
 */
public class RetrieveParticipantCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public RetrieveParticipantCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a RetrieveParticipantResponse, or this cast throws ClassCastException.
		RetrieveParticipantResponse r = (RetrieveParticipantResponse)result;
		onResponse(r);
	}

	protected void onResponse(RetrieveParticipantResponse r) {
	}

}

/**
 * sendDtmf sends one number string after callRef, keyed by deviceId.
 */
public void sendDtmf(String sessionId, String deviceId, String callRef, String number,SendDtmfCallback callback) {

	new  SendDtmfRequest(sessionId, deviceId, callRef, number,callback).start();

}

class SendDtmfRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String deviceId; String callRef; String number; 
	SendDtmfRequest(String sessionId, String deviceId, String callRef, String number,SendDtmfCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.callRef = callRef; this.number = number; 
	}

	@Override
	public void perform() throws Exception {

		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("sendDtmfRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","sendDtmfRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 
		// number is the fourth and last value, passed on as a String.
		TelephonyService.this.addParameter(e, "number", number); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = SendDtmfResponse.parse(responseElement);
	}
}

/**
 * Callback for sendDtmf. Override onResponse to get the SendDtmfResponse.
 */
public class SendDtmfCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public SendDtmfCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a SendDtmfResponse, or this cast throws ClassCastException.
		SendDtmfResponse r = (SendDtmfResponse)result;
		onResponse(r);
	}

	protected void onResponse(SendDtmfResponse r) {
	}

}

/**
 * startRecord, stopRecord, pauseRecord and resumeRecord send the same three values; only their
 * element names and Response types differ.
 */
public void startRecord(String sessionId, String loginName, String callRef,StartRecordCallback callback) {

	new  StartRecordRequest(sessionId, loginName, callRef,callback).start();

}

class StartRecordRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; 
	StartRecordRequest(String sessionId, String loginName, String callRef,StartRecordCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name startRecordRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("startRecordRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","startRecordRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = StartRecordResponse.parse(responseElement);
	}
}

/**
 * Callback for startRecord. Override onResponse to get the StartRecordResponse.
 */
public class StartRecordCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public StartRecordCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a StartRecordResponse, or this cast throws ClassCastException.
		StartRecordResponse r = (StartRecordResponse)result;
		onResponse(r);
	}

	protected void onResponse(StartRecordResponse r) {
	}

}

public void stopRecord(String sessionId, String loginName, String callRef,StopRecordCallback callback) {

	new  StopRecordRequest(sessionId, loginName, callRef,callback).start();

}

class StopRecordRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; 
	StopRecordRequest(String sessionId, String loginName, String callRef,StopRecordCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name stopRecordRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("stopRecordRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","stopRecordRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = StopRecordResponse.parse(responseElement);
	}
}

/**
 * Callback for stopRecord. Override onResponse to get the StopRecordResponse.
 */
public class StopRecordCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public StopRecordCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a StopRecordResponse, or this cast throws ClassCastException.
		StopRecordResponse r = (StopRecordResponse)result;
		onResponse(r);
	}

	protected void onResponse(StopRecordResponse r) {
	}

}

public void pauseRecord(String sessionId, String loginName, String callRef,PauseRecordCallback callback) {

	new  PauseRecordRequest(sessionId, loginName, callRef,callback).start();

}

class PauseRecordRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; 
	PauseRecordRequest(String sessionId, String loginName, String callRef,PauseRecordCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name pauseRecordRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("pauseRecordRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","pauseRecordRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = PauseRecordResponse.parse(responseElement);
	}
}

/**
 * Callback for pauseRecord. Override onResponse to get the PauseRecordResponse.
 */
public class PauseRecordCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public PauseRecordCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a PauseRecordResponse, or this cast throws ClassCastException.
		PauseRecordResponse r = (PauseRecordResponse)result;
		onResponse(r);
	}

	protected void onResponse(PauseRecordResponse r) {
	}

}

public void resumeRecord(String sessionId, String loginName, String callRef,ResumeRecordCallback callback) {

	new  ResumeRecordRequest(sessionId, loginName, callRef,callback).start();

}

class ResumeRecordRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; String callRef; 
	ResumeRecordRequest(String sessionId, String loginName, String callRef,ResumeRecordCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; this.callRef = callRef; 
	}

	@Override
	public void perform() throws Exception {

		// Element name resumeRecordRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("resumeRecordRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","resumeRecordRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 
		TelephonyService.this.addParameter(e, "callRef", callRef); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = ResumeRecordResponse.parse(responseElement);
	}
}

/**
 * Callback for resumeRecord. Override onResponse to get the ResumeRecordResponse.
 */
public class ResumeRecordCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public ResumeRecordCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a ResumeRecordResponse, or this cast throws ClassCastException.
		ResumeRecordResponse r = (ResumeRecordResponse)result;
		onResponse(r);
	}

	protected void onResponse(ResumeRecordResponse r) {
	}

}

/**
 * Sends only two values, the session and loginName, with no call reference.
 */
public void getTelephonicState(String sessionId, String loginName,GetTelephonicStateCallback callback) {

	new  GetTelephonicStateRequest(sessionId, loginName,callback).start();

}

class GetTelephonicStateRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; 
	GetTelephonicStateRequest(String sessionId, String loginName,GetTelephonicStateCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; 
	}

	@Override
	public void perform() throws Exception {

		// Element name getTelephonicStateRequest.
		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("getTelephonicStateRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","getTelephonicStateRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = GetTelephonicStateResponse.parse(responseElement);
	}
}

/**
 * Callback for getTelephonicState. Override onResponse to get the GetTelephonicStateResponse.
 */
public class GetTelephonicStateCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public GetTelephonicStateCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a GetTelephonicStateResponse, or this cast throws ClassCastException.
		GetTelephonicStateResponse r = (GetTelephonicStateResponse)result;
		onResponse(r);
	}

	protected void onResponse(GetTelephonicStateResponse r) {
	}

}

/**
 * Sends two values, the session and deviceId.
 */
public void getDeviceState(String sessionId, String deviceId,GetDeviceStateCallback callback) {

	new  GetDeviceStateRequest(sessionId, deviceId,callback).start();

}

class GetDeviceStateRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String deviceId; 
	GetDeviceStateRequest(String sessionId, String deviceId,GetDeviceStateCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; 
	}

	@Override
	public void perform() throws Exception {

		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("getDeviceStateRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","getDeviceStateRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = GetDeviceStateResponse.parse(responseElement);
	}
}

/**
 * Callback for getDeviceState. Override onResponse to get the GetDeviceStateResponse.
 */
public class GetDeviceStateCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public GetDeviceStateCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a GetDeviceStateResponse, or this cast throws ClassCastException.
		GetDeviceStateResponse r = (GetDeviceStateResponse)result;
		onResponse(r);
	}

	protected void onResponse(GetDeviceStateResponse r) {
	}

}

/**
 * Unlike every other operation here, this takes a plain SoapCallback callback with no typed onResponse hook, since
 * no response type is parsed for this call.
 */
public void getDevicesState(String sessionId, String loginName,com.neurospeech.wsclient.SoapCallback callback) {

	// Starts a task whose perform() sends the request but sets no result.
	new  GetDevicesStateRequest(sessionId, loginName,callback).start();

}

/**
 * perform() here never assigns result, unlike the other requests.
 */
class GetDevicesStateRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; 
	/**
	 * Accepts any SoapCallback, which goes to the same SoapTask constructor as in the typed
	 * requests.
	 */
	GetDevicesStateRequest(String sessionId, String loginName,com.neurospeech.wsclient.SoapCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; 
	}

	@Override
	public void perform() throws Exception {

		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("getDevicesStateRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","getDevicesStateRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		// Writes the same two values as getTelephonicState and getUserState.
		TelephonyService.this.addParameter(e, "loginName", loginName); 

		// the response carries no body that is parsed
		TelephonyService.this.invoke(request);
	}
}

/**
 * Takes the same two values as getDevicesState, but the reply is parsed into a
 * GetUserStateResponse and delivered through GetUserStateCallback.
 */
public void getUserState(String sessionId, String loginName,GetUserStateCallback callback) {

	new  GetUserStateRequest(sessionId, loginName,callback).start();

}

class GetUserStateRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String loginName; 
	GetUserStateRequest(String sessionId, String loginName,GetUserStateCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.loginName = loginName; 
	}

	@Override
	public void perform() throws Exception {

		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("getUserStateRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","getUserStateRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "loginName", loginName); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result becomes the parsed GetUserStateResponse.
		result = GetUserStateResponse.parse(responseElement);
	}
}

/**
 * Callback for getUserState. Override onResponse to get the GetUserStateResponse.
 */
public class GetUserStateCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public GetUserStateCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a GetUserStateResponse, or this cast throws ClassCastException.
		GetUserStateResponse r = (GetUserStateResponse)result;
		onResponse(r);
	}

	protected void onResponse(GetUserStateResponse r) {
	}

}

/**
 * putInService adds a macAddress string after deviceId.
 */
public void putInService(String sessionId, String deviceId, String macAddress,PutInServiceCallback callback) {

	new  PutInServiceRequest(sessionId, deviceId, macAddress,callback).start();

}

class PutInServiceRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String deviceId; String macAddress; 
	PutInServiceRequest(String sessionId, String deviceId, String macAddress,PutInServiceCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; this.macAddress = macAddress; 
	}

	@Override
	public void perform() throws Exception {

		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("putInServiceRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","putInServiceRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 
		// macAddress is the third and last value.
		TelephonyService.this.addParameter(e, "macAddress", macAddress); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = PutInServiceResponse.parse(responseElement);
	}
}

/**
 * Callback for putInService. Override onResponse to get the PutInServiceResponse.
 */
public class PutInServiceCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public PutInServiceCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a PutInServiceResponse, or this cast throws ClassCastException.
		PutInServiceResponse r = (PutInServiceResponse)result;
		onResponse(r);
	}

	protected void onResponse(PutInServiceResponse r) {
	}

}

/**
 * Sends two values, the session and deviceId, without the macAddress that putInService sends.
 */
public void putOutOfService(String sessionId, String deviceId,PutOutOfServiceCallback callback) {

	new  PutOutOfServiceRequest(sessionId, deviceId,callback).start();

}

class PutOutOfServiceRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String deviceId; 
	PutOutOfServiceRequest(String sessionId, String deviceId,PutOutOfServiceCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; 
	}

	@Override
	public void perform() throws Exception {

		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("putOutOfServiceRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","putOutOfServiceRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		result = PutOutOfServiceResponse.parse(responseElement);
	}
}

/**
 * Callback for putOutOfService. Override onResponse to get the PutOutOfServiceResponse.
 */
public class PutOutOfServiceCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public PutOutOfServiceCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a PutOutOfServiceResponse, or this cast throws ClassCastException.
		PutOutOfServiceResponse r = (PutOutOfServiceResponse)result;
		onResponse(r);
	}

	protected void onResponse(PutOutOfServiceResponse r) {
	}

}

/**
 * Sends two values, the session and deviceId, as putOutOfService and getDeviceState do.
 */
public void handoverFromWlanToPlmn(String sessionId, String deviceId,HandoverFromWlanToPlmnCallback callback) {

	new  HandoverFromWlanToPlmnRequest(sessionId, deviceId,callback).start();

}

class HandoverFromWlanToPlmnRequest extends com.neurospeech.wsclient.SoapTask {
	String sessionId; String deviceId; 
	HandoverFromWlanToPlmnRequest(String sessionId, String deviceId,HandoverFromWlanToPlmnCallback callback) {
		super(callback);
		this.sessionId = sessionId; this.deviceId = deviceId; 
	}

	@Override
	public void perform() throws Exception {

		com.neurospeech.wsclient.SoapMessage request = TelephonyService.this.newRequest("handoverFromWlanToPlmnRequest","http://www.alcatel-lucent.com/wsp/ns/2011/12/01/ics/telephonyServiceSchema","handoverFromWlanToPlmnRequest",null);

		Element e = request.operation;

		TelephonyService.this.addParameter(e, "fwSessionId", sessionId); 
		TelephonyService.this.addParameter(e, "deviceId", deviceId); 

		Element r = TelephonyService.this.invoke(request).body;

		Element responseElement = (Element) r.getFirstChild();

		// result becomes the parsed HandoverFromWlanToPlmnResponse.
		result = HandoverFromWlanToPlmnResponse.parse(responseElement);
	}
}

/**
 * Callback for handoverFromWlanToPlmn. Override onResponse to get the HandoverFromWlanToPlmnResponse.
 */
public class HandoverFromWlanToPlmnCallback extends com.neurospeech.wsclient.TypedSoapCallback{

	public HandoverFromWlanToPlmnCallback(){
	}

	@Override
	protected final void onSuccess() {
		// result must hold a HandoverFromWlanToPlmnResponse, or this cast throws ClassCastException.
		HandoverFromWlanToPlmnResponse r = (HandoverFromWlanToPlmnResponse)result;
		onResponse(r);
	}

	/**
	 * Receives the cast HandoverFromWlanToPlmnResponse, or null if result was null. An override
	 * that needs the value later must store it itself, since this callback declares no fields.
	 */
	protected void onResponse(HandoverFromWlanToPlmnResponse r) {
	}

}

}
