/*
 * Runs a contact search off the main thread and hands the combined results to a
 * ContactListFragment. doInBackground searches local contacts first, then the business contacts
 * cache, and appends both into one list. It passes that list through the contact manager's
 * deduplicateContacts and wraps what comes back in an ArrayItemList. onPostExecute then shows it
 * together with the query stored during the background run. Cancellation is checked after each
 * stage, and any early return yields null, which onPostExecute only logs without touching the
 * view.
 */
package com.lorrero.myic.opentouch.searchtask;

import android.os.AsyncTask;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.contact.LocalContactSearcherFactory;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.businesscontactscache.BusinessContactsCache;
import com.lorrero.myicm.gui.controls.tabs.ContactListFragment;

import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Asynchronous task to search matching contacts in local contacts and business
 * contacts cache, and display the list of results.
 */
public class AsyncPredictiveSearchTask extends AsyncTask<String, Void, ItemList<IContact>> {

	private static final String TAG = "AsyncPredictiveSearchTask";

	private ContactListFragment resultsView;
	private String query;
	/**
	 * Filters fixed at construction: numberOnly only affects which local searcher is chosen, while
	 * imAddressOnly is used by both the local and the cache search.
	 */
	private boolean numberOnly;
	private boolean imAddressOnly;

	public AsyncPredictiveSearchTask(ContactListFragment resultsView, boolean numberOnly, boolean imAddressOnly) {
		this.resultsView = resultsView;
		this.numberOnly = numberOnly;
		this.imAddressOnly = imAddressOnly;
	}

	/**
	 * When no cache is available an empty list comes back, so doInBackground can add the result
	 * without a null check.
	 */
	private List<IContact> searchBusinessCache(String txtQuery) {
		// Get Business contacts
		List<IContact> businessContacts = null;
		BusinessContactsCache cache = MyICApplication.instance().getBusinessContactsCache();
		if (cache != null) {
			businessContacts = cache.searchByNames(StringUtils.prepareSearchText(txtQuery),
					imAddressOnly);
		} else {
			// return empty list to avoid NPE
			businessContacts = new ArrayList<IContact>();
		}
		return businessContacts;
	}

	private List<IContact> searchLocalContacts(String text) {
		LocalContactSearcherFactory factory = MyIcContext.getConfiguration().getLocalContactSearcherFactory();

		// numberOnly takes precedence: with both flags true the name searcher is used, and the
		// alternate searcher is reached only when numberOnly is false and imAddressOnly is true.
		return (numberOnly ? factory.getNameSearcher()
				: imAddressOnly ? factory.getAlternateSearcher() : factory.getDefaultSearcher()).searchByName(text);
	}

	@Override
	protected ItemList<IContact> doInBackground(String... params) {
		LoggerHolder.getLogger().info(TAG, ">doInBackground");



		// Only the first parameter is read; it is kept in a field so onPostExecute can pass it to
		// the view along with the results.
		query = params[0];
		
		List<IContact> contacts = new ArrayList<IContact>();

		// Get local contacts
		List<IContact> localContactsList = searchLocalContacts(query);

		// Local matches are added first, so they precede business contacts in the list handed to
		// deduplication.
		contacts.addAll(localContactsList);

		// Check canceled after local search
		if (isCancelled()) {
			LoggerHolder.getLogger().info(TAG, "doInBackground ; asyncTask canceled after local search");
			return null;
		}

		// Get Business contacts
		List<IContact> businessContacts = searchBusinessCache(query);

		contacts.addAll(businessContacts);

		// Check canceled after BC search
		if (isCancelled()) {
			LoggerHolder.getLogger().info(TAG, "doInBackground ; asyncTask canceled after cache search");
			return null;
		}
		
		// Without a contact manager the task returns null and the view keeps whatever it showed
		// before.
		if (MyIcContext.getContactManager() == null) {
			LoggerHolder.getLogger().info(TAG, "doInBackground ; ContactFactory is null");
			return null;
		}
		
		// Swap the found contacts with the existing ones
		contacts = MyIcContext.getContactManager().deduplicateContacts(contacts);

		// Check canceled after contacts swap
		if (isCancelled()) {
			LoggerHolder.getLogger().info(TAG, "doInBackground ; asyncTask canceled after existing contacts swap");
			return null;
		}

		// Fill an ArrayItemList<IContact> list with the
		// obtained contacts
		ArrayItemList<IContact> contactsList = new ArrayItemList<>();
		contactsList.addItems(contacts);

		return contactsList;
	}

	@Override
	protected void onPostExecute(ItemList<IContact> result) {
		super.onPostExecute(result);
		LoggerHolder.getLogger().info(TAG, ">onPostExecute");

		// Check is cancelled
		if (isCancelled()) {
			LoggerHolder.getLogger().info(TAG, "onPostExecute;  asyncTask was canceled");
			return;
		}

		// A null result means the task stopped early or had no contact manager, and nothing is
		// shown then.
		if (result != null) {
			LoggerHolder.getLogger().info(TAG, "onPostExecute;  display results");
			resultsView.updateSearchResults(result, query);
		} else {
			LoggerHolder.getLogger().info(TAG, "onPostExecute;  no result to display");
		}
	}

}
