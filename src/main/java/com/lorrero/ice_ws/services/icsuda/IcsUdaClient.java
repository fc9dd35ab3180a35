/*
 * Client for a SOAP service in which each operation has three parts: a public method, a SoapTask
 * Call class and a TypedSoapCallback subclass. A public method such as search only creates its
 * Call with the arguments and callback and then calls start. The Call's perform builds the request
 * with newRequest, adds each argument under m.operation, sends it with invoke and parses the first
 * child of the response body into result. The matching Callback's final onSuccess casts result to
 * the typed response and passes it to a handler that does nothing unless overridden. Every
 * operation uses the same namespace.
 */
package com.lorrero.ice_ws.services.icsuda;

import java.util.Vector;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.TypedSoapCallback;
import com.neurospeech.wsclient.SoapTask;
import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;
import com.neurospeech.wsclient.DomHelper;

public class IcsUdaClient extends SoapService {
	public IcsUdaClient() {
		// Every operation below shares this one service path, given without a host. The operations
		// differ only in the request element name passed to newRequest.
		setUrl("/api/services/IcsUda");
	}

	/**
	 * Keeps the arguments until perform runs and passes the callback to SoapTask. perform assigns
	 * result, and the callback classes below read a field with the same name in onSuccess.
	 */
	class GetAttributePropertiesCall extends SoapTask {
		String sessionId;
		String attributeName;

		GetAttributePropertiesCall(String sessionId, String attributeName,	GetAttributePropertiesCallback callback) {
			super(callback);
			this.sessionId = sessionId;
			this.attributeName = attributeName;
		}

		@Override
		public void perform() throws Exception {
			// This element name must equal the one GetAttributePropertiesRequest.toElement creates. Every
			// request in this client uses the same namespace.
			SoapMessage m = IcsUdaClient.this.newRequest("getAttributePropertiesRequest",
						"http://www.vendor.example/wsp/ns/2009/10/01/ics/udaServiceSchema",
						"getAttributePropertiesRequest", null);

			Element el = m.operation;
			// The names fwSessionId and attribute match the ones GetAttributePropertiesRequest
			// writes and reads.
			IcsUdaClient.this.addParameter(el, "fwSessionId", sessionId);
			IcsUdaClient.this.addParameter(el, "attribute", attributeName);

			// The first child of the response body is cast to Element. An empty body gives null,
			// the cast passes, and fromElement returns null, so the handler receives null. A text
			// node in that position, such as whitespace, makes the cast throw ClassCastException.
			Element rel = IcsUdaClient.this.invoke(m).body;
			result = GetAttributePropertiesResponse.fromElement((Element)rel.getFirstChild());
		}
	}

	/**
	 * Same structure as GetAttributePropertiesCall, with directory sent between the session id and
	 * the attribute.
	 */
	class GetAttributeRestrictedValuesCall extends SoapTask {
		String sessionId;
		String directory;
		String attributeName;

		GetAttributeRestrictedValuesCall(String sessionId, String directory, String attributeName,	GetAttributeRestrictedValuesCallback callback) {
			super(callback);
			this.sessionId = sessionId;
			this.directory = directory;
			this.attributeName = attributeName;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsUdaClient.this.newRequest("getAttributeRestrictedValuesRequest",
						"http://www.vendor.example/wsp/ns/2009/10/01/ics/udaServiceSchema",
						"getAttributeRestrictedValuesRequest", null);

			Element el = m.operation;
			// Parameters are added in the same order that
			// GetAttributeRestrictedValuesRequest.serialize writes them: fwSessionId, directory,
			// attribute.
			IcsUdaClient.this.addParameter(el, "fwSessionId", sessionId);
			IcsUdaClient.this.addParameter(el, "directory", directory);
			IcsUdaClient.this.addParameter(el, "attribute", attributeName);

			Element rel = IcsUdaClient.this.invoke(m).body;
			// The same first-child rule applies: an empty body leads to a null result through
			// fromElement.
			result = GetAttributeRestrictedValuesResponse.fromElement((Element)rel.getFirstChild());
		}
	}

	/**
	 * Sends only the session id. The response is a list of attribute names.
	 */
	class GetAttributesCall extends SoapTask {
		String sessionId;

		GetAttributesCall(String sessionId, GetAttributesCallback callback) {
			super(callback);
			this.sessionId = sessionId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsUdaClient.this.newRequest("getAttributesRequest",
						"http://www.vendor.example/wsp/ns/2009/10/01/ics/udaServiceSchema",
						"getAttributesRequest", null);

			Element el = m.operation;
			IcsUdaClient.this.addParameter(el, "fwSessionId", sessionId);

			Element rel = IcsUdaClient.this.invoke(m).body;
			// The response is parsed with GetAttributesResponse.fromElement, which starts from an
			// empty list for each call.
			result = GetAttributesResponse.fromElement((Element)rel.getFirstChild());
		}
	}

