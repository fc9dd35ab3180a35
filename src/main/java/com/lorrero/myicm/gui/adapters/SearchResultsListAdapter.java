/*
 * Backs a contact list view with the infrastructure's contact list, or with search results set
 * later, sorted according to the display name format preference. Rows are inflated from the given
 * layout and filled by a ContactItemAdapter that has no avatar click listener. A listener on the
 * source contact list reloads and re-sorts on the handler's thread after each change, then
 * refreshes the view; unregisterListener detaches it. A later change of the source list replaces
 * any results given through setSearchResults.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.logging.LoggerHolder;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.list.DataChangeListener;
import com.lorrero.ics_frk.list.ItemList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter to be used with the search contact results list view.
 *
 */
public class SearchResultsListAdapter extends BaseAdapter {

    protected static final String TAG = "SearchResultsListAdapter";

    private List<IContact> contacts;
    private final ItemList<IContact> sourceList;

    /**
     * Created without a Looper argument, so it posts to the thread that built the adapter; that
     * thread must have a Looper.
     */
    private Handler handler = new Handler();
    private DataChangeListener listener = new DataChangeListener() {

        private void refreshContacts() {
            try {
                // A failed reload or sort is logged, and the view is still notified with whatever
                // list contacts then holds.
                contacts = sourceList.getItems();
                Collections.sort(contacts, createComparator());
            } catch (Exception e) {
                LoggerHolder.getLogger().error(TAG, "dataChanged: " + e);
            }

            notifyDataSetChanged();
        }

        @Override
        public void dataChanged() {
            // Posting moves the refresh onto the handler's thread, whatever thread reports the
            // change.
            handler.post(() -> refreshContacts());
        }
    };

    private ContactItemAdapter contactItemAdapter = null;
    private int layoutResId;
    private LayoutInflater inflater;

    public SearchResultsListAdapter(Context context, ContactItemAdapter.ContactActionListener listener, int layoutResource) {
        LoggerHolder.getLogger().verbose(TAG, ">SearchResultsListAdapter");

        contactItemAdapter = new ContactItemAdapter(context, listener, null);

        sourceList = MyIcContext.getInfrastructure().getContacts();
        // This first list is shown in source order; sorting happens only on a data change or in
        // setSearchResults.
        contacts = sourceList.getItems();
        sourceList.addListener(this.listener);

        layoutResId = layoutResource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Null sorts before any text and two nulls are equal; otherwise case is ignored, so "bob" and
     * "Bob" compare as 0 and "alice" comes before "Bob".
     */
    private static int compareNullableText(String first, String second) {
        if (null == first && null == second) {
            return 0;
        }

        if (null == first) {
            return -1;
        }

        if (null == second) {
            return 1;
        }

        return first.compareToIgnoreCase(second);
    }

    private static int compareByName(IContact first, IContact second) {
        int fn = compareNullableText(first.getFirstName(), second.getFirstName());
        if (fn == 0) {
            return compareNullableText(first.getLastName(), second.getLastName());
        }
        return fn;
	}

    /**
     * Orders by last name, then by first name.
     */
    private static int compareByNumber(IContact first, IContact second) {
        int fn = compareNullableText(first.getLastName(), second.getLastName());
        if (fn == 0) {
            return compareNullableText(first.getFirstName(), second.getFirstName());
        }
        return fn;
    }

    private static Comparator<IContact> createComparator() {
        Comparator<IContact> comparator;
        String sortBy = MyIcContext.getConfiguration().getUserPreferences().getDisplayNameFormat();

        // A preference of "1" selects last-name order; null or any other value selects first-name
        // order.
        if (null != sortBy && sortBy.equals("1")) {
            comparator = (first, second) -> compareByNumber(first, second);
        } else {
            comparator = (first, second) -> compareByName(first, second);
        }
        return comparator;
    }

	public void setSearchQuery(String query) {
		contactItemAdapter.setSearchQuery(query);
	}

	private View inflateItemView(ViewGroup parent) {
		return inflater.inflate(layoutResId, parent, false);
	}

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the contact's hashCode, which hasStableIds declares stable.
        return contacts.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound in full by bindView, so only a missing view needs inflating.
		View view = convertView;
		if (view == null) {
			view = inflateItemView(parent);
        }
        
		IContact contact = contacts.get(position);
		contactItemAdapter.bindView(view, contact);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Returns the list the adapter currently reads, not a copy.
     */
    public List<IContact> getContactList() {
        return contacts;
    }

    /**
     * Until this runs, the source list keeps this adapter's listener, and each change there keeps
     * refreshing the adapter.
     */
    public void unregisterListener() {
        if (null != sourceList && null != listener) {
            sourceList.removeListener(listener);
        }
    }

    /**
     * Sets the list to be displayed as the search results.
     *
     * @param results
     *            The list of search results.
     */
    public void setSearchResults(ItemList<IContact> results) {
        LoggerHolder.getLogger().verbose(TAG, ">setSearchResultsList");

        // The results list is sorted in place with the same comparator before the view is
        // notified.
        contacts = results.getItems();
        Collections.sort(contacts, createComparator());

        notifyDataSetChanged();
    }
}
