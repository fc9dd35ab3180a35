/*
 * Client for four numbering operations: getting the dialing rule, call-line identification, and
 * converting phone numbers to canonical or dialable form. Each public method wraps its arguments
 * in a SoapTask call object and calls start(). The task's perform builds a request element, adds
 * each argument as a parameter, invokes the service, parses the body's first child into the
 * matching response type and stores it in result. Each operation has a callback class whose final
 * onSuccess casts result and passes it to an onResponse that subclasses can override.
 */
package com.lorrero.ice_ws.services.icsnumbering;

import com.neurospeech.wsclient.TypedSoapCallback;
import com.neurospeech.wsclient.SoapTask;
import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;

import org.w3c.dom.Element;

/**
 * Client for the IcsNumbering service path; each public method builds one call object and invokes
 * its start().
 */
public class NumberingService extends SoapService
{
	public NumberingService ()
	{
		// Set in the constructor, so calls made through this instance use this path unless it is
		// changed afterwards.
		setUrl("/api/services/IcsNumbering");
	}

	public void getDialingRule (String fwSessionId, GetDialingRuleCallback cb)
	{
		new GetDialingRuleCall(fwSessionId, cb).start();
	}

	public void makeCallLineIdentification (String fwSessionId, String phoneNumber, MakeCallLineIdentificationCallback cb)
	{
		new MakeCallLineIdentificationCall(fwSessionId, phoneNumber, cb).start();
	}

	/**
	 * prefixPresent is a boxed Boolean, so null can be passed. It reaches addParameter unchanged,
	 * just like the strings.
	 */
	public void makeCanonicalPhoneNumber (String fwSessionId, String phoneNumber, String pattern, Boolean prefixPresent, MakeCanonicalPhoneNumberCallback cb)
	{
		new MakeCanonicalPhoneNumberCall(fwSessionId, phoneNumber, pattern, prefixPresent, cb).start();
	}

	public void makeDialablePhoneNumber (String fwSessionId, String phoneNumber, MakeDialablePhoneNumberCallback cb)
	{
		new MakeDialablePhoneNumberCall(fwSessionId, phoneNumber, cb).start();
	}

	/**
	 * Inner, not static, so each call reaches the enclosing service's newRequest, addParameter and invoke.
	 */
	class MakeCanonicalPhoneNumberCall extends SoapTask
	{
		/**
		 * The arguments are copied into fields when the object is built, so perform can read them
		 * when the task runs.
		 */
		String fwSessionId;

		String phoneNumber;

		String pattern;

		Boolean prefixPresent;

		MakeCanonicalPhoneNumberCall(String fwSessionId, String phoneNumber, String pattern, Boolean prefixPresent, MakeCanonicalPhoneNumberCallback callback)
		{
			super(callback);
			this.fwSessionId = fwSessionId;
			this.phoneNumber = phoneNumber;
			this.pattern = pattern;
			this.prefixPresent = prefixPresent;
		}

		@Override
		public void perform() throws Exception
		{
			// The request name and the operation element name are the same string. The namespace
			// is the numbering service schema, which all four calls share.
			SoapMessage request = NumberingService.this.newRequest("makeCanonicalPhoneNumberRequest",
					"http://www.alcatel-lucent.com/wsp/ns/2010/01/29/ics/numberingServiceSchema",
					"makeCanonicalPhoneNumberRequest",
					null);
			Element e = request.operation;
			NumberingService.this.addParameter(e, "fwSessionId", fwSessionId);
			NumberingService.this.addParameter(e, "phoneNumber", phoneNumber);
			NumberingService.this.addParameter(e, "pattern", pattern);
			NumberingService.this.addParameter(e, "prefixPresent", prefixPresent);

			// Only the body's first child is parsed, and it must be an element or the cast throws
			// ClassCastException. If the body has no child, parse receives null and result becomes
			// null.
			Element response = NumberingService.this.invoke(request).body;
			result = MakeCanonicalPhoneNumberResponse.parse((Element) response.getFirstChild());

		}
	}

	/**
	 * Public inner class, so callers create it through a service instance, as service.new
	 * MakeCanonicalPhoneNumberCallback(); override onResponse, since onSuccess is final.
	 */
	public class MakeCanonicalPhoneNumberCallback extends TypedSoapCallback
	{
		@Override
		protected final void onSuccess ()
		{
			// The cast requires result to hold the matching response type, or ClassCastException is
			// thrown.
			onResponse((MakeCanonicalPhoneNumberResponse) result);
		}