	/**
	 * Sends only the session id, like GetAttributesCall.
	 */
	class GetDirectoriesCall extends SoapTask {
		String sessionId;

		GetDirectoriesCall(String sessionId, GetDirectoriesCallback callback) {
			super(callback);
			this.sessionId = sessionId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsUdaClient.this.newRequest("getDirectoriesRequest",
						"http://www.vendor.example/wsp/ns/2009/10/01/ics/udaServiceSchema",
						"getDirectoriesRequest", null);

			Element el = m.operation;
			IcsUdaClient.this.addParameter(el, "fwSessionId", sessionId);

			Element rel = IcsUdaClient.this.invoke(m).body;
			// Unlike the attribute calls, this call converts the response with
			// GetDirectoriesResponse.parse rather than fromElement.
			result = GetDirectoriesResponse.parse((Element)rel.getFirstChild());
		}
	}

	/**
	 * Sends sessionId and searchId. SetMaxResultsCall and StopSearchCall send the same pair.
	 */
	class GetNextResultsCall extends SoapTask {
		String sessionId;
		String searchId;

		GetNextResultsCall(String sessionId, String searchId, GetNextResultsCallback callback) {
			super(callback);
			this.sessionId = sessionId;
			this.searchId = searchId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsUdaClient.this.newRequest("getNextResultsRequest",
						"http://www.vendor.example/wsp/ns/2009/10/01/ics/udaServiceSchema",
						"getNextResultsRequest", null);

			Element el = m.operation;
			IcsUdaClient.this.addParameter(el, "fwSessionId", sessionId);
			IcsUdaClient.this.addParameter(el, "searchId", searchId);

			Element rel = IcsUdaClient.this.invoke(m).body;
			// The response is converted with parse, as in the three search calls.
			result = GetNextResultsResponse.parse((Element)rel.getFirstChild());
		}
	}

	/**
	 * Sends only the session id and converts the response with GetOperatorsResponse.parse.
	 */
	class GetOperatorsCall extends SoapTask {
		String sessionId;

		GetOperatorsCall(String sessionId, GetOperatorsCallback callback) {
			super(callback);
			this.sessionId = sessionId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsUdaClient.this.newRequest("getOperatorsRequest",
						"http://www.vendor.example/wsp/ns/2009/10/01/ics/udaServiceSchema",
						"getOperatorsRequest", null);

			Element el = m.operation;
			IcsUdaClient.this.addParameter(el, "fwSessionId", sessionId);

			Element rel = IcsUdaClient.this.invoke(m).body;
			result = GetOperatorsResponse.parse((Element)rel.getFirstChild());
		}
	}

	/**
	 * The most general of the three search calls. It carries a FiltersGroup where the other two
	 * carry name strings.
	 */
	class SearchCall extends SoapTask {
		String sessionId;
		Vector<String> directories;
		FiltersGroup filters;
		Vector<String> attributes;
		Vector<String> mandatoryAttributes;
		String searchId;

		/**
		 * The Vector and FiltersGroup arguments are kept by reference, not copied. Changes the
		 * caller makes before perform runs therefore reach the request.
		 */
		SearchCall(String sessionId, Vector<String> directories, FiltersGroup filters, Vector<String> attributes, Vector<String> mandatoryAttributes, String searchId, SearchCallback callback) {
			super(callback);
			this.sessionId = sessionId;
			this.directories = directories;
			this.filters = filters;
			this.attributes = attributes;
			this.mandatoryAttributes = mandatoryAttributes;
			this.searchId = searchId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsUdaClient.this.newRequest("searchRequest",
						"http://www.vendor.example/wsp/ns/2009/10/01/ics/udaServiceSchema",
						"searchRequest", null);

			Element el = m.operation;
			IcsUdaClient.this.addParameter(el, "fwSessionId", sessionId);
			// The string lists and the filters object go through DomHelper rather than
			// addParameter. directories, attributes and mandatoryAttributes each become a list of
			// string items.
			DomHelper.appendList(el, "directories", "string", directories);
			DomHelper.appendObject(el, "filters", null, filters);
			DomHelper.appendList(el, "attributes", "string", attributes);
			DomHelper.appendList(el, "mandatoryAttributes", "string", mandatoryAttributes);
			// searchId is added last, after the lists, in the same position used by
			// SearchByFullNameCall and SearchByNameDtmfCall.
			IcsUdaClient.this.addParameter(el, "searchId", searchId);

			Element rel = IcsUdaClient.this.invoke(m).body;
			// The result is converted with SearchResponse.parse. The corresponding callback is
			// SearchCallback.
			result = SearchResponse.parse((Element)rel.getFirstChild());
		}
	}

