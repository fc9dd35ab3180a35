/*
 * Reuses the contact list screen as a picker. It fills inherited fields of ContactListFragment
 * before the base onCreate runs, then sends list taps, favorite taps and the action button to one
 * ContactSelectionListener. Each of these reports is skipped while no listener has been set.
 */
package com.lorrero.myicm.gui.controls.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.controls.OTFavoritesView;
import com.lorrero.myicm.gui.controls.tabs.ContactListFragment;

import app.logging.LoggerHolder;

/**
 * Overrides ContactListFragment to allow a custom layout for:
 * -DialPad button change to SELECT
 * -Hidden tabLayout and privacy content
 */
public class SearchContactFragment extends ContactListFragment {
    private static final String TAG = "SearchContactFragment";
    private ContactSelectionListener selectionListener;

    /**
     * onContactClicked comes from list rows, onContactSelected from favorites, and onSelectClicked
     * carries the current search band text.
     */
    public interface ContactSelectionListener {
        void onContactClicked(IContact contact);

        void onSelectClicked(String contactName);

        void onContactSelected(IContact contact);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These inherited fields are assigned before super.onCreate, so they already hold these
        // values while the base onCreate runs.
        itemLayoutId = R.layout.listitem_contact_noaction_control;

        favoritesSelectable = true;
        // Favorite taps go through onContactSelected, separately from the list-row path in
        // onItemClick.
        itemClickedListener = new OTFavoritesView.ContactClickListener() {
            @Override
            public void onContactClicked(IContact contact) {
                if (selectionListener != null)
                    selectionListener.onContactSelected(contact);
            }
        };

        selectedTabIndex = R.drawable.accept;
        callButtonAction = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw search band text is logged and then passed on as the contact name.
                String sBandText = getSearchBandText();
                LoggerHolder.getLogger().debug(TAG, "Click Select with;"+ sBandText);
                if (selectionListener != null) {
                    selectionListener.onSelectClicked(sBandText);
                }
            }
        };

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView, which must already have set up searchBand, tabLayout and
        // privacyContent for these calls.
        searchBand.setDialableHandled(true);

        tabLayout.setVisibility(View.GONE);
        privacyContent.setVisibility(View.GONE);

        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's items, and each element is cast to
        // IContact.
        IContact contact = (IContact) adapter.getItem(position);
        // With no listener set, the contact is still looked up, but the tap has no effect.
        if (selectionListener != null) {
            selectionListener.onContactClicked(contact);
        }
    }

    public void setSelectionListener(ContactSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
