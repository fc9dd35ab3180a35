/*
 * Runs directory searches against a remote UDA service through callbacks. A search is first
 * started on the server, using updateUdaEntries for free-text name searches and assignUdaEntries
 * for email, number or attribute filters. Result pages are then pulled with getUdaDirectory until
 * the server reports that the search is finished. Shared state ties the calls together:
 * attributeNames and attributeProperties, filled by loadAttributes, feed every query and every
 * contact conversion. The filter flags set by each entry method apply to every page delivered
 * later, and the static searchUid counter lets pages of an older search be dropped once a newer
 * search begins. Searches sent before loadAttributes completes use the initial empty attribute
 * list and no custom attributes.
 */
package com.lorrero.ics_frk.proxy.directory;

import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.ics.client.ServiceFactory;
import app.ics.client.UdaService;
import com.lorrero.ice_ws.services.icsuda.AttributeProperties;
import com.lorrero.ice_ws.services.icsuda.Filter;
import com.lorrero.ice_ws.services.icsuda.FiltersGroup;
import com.lorrero.ice_ws.services.icsuda.SearchResult;
import com.lorrero.ice_ws.types.Attribute;
import com.lorrero.ice_ws.types.BooleanOperator;
import com.lorrero.ice_ws.types.Operator;
import com.lorrero.ice_ws.types.SearchResultCode;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.ics.adapter.IcsServiceException;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.myic.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DirectoryProxy implements DirectoryService {
   	protected static final String LOG_TAG = "DirectoryProxy";
		
	private UdaService service;
	private FrameworkSession context;

	/**
	 * Replaced wholesale by the server's list in onAttributeNamesLoaded. The null check in
	 * loadAllAttributeProperties covers a reply whose data is null.
	 */
	private Vector<String> attributeNames = new Vector<String>();
	/**
	 * Keyed by attribute name and filled one entry per asynchronous getUdaEntry reply, so it can
	 * be partly populated while replies are still pending.
	 */
	private Map<String, AttributeProperties> attributeProperties = new HashMap<String, AttributeProperties>();
	
	/**
	 * Set by each search entry point and read in deliverResults for every page. Starting a new
	 * search therefore changes how pages still arriving are filtered.
	 */
	private boolean officeNumberSearch = false;
	private boolean imAddressSearch = false;
	/**
	 * Becomes true once any loaded attribute is usable for search, and nothing here resets it to
	 * false.
	 */
	private boolean multiValued = false;
	/**
	 * Static, so every DirectoryProxy instance shares this counter. Its latest value identifies
	 * the only search whose pages are still processed.
	 */
	private static int searchUid = 0;
	
	public DirectoryProxy(IQueue queue, FrameworkSession _context, ServiceRegistry serviceRegistry, ServiceFactory serviceFactory) {
		LoggerHolder.getLogger().info(LOG_TAG, ">DirectoryProxy");

		service = serviceFactory.createUdaService(serviceRegistry);
		context = _context;
	}

	/* Search with a term */
	@Override
	public void searchByFullName(final String term, final SearchCallback callback) {
		LoggerHolder.getLogger().info(LOG_TAG, ">searchByFullName : " + term);
		officeNumberSearch = false;
		imAddressSearch = false;
		startSearch(term, callback);
	}
	
	@Override
	public void stopSearch() {

		service.deleteUda(context.getSessionId(), new CompletionCallback() {
			@Override
			public void onResult(ServiceError e) {
				if (e.hasException()) {
					LoggerHolder.getLogger().warn(LOG_TAG,"stopSearch exception: ", e.getException());
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "stopSearch successfull");
				}
			}
		});
	}
	
	/* Lookup by email */
	@Override
	public void searchByEmail(final String mail, final SearchCallback callback) {
		officeNumberSearch = false;
		imAddressSearch = false;
		
		// In OXO mode no request is sent, and the callback receives onFinished directly without
		// any onResults.
		if (MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
			LoggerHolder.getLogger().info(LOG_TAG, ">searchByEmail not supported in OXO");
			callback.onFinished();
		} else {
			FiltersGroup searchFilter = buildMailFilter(mail);
			
			service.assignUdaEntries(context.getSessionId(), searchFilter, attributeNames, new CompletionCallback() {
				@Override
				public void onResult(ServiceError e) {
					// The search id is taken when the server acknowledges the request, not when it
					// is sent, so it is the newest id at that moment.
					final int searchId = nextSearchUid();
					onSearchResponse(e, searchId, callback);
				}
			});
		}
	}
	
	/* Lookup by phone number */
	@Override
	public void searchByNumber(final String number, final SearchCallback callback) {
		officeNumberSearch = false;
		imAddressSearch = false;

		if (MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
			LoggerHolder.getLogger().info(LOG_TAG, ">searchByNumber not supported in OXO");
			callback.onFinished();
		} else {
			LoggerHolder.getLogger().info(LOG_TAG, ">searchByNumber : " + number);
			FiltersGroup searchFilter = buildPhoneFilter(number);

			service.assignUdaEntries(context.getSessionId(), searchFilter, attributeNames, new CompletionCallback() {
				@Override
				public void onResult(ServiceError e) {
					final int searchId = nextSearchUid();
					onSearchResponse(e, searchId, callback);
				}
			});
		}
	}
		
	/* Lookup using a specific filter, with multiple attributes */
	@Override
	public void searchWithAttributes(final String term, final SearchCallback callback) {
		final int searchId = nextSearchUid();
		LoggerHolder.getLogger().verbose(LOG_TAG, ">search with attributes : " + term + "(uid=" + searchId + ")");
		
		officeNumberSearch = false;
		imAddressSearch = false;
		FiltersGroup searchFilter = buildMultiAttributeFilter(term);
		
		service.assignUdaEntries(context.getSessionId(), searchFilter, attributeNames, new CompletionCallback() {
			@Override
			public void onResult(ServiceError e) {
				final int searchId = nextSearchUid();
				onSearchResponse(e, searchId, callback);
			}
		});
	}
	
	@Override
	public void searchByFullNameInContactsHavingIMAddress(final String term, final SearchCallback callback) {
		LoggerHolder.getLogger().info(LOG_TAG, ">searchByFullNameInContactsHavingIMAddress : " + term);
		officeNumberSearch = false;
		imAddressSearch = true;
		startSearch(term, callback);
	}
	
	@Override
	public void searchByFullNameInContactsHavingOfficeNumber(final String term, final SearchCallback callback) {
		LoggerHolder.getLogger().info(LOG_TAG, ">searchByFullNameInContactsHavingOfficeNumber : " + term);
		// deliverResults checks office-number filtering first, so an imAddressSearch flag left set
		// by an earlier call does not affect this search.
		officeNumberSearch = true;
		startSearch(term, callback);
	}
	
	/**
	 * Returns a new list holding only the contacts with a non-empty IM address, in their original
	 * order. The input list is left unchanged.
	 */
	private List<IContact> keepContactsWithIMAddress(List<IContact> contacts) {
		List<IContact> newContacts = new LinkedList<IContact>();
        Iterator<IContact> it = contacts.iterator();
		while (it.hasNext()) {
			IContact contact = it.next();
			if (!StringUtils.isEmpty(contact.getImAddress())) {
				newContacts.add(contact);
			}
		}
		return newContacts;
	}
	
	private List<IContact> keepContactsWithOfficeNumber(List<IContact> contacts) {
		List<IContact> newContacts = new LinkedList<IContact>();
        Iterator<IContact> it = contacts.iterator();
		while (it.hasNext()) {
			IContact contact = it.next();
			if (!StringUtils.isEmpty(contact.getOfficeNumber())) {
				newContacts.add(contact);
			}
		}
		return newContacts;
	}
		
	/* Load attributes */
	@Override
	public void loadAttributes() {
		LoggerHolder.getLogger().info(LOG_TAG, ">loadAttributes");
		// The reply arrives asynchronously. On success it replaces attributeNames and then
		// requests properties for each qualifying attribute.
		service.listUdaNames(context.getSessionId(), new ResultCallback<Vector<String>>() {
			@Override
			public void onResult(ServiceResult<Vector<String>> r) {
				onAttributeNamesLoaded(r);
			}
		});
	}
	
	private void onAttributeNamesLoaded(ServiceResult<Vector<String>> r) {
		if (r.hasException()) {
			LoggerHolder.getLogger().warn(LOG_TAG, "Unable to get attributes", r.getException());
		} else {
			LoggerHolder.getLogger().info(LOG_TAG, "get attributes success");
			attributeNames = r.getData();
			loadAllAttributeProperties();
		}
	}
	
	private void loadAllAttributeProperties() {
		LoggerHolder.getLogger().info(LOG_TAG, ">loadAttributesAndProperties");
		if (attributeNames == null) {
			LoggerHolder.getLogger().warn(LOG_TAG, "m_attributes is null");
			return;
		}
		for (String s : attributeNames) {
			// Only names that begin with "attribute", in any letter case, get their properties
			// loaded. For example, "Attribute3" is loaded but "SN" is not.
			if (s.toLowerCase().startsWith("attribute")) {
				loadAttributeProperties(s);
			}
		}
	}
	
	private void loadAttributeProperties(final String attribute) {
		LoggerHolder.getLogger().info(LOG_TAG, ">getAttributeProperties");
		
		service.getUdaEntry(context.getSessionId(), attribute, new ResultCallback<AttributeProperties>() {
			@Override
			public void onResult(ServiceResult<AttributeProperties> r) {
				onAttributePropertiesLoaded(attribute, r);
			}
		});
	}
	
	private void onAttributePropertiesLoaded(String attribute, ServiceResult<AttributeProperties> r) {
		if (r.hasException()) {
			LoggerHolder.getLogger().warn(LOG_TAG, "Unable to get attribute Properties", r.getException());
		} else {
			LoggerHolder.getLogger().info(LOG_TAG, "get attribute Properties success");
			AttributeProperties prop = r.getData();
			attributeProperties.put(attribute, prop);
			if (prop.getUsableForSearch()) {
				multiValued = true;
			}
		}
	}
	
	/**
	 * Builds an AND of one sub-group per whitespace-separated word. Each sub-group tests that word
	 * against SN, GIVENNAME and every loaded attribute marked usable for search. For example, "ann
	 * -bob" gives (every attribute HAVE ann, joined by OR) AND (every attribute NOT_HAVE bob,
	 * joined by AND).
	 */
	private FiltersGroup buildMultiAttributeFilter(String term) {
		term = term.trim();
		
		// A blank term returns an empty group with no operator and no filters.
		if (term.isEmpty())
			return new FiltersGroup();
		
		Vector<String> attrlist = new Vector<String>() {{
			add("SN");
			add("GIVENNAME");
		}};
		
		Iterator<String> iter = attributeProperties.keySet().iterator();
		while (iter.hasNext()) {
			String attribute = iter.next();
			if (attributeProperties.get(attribute).getUsableForSearch()) {
				attrlist.add(attribute);
			}
		}

		FiltersGroup filtersGroup = new FiltersGroup();
		filtersGroup.setOperator(BooleanOperator.AND.toString());
		Vector<FiltersGroup> subGroups = new Vector<FiltersGroup>();

		String[] queries = term.trim().split("\\s+");

		for (String query : queries) {
			query = query.trim();
			// A lone "-" or "%" token is skipped, which also guarantees that charAt(0) below has a
			// character to read.
			if (query.equals("-") || query.equals("%") || query.isEmpty())
				continue;

			BooleanOperator unianOperator = BooleanOperator.OR;
			Operator searchType = Operator.HAVE;

			if (query.charAt(0) == '-') {
				unianOperator = BooleanOperator.AND;
				searchType = Operator.NOT_HAVE;
				query = query.substring(1);
			}

			// This check runs after the "-" prefix is stripped, so "-%x" keeps the AND grouping
			// but uses BEGIN_WITH in place of NOT_HAVE.
			if (query.charAt(0) == '%') {
				searchType = Operator.BEGIN_WITH;
				query = query.substring(1);
			}

			FiltersGroup group = new FiltersGroup();
			group.setOperator(unianOperator.toString());

			Vector<Filter> filters = new Vector<Filter>();
			Iterator<String> iter2 = attrlist.iterator();
			while (iter2.hasNext()) {
				String ai = iter2.next();

				Filter filter = new Filter();
				filter.setAttribute(ai);
				filter.setOperator(searchType.toString());
				filter.setValue(query);
				filters.add(filter);
			}

			group.setFilters(filters);
			subGroups.add(group);
		}
		
		filtersGroup.setSubFiltersGroups(subGroups);
		return filtersGroup;
	}

	/**
	 * Builds one EQUAL filter on the MAIL attribute inside an AND group. Double-brace
	 * initialisation creates anonymous subclasses of FiltersGroup, Vector and Filter on each call.
	 */
	private FiltersGroup buildMailFilter(final String mail) {
		FiltersGroup filtersGroup = new FiltersGroup() {{
			setOperator(BooleanOperator.AND.toString());
			setFilters(new Vector<Filter>() {{
				add(new Filter() {{
					setAttribute(Attribute.MAIL.toString());
					setOperator(Operator.EQUAL.toString());
					setValue(mail);
				}});
			}});
		}};		
		return filtersGroup;
	}
	
	/**
	 * Same shape as buildMailFilter but on TELEPHONENUMBER, inside an OR group. With a single
	 * filter, OR selects the same entries that AND would.
	 */
	private FiltersGroup buildPhoneFilter(final String _number) {
		FiltersGroup filtersGroup = new FiltersGroup() {{
			setOperator(BooleanOperator.OR.toString());
			setFilters(new Vector<Filter>() {{
				add(new Filter() {{
					setAttribute(Attribute.TELEPHONENUMBER.toString());
					setOperator(Operator.EQUAL.toString());
					setValue(_number);
				}});
			}});
		}};		
		return filtersGroup;
	}
	
	/**
	 * Pre-increment means the first id handed out is 1, so the initial 0 never matches a live
	 * search.
	 */
	private int nextSearchUid() {
		return ++searchUid;
	}
	
	/**
	 * An error goes straight to onFailure. On success the first page is requested under the search
	 * id chosen by the caller.
	 */
	private void onSearchResponse(ServiceError e, int searchId, SearchCallback callback) {
		if (e.hasException()) {
			LoggerHolder.getLogger().warn(LOG_TAG, "Unable to search", e.getException());
			notifyFailure(callback);
		} else {
			loadNextSearchResults(searchId, callback);
		}
	}
	
	private void startSearch(String term, final SearchCallback callback) {
		final int searchId = nextSearchUid();
		LoggerHolder.getLogger().info(LOG_TAG, ">search : " + term + "(uid=" + searchId + ")");
		service.updateUdaEntries(context.getSessionId(), term, attributeNames, new CompletionCallback() {
			@Override
			public void onResult(ServiceError e) {
				onSearchResponse(e, searchId, callback);
			}
		});
	}
	
	/**
	 * Each reply can schedule the next request from inside its own callback, so paging runs as a
	 * chain of asynchronous calls rather than a loop.
	 */
	private void loadNextSearchResults(final int searchId, final SearchCallback callback) {
		LoggerHolder.getLogger().info(LOG_TAG, ">loadAndSendNextSearchResults " + searchId);
		
		service.getUdaDirectory(context.getSessionId(), new ResultCallback<SearchResultPage>() {
			@Override
			public void onResult(ServiceResult<SearchResultPage> r) {
				if (r.hasException()) {
					onNextResultsError(r.getException(), callback);
				} else {
					onNextResults(r.getData(), searchId, callback);
				}
			}
		});
	}
	
	private void onNextResults(SearchResultPage nextResults, int searchId, SearchCallback callback) {
		LoggerHolder.getLogger().verbose(LOG_TAG, "retrieveResultsEnd");
		
		// A null page ends the chain without notifying the caller: neither onFinished nor
		// onFailure is sent.
		if (nextResults == null) {
			LoggerHolder.getLogger().warn(LOG_TAG, "NextResults is null");
			return;
		}
		
		SearchResultCode resultCode = nextResults.getResultCode();
		
		// Pages from a superseded search are dropped here. No further request is made for that
		// search, so its chain stops.
		if (searchId != searchUid) {
			LoggerHolder.getLogger().verbose(LOG_TAG,"An other search has been started");
			return;
		}
		
		// OK, FINISH and TIMEOUT pages carry contacts to deliver. A NOK page delivers nothing.
		if ( (resultCode == SearchResultCode.OK) || (resultCode == SearchResultCode.FINISH || resultCode == SearchResultCode.TIMEOUT)) {
			LoggerHolder.getLogger().verbose(LOG_TAG,"Results to send");
			deliverResults(callback, nextResults.getContacts());
		}
		
		// The thread running this callback is blocked for 100 ms before the next poll.
		if ( (resultCode == SearchResultCode.NOK) ) {
			LoggerHolder.getLogger().verbose(LOG_TAG,"NOK received: wait before asking next results");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				LoggerHolder.getLogger().warn(LOG_TAG, "error during NOK wait timer", e);
			}
		}
		
		// OK and NOK continue polling. FINISH and TIMEOUT end the search with onFinished after the
		// last delivery. A code outside these four would stop paging without any callback.
		if (resultCode == SearchResultCode.OK || resultCode == SearchResultCode.NOK) {
			LoggerHolder.getLogger().verbose(LOG_TAG,"continue with next results");
			loadNextSearchResults(searchId, callback);
		}
		
		if (resultCode == SearchResultCode.FINISH || resultCode == SearchResultCode.TIMEOUT) {
			LoggerHolder.getLogger().verbose(LOG_TAG,"search is finished");
			notifyFinished(callback);
		}
	}
	
	private void onNextResultsError(IcsServiceException e, SearchCallback callback) {
		LoggerHolder.getLogger().warn(LOG_TAG, "Unable to request results", e);
		notifyFailure(callback);
	}
	
	/**
	 * Converts each raw result through the contact manager using the loaded attribute properties.
	 * A null vector yields an empty list; otherwise the list holds one contact per result.
	 */
	private List<IContact> extractContacts(Vector<SearchResult> searchResults) {
		LoggerHolder.getLogger().verbose(LOG_TAG, "extractContactsFromNextResults");
		List<IContact> contacts = new ArrayList<IContact>();
		if (searchResults == null) {
			LoggerHolder.getLogger().warn(LOG_TAG, "Results are null");
			return contacts;
		}
		for (SearchResult searchResult : searchResults) {
			IContact contact = MyIcContext.getContactManager().contactFromUda(searchResult, attributeProperties);
			contacts.add(contact);
		}
		LoggerHolder.getLogger().verbose(LOG_TAG, contacts.size() + " contacts have been found");
		return contacts;
	}
	
	/**
	 * With a null callback, the page is neither converted nor filtered.
	 */
	private void deliverResults(SearchCallback callback, Vector<SearchResult> nextResults) {
		if (callback != null) {
			List<IContact> contacts = extractContacts(nextResults);
			if (officeNumberSearch) {
				contacts = keepContactsWithOfficeNumber(contacts);
			} else if (imAddressSearch) {
				contacts = keepContactsWithIMAddress(contacts);
			}
			callback.onResults(contacts);
		}
	}
	
	private void notifyFailure(SearchCallback callback) {
		if (callback != null) callback.onFailure();
	}

	private void notifyFinished(SearchCallback callback) {
		if (callback != null) callback.onFinished();
	}
	
	@Override
	public boolean isMultiValued() {
		return multiValued;
	}
}