	/**
	 * Same arguments as SearchCall, except that the FiltersGroup is replaced by a single fullName
	 * string.
	 */
	class SearchByFullNameCall extends SoapTask {
		String sessionId;
		Vector<String> directories;
		String fullName;
		Vector<String> attributes;
		Vector<String> mandatoryAttributes;
		String searchId;

		SearchByFullNameCall(String sessionId, Vector<String> directories, String fullName, Vector<String> attributes, Vector<String> mandatoryAttributes, String searchId, SearchByFullNameCallback callback) {
			super(callback);
			this.sessionId = sessionId;
			this.directories = directories;
			this.fullName = fullName;
			this.attributes = attributes;
			this.mandatoryAttributes = mandatoryAttributes;
			this.searchId = searchId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsUdaClient.this.newRequest("searchByFullNameRequest",
						"http://www.vendor.example/wsp/ns/2009/10/01/ics/udaServiceSchema",
						"searchByFullNameRequest", null);

			Element el = m.operation;
			IcsUdaClient.this.addParameter(el, "fwSessionId", sessionId);
			DomHelper.appendList(el, "directories", "string", directories);
			// Unlike the other single strings, fullName is written with DomHelper.appendText rather than with the
			// client's own addParameter.
			DomHelper.appendText(el, "fullName", fullName, false, null);
			DomHelper.appendList(el, "attributes", "string", attributes);
			DomHelper.appendList(el, "mandatoryAttributes", "string", mandatoryAttributes);
			IcsUdaClient.this.addParameter(el, "searchId", searchId);

			Element rel = IcsUdaClient.this.invoke(m).body;
			// The result is converted with SearchByFullNameResponse.parse, and the callback is
			// SearchByFullNameCallback.
			result = SearchByFullNameResponse.parse((Element)rel.getFirstChild());
		}
	}

	/**
	 * Carries the most arguments of any call: the surname, givenName and keyboard strings, plus
	 * the same directory and attribute lists as the other searches.
	 */
	class SearchByNameDtmfCall extends SoapTask {
		String sessionId;
		Vector<String> directories;
		String surname;
		String givenName;
		String keyboard;
		Vector<String> attributes;
		Vector<String> mandatoryAttributes;
		String searchId;

		SearchByNameDtmfCall(String sessionId, Vector<String> directories, String surname, String givenName, String keyboard, Vector<String> attributes, Vector<String> mandatoryAttributes, String searchId, SearchByNameDtmfCallback callback) {
			super(callback);
			this.sessionId = sessionId;
			this.directories = directories;
			this.surname = surname;
			this.givenName = givenName;
			this.keyboard = keyboard;
			this.attributes = attributes;
			this.mandatoryAttributes = mandatoryAttributes;
			this.searchId = searchId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsUdaClient.this.newRequest("searchByNameDtmfRequest",
						"http://www.vendor.example/wsp/ns/2009/10/01/ics/udaServiceSchema",
						"searchByNameDtmfRequest", null);

			Element el = m.operation;
			IcsUdaClient.this.addParameter(el, "fwSessionId", sessionId);
			DomHelper.appendList(el, "directories", "string", directories);
			// The three name-related strings are placed between the directories list and the
			// attributes list. Moving these lines changes where they appear in the request.
			IcsUdaClient.this.addParameter(el, "surname", surname);
			IcsUdaClient.this.addParameter(el, "givenName", givenName);
			IcsUdaClient.this.addParameter(el, "keyboard", keyboard);
			DomHelper.appendList(el, "attributes", "string", attributes);
			DomHelper.appendList(el, "mandatoryAttributes", "string", mandatoryAttributes);
			IcsUdaClient.this.addParameter(el, "searchId", searchId);

			Element rel = IcsUdaClient.this.invoke(m).body;
			// The result is converted with SearchByNameDtmfResponse.parse, and the callback is
			// SearchByNameDtmfCallback.
			result = SearchByNameDtmfResponse.parse((Element)rel.getFirstChild());
		}
	}

	/**
	 * Sends the session id, the limit and the search id in that order.
	 */
	class SetMaxResultsCall extends SoapTask {
		String sessionId;
		/**
		 * maxResults is a boxed Integer, so null is accepted here and handed to addParameter unchanged.
		 */
		Integer maxResults;
		String searchId;