		/**
		 * Does nothing by default. A subclass overrides it to receive the parsed reply, and it
		 * receives null when result is null, because casting null succeeds.
		 */
		protected void onResponse (MakeCanonicalPhoneNumberResponse response)
		{
		}

	}

	class MakeDialablePhoneNumberCall extends SoapTask
	{
		String fwSessionId;

		String phoneNumber;

		MakeDialablePhoneNumberCall(String fwSessionId, String phoneNumber, MakeDialablePhoneNumberCallback callback)
		{
			super(callback);
			this.fwSessionId = fwSessionId;
			this.phoneNumber = phoneNumber;
		}

		@Override
		public void perform() throws Exception
		{
			SoapMessage request = NumberingService.this.newRequest("makeDialablePhoneNumberRequest",
					"http://www.alcatel-lucent.com/wsp/ns/2010/01/29/ics/numberingServiceSchema",
					"makeDialablePhoneNumberRequest",
					null);
			Element e = request.operation;
			NumberingService.this.addParameter(e, "fwSessionId", fwSessionId);
			NumberingService.this.addParameter(e, "phoneNumber", phoneNumber);

			Element response = NumberingService.this.invoke(request).body;
			// The body's first child is parsed as a MakeDialablePhoneNumberResponse, and a body
			// with no child gives a null result.
			result = MakeDialablePhoneNumberResponse.parse((Element) response.getFirstChild());

		}
	}

	public class MakeDialablePhoneNumberCallback extends TypedSoapCallback
	{
		@Override
		protected final void onSuccess ()
		{
			// result must hold a MakeDialablePhoneNumberResponse or be null. Any other type makes
			// this cast throw ClassCastException.
			onResponse((MakeDialablePhoneNumberResponse) result);
		}

		protected void onResponse (MakeDialablePhoneNumberResponse response)
		{
		}

	}

	class MakeCallLineIdentificationCall extends SoapTask
	{
		String fwSessionId;

		String phoneNumber;

		MakeCallLineIdentificationCall(String fwSessionId, String phoneNumber, MakeCallLineIdentificationCallback callback)
		{
			super(callback);
			this.fwSessionId = fwSessionId;
			this.phoneNumber = phoneNumber;
		}

		@Override
		public void perform() throws Exception
		{
			SoapMessage request = NumberingService.this.newRequest("makeCallLineIdentificationRequest",
					"http://www.alcatel-lucent.com/wsp/ns/2010/01/29/ics/numberingServiceSchema",
					"makeCallLineIdentificationRequest",
					null);
			Element e = request.operation;
			NumberingService.this.addParameter(e, "fwSessionId", fwSessionId);
			NumberingService.this.addParameter(e, "phoneNumber", phoneNumber);

			Element response = NumberingService.this.invoke(request).body;
			result = MakeCallLineIdentificationResponse.parse((Element) response.getFirstChild());

		}
	}

	public class MakeCallLineIdentificationCallback extends TypedSoapCallback
	{
		@Override
		protected final void onSuccess ()
		{
			onResponse((MakeCallLineIdentificationResponse) result);
		}

		/**
		 * Override this to handle the reply. The default does nothing, so a callback that is not
		 * subclassed throws the reply away.
		 */
		protected void onResponse (MakeCallLineIdentificationResponse response)
		{
		}

	}

	class GetDialingRuleCall extends SoapTask
	{
		String fwSessionId;

		GetDialingRuleCall(String fwSessionId, GetDialingRuleCallback callback)
		{
			super(callback);
			this.fwSessionId = fwSessionId;
		}

		@Override
		public void perform() throws Exception
		{
			SoapMessage request = NumberingService.this.newRequest("getDialingRuleRequest",
					"http://www.alcatel-lucent.com/wsp/ns/2010/01/29/ics/numberingServiceSchema",
					"getDialingRuleRequest",
					null);
			Element e = request.operation;
			NumberingService.this.addParameter(e, "fwSessionId", fwSessionId);

			Element response = NumberingService.this.invoke(request).body;
			// GetDialingRuleResponse.parse builds the whole nested rule in this one step,
			// including the ExternalPrefixRule and its exceptions.
			result = GetDialingRuleResponse.parse((Element) response.getFirstChild());

		}
	}

	public class GetDialingRuleCallback extends TypedSoapCallback
	{
		@Override
		protected final void onSuccess ()
		{
			onResponse((GetDialingRuleResponse) result);
		}

		protected void onResponse (GetDialingRuleResponse response)
		{
		}

	}
}
