package com.lorrero.myic.opentouch.searchtask;

import android.os.AsyncTask;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.controls.tabs.ContactListFragment;

import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Asynchronous task to filter an {@link ItemList} with
 * items to display.
 * 
 */
public class AsyncPostFilterTask extends AsyncTask<String, Void, ItemList<IContact>> {

	private static final String TAG = "AsyncPostFilterTask";

	private List<IContact> initialContacts;
	private ContactListFragment resultsView;
	private String query;

	/**
	 * @param resultsView
	 *            view to be updated with results
	 * @param initialContacts
	 *            initial list
	 */
	public AsyncPostFilterTask(ContactListFragment resultsView, List<IContact> initialContacts) {
		this.resultsView = resultsView;
		this.initialContacts = initialContacts;
	}

	/**
	 * Collects the contacts to drop without changing contactsList inside the loop; removeContacts
	 * applies the removals afterwards.
	 */
	private ArrayList<IContact> findNonMatchingContacts(ItemList<IContact> contactsList, String text) {
		
		ArrayList<IContact> removedContacts = new ArrayList<>();

		for (IContact contact : contactsList.getItems()) {
			// Names are lower-cased with the default locale before matching.
			String contactName = contact.getFullName("").toLowerCase(Locale.getDefault());

			// Consider the query as a sequence of words
			String[] queryWords = StringUtils.splitWords(text);
			
			// search for the query's words in the contact's name
			List<String> contactMatches = StringUtils.findMatches(contactName, text);
			
			// remove the contacts that don't have all the query's words in their names
			if (contactMatches.size() != queryWords.length) {
				// A contact is kept only when the match count equals the word count, e.g. a
				// two-word query needs two matches; one match removes it.
				LoggerHolder.getLogger().debug(TAG, "Remove contact; " + contactName);
				removedContacts.add(contact);
			}
		}
		
		return removedContacts;
	}

	private void removeContacts(ItemList<IContact> contactsList, ArrayList<IContact> removedContacts) {

		for (IContact contact : removedContacts) {
			contactsList.removeItem(contact);
		}
}

	@Override
	protected ItemList<IContact> doInBackground(String... params) {
		LoggerHolder.getLogger().info(TAG, ">doInBackground");

		// Only params[0] is read, so execute needs at least one string; it is kept for
		// onPostExecute.
		query = params[0];
		// Filtering removes items from this new list only; the list passed to the constructor is
		// not changed here.
		ArrayItemList<IContact> contactsList = new ArrayItemList<>();
		contactsList.addItems(initialContacts);

		// Check canceled after adding ArrayItemList
		if (isCancelled()) {
			LoggerHolder.getLogger().info(TAG, "doInBackground ; asyncTask canceled after adding initial ItemList");
			// A cancelled task's result goes to onCancelled, not onPostExecute, so this null is
			// never displayed.
			return null;
		}

		// Find the contacts to be removed from the ItemList
		ArrayList<IContact> removedContacts = findNonMatchingContacts(contactsList, query);

		// remove the not matching contacts from the ItemList
		removeContacts(contactsList, removedContacts);

		// Check canceled before displaying ArrayItemList
		if (isCancelled()) {
			LoggerHolder.getLogger().info(TAG, "doInBackground ; asyncTask canceled after filtering initial ItemList");
			return null;
		}

		return contactsList;
	}

	@Override
	protected void onPostExecute(ItemList<IContact> result) {
		super.onPostExecute(result);
		LoggerHolder.getLogger().info(TAG, ">onPostExecute");

		// Check is cancelled
		if (isCancelled()) {
			LoggerHolder.getLogger().info(TAG, "onPostExecute ; asyncTask was canceled");
			return;
		}

		if (result != null) {
			LoggerHolder.getLogger().info(TAG, "onPostExecute ; display results");
			// query is the text this task filtered with, set in doInBackground.
			resultsView.updateSearchResults(result, query);
		} else {
			LoggerHolder.getLogger().info(TAG, "onPostExecute ; no result to display");
		}
		if (isCancelled()) {
			LoggerHolder.getLogger().info(TAG, "onPostExecute ; asyncTask was canceled while displaying ItemList");

			resultsView.updateSearchResults(new ArrayItemList<>(), "");
		}
	}

}