		SetMaxResultsCall(String sessionId, Integer maxResults, String searchId, SetMaxResultsCallback callback) {
			super(callback);
			this.sessionId = sessionId;
			this.maxResults = maxResults;
			this.searchId = searchId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsUdaClient.this.newRequest("setMaxResultsRequest",
						"http://www.vendor.example/wsp/ns/2009/10/01/ics/udaServiceSchema",
						"setMaxResultsRequest", null);

			Element el = m.operation;
			IcsUdaClient.this.addParameter(el, "fwSessionId", sessionId);
			IcsUdaClient.this.addParameter(el, "maxResults", maxResults);
			IcsUdaClient.this.addParameter(el, "searchId", searchId);

			Element rel = IcsUdaClient.this.invoke(m).body;
			// Like the attribute calls, this one converts the response with fromElement rather
			// than parse.
			result = SetMaxResultsResponse.fromElement((Element)rel.getFirstChild());
		}
	}

	/**
	 * Sends sessionId and searchId, the same pair used by GetNextResultsCall.
	 */
	class StopSearchCall extends SoapTask {
		String sessionId;
		String searchId;

		StopSearchCall(String sessionId, String searchId, StopSearchCallback callback) {
			super(callback);
			this.sessionId = sessionId;
			this.searchId = searchId;
		}

		@Override
		public void perform() throws Exception {
			SoapMessage m = IcsUdaClient.this.newRequest("stopSearchRequest",
						"http://www.vendor.example/wsp/ns/2009/10/01/ics/udaServiceSchema",
						"stopSearchRequest", null);

			Element el = m.operation;
			IcsUdaClient.this.addParameter(el, "fwSessionId", sessionId);
			IcsUdaClient.this.addParameter(el, "searchId", searchId);

			Element rel = IcsUdaClient.this.invoke(m).body;
			// The response is converted with StopSearchResponse.fromElement, so an empty body also
			// yields a null result here.
			result = StopSearchResponse.fromElement((Element)rel.getFirstChild());
		}
	}

	/**
	 * Each Callback pairs with the Call of the same operation. Subclasses override
	 * onGetAttributePropertiesResponse, because onSuccess is final and cannot be replaced.
	 */
	public class GetAttributePropertiesCallback extends TypedSoapCallback {
		/**
		 * The default handler ignores the response.
		 */
		protected void onGetAttributePropertiesResponse(GetAttributePropertiesResponse response) {}

		@Override
		protected final void onSuccess() {
			// result must hold a GetAttributePropertiesResponse, or the cast throws ClassCastException.
			// A null result reaches the handler as null.
			onGetAttributePropertiesResponse((GetAttributePropertiesResponse)result);
		}
	}

	/**
	 * Each callback is an inner class tied to an IcsUdaClient instance, so it is created as
	 * client.new GetAttributeRestrictedValuesCallback() with an overriding body.
	 */
	public class GetAttributeRestrictedValuesCallback extends TypedSoapCallback {
		protected void onGetAttributeRestrictedValuesResponse(GetAttributeRestrictedValuesResponse response) {}

		@Override
		protected final void onSuccess() {
			// A result of any other type makes this cast throw ClassCastException.
			onGetAttributeRestrictedValuesResponse((GetAttributeRestrictedValuesResponse)result);
		}
	}

	/**
	 * The handler receives a response whose attribute list is never null when it comes from
	 * fromElement.
	 */
	public class GetAttributesCallback extends TypedSoapCallback {
		protected void onGetAttributesResponse(GetAttributesResponse response) {}

		@Override
		protected final void onSuccess() {
			onGetAttributesResponse((GetAttributesResponse)result);
		}
	}

	/**
	 * Pairs with GetDirectoriesCall, whose result comes from GetDirectoriesResponse.parse.
	 */
	public class GetDirectoriesCallback extends TypedSoapCallback {
		protected void onGetDirectoriesResponse(GetDirectoriesResponse response) {}

		@Override
		protected final void onSuccess() {
			onGetDirectoriesResponse((GetDirectoriesResponse)result);
		}
	}

	/**
	 * Pairs with GetNextResultsCall.
	 */
	public class GetNextResultsCallback extends TypedSoapCallback {
		protected void onGetNextResultsResponse(GetNextResultsResponse response) {}

		@Override
		protected final void onSuccess() {
			onGetNextResultsResponse((GetNextResultsResponse)result);
		}
	}

	/**
	 * Pairs with GetOperatorsCall.
	 */
	public class GetOperatorsCallback extends TypedSoapCallback {
		protected void onGetOperatorsResponse(GetOperatorsResponse response) {}

		@Override
		protected final void onSuccess() {
			onGetOperatorsResponse((GetOperatorsResponse)result);
		}
	}

	/**
	 * The three search operations each have their own callback type, because each call stores a
	 * different response type in result.
	 */
	public class SearchByFullNameCallback extends TypedSoapCallback {
		protected void onSearchByFullNameResponse(SearchByFullNameResponse response) {}

		@Override
		protected final void onSuccess() {
			onSearchByFullNameResponse((SearchByFullNameResponse)result);
		}
	}

	public class SearchByNameDtmfCallback extends TypedSoapCallback {
		protected void onSearchByNameDtmfResponse(SearchByNameDtmfResponse response) {}

		@Override
		protected final void onSuccess() {
			onSearchByNameDtmfResponse((SearchByNameDtmfResponse)result);
		}
	}

	public class SearchCallback extends TypedSoapCallback {
		protected void onSearchResponse(SearchResponse response) {}

		@Override
		protected final void onSuccess() {
			onSearchResponse((SearchResponse)result);
		}
	}

	/**
	 * Pairs with SetMaxResultsCall.
	 */
	public class SetMaxResultsCallback extends TypedSoapCallback {
		protected void onSetMaxResultsResponse(SetMaxResultsResponse response) {}

		@Override
		protected final void onSuccess() {
			onSetMaxResultsResponse((SetMaxResultsResponse)result);
		}
	}

	/**
	 * Pairs with StopSearchCall.
	 */
	public class StopSearchCallback extends TypedSoapCallback {
		protected void onStopSearchResponse(StopSearchResponse response) {}

		@Override
		protected final void onSuccess() {
			onStopSearchResponse((StopSearchResponse)result);
		}
	}

	/**
	 * Returns nothing. The response reaches the caller only through callback.
	 */
	public void getAttributeProperties(String sessionId, String attributeName, GetAttributePropertiesCallback callback) {
		new GetAttributePropertiesCall(sessionId, attributeName, callback).start();
	}

	/**
	 * Arguments are handed to the Call in the order that perform sends them: session, directory,
	 * attribute.
	 */
	public void getAttributeRestrictedValues(String sessionId, String directory, String attributeName, GetAttributeRestrictedValuesCallback callback) {
		new GetAttributeRestrictedValuesCall(sessionId, directory, attributeName, callback).start();
	}

	public void getAttributes(String sessionId, GetAttributesCallback callback) {
		new GetAttributesCall(sessionId, callback).start();
	}

	public void getDirectories(String sessionId, GetDirectoriesCallback callback) {
		new GetDirectoriesCall(sessionId, callback).start();
	}

	public void getNextResults(String sessionId, String searchId, GetNextResultsCallback callback) {
		new GetNextResultsCall(sessionId, searchId, callback).start();
	}

	public void getOperators(String sessionId, GetOperatorsCallback callback) {
		new GetOperatorsCall(sessionId, callback).start();
	}

	/**
	 * The callback must be a SearchCallback, because SearchCall stores a SearchResponse in result.
	 */
	public void search(String sessionId, Vector<String> directories, FiltersGroup filters, Vector<String> attributes, Vector<String> mandatoryAttributes, String searchId, SearchCallback callback) {
		new SearchCall(sessionId, directories, filters, attributes, mandatoryAttributes, searchId, callback).start();
	}

	public void searchByFullName(String sessionId, Vector<String> directories, String fullName, Vector<String> attributes, Vector<String> mandatoryAttributes, String searchId, SearchByFullNameCallback callback) {
		new SearchByFullNameCall(sessionId, directories, fullName, attributes, mandatoryAttributes, searchId, callback).start();
	}

	/**
	 * Every argument is passed to SearchByNameDtmfCall unchanged. Any checking is left to the
	 * service.
	 */
	public void searchByNameDtmf(String sessionId, Vector<String> directories, String surname, String givenName, String keyboard, Vector<String> attributes, Vector<String> mandatoryAttributes, String searchId, SearchByNameDtmfCallback callback) {
		new SearchByNameDtmfCall(sessionId, directories, surname, givenName, keyboard, attributes, mandatoryAttributes, searchId, callback).start();
	}

	public void setMaxResults(String sessionId, Integer maxResults, String searchId, SetMaxResultsCallback callback) {
		new SetMaxResultsCall(sessionId, maxResults, searchId, callback).start();
	}

	/**
	 * Uses the same sessionId and searchId pair as getNextResults and setMaxResults.
	 */
	public void stopSearch(String sessionId, String searchId, StopSearchCallback callback) {
		new StopSearchCall(sessionId, searchId, callback).start();
	}
}
