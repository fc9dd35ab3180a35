/*
 * Concrete contact tab. Before handing setup to ContactListFragment, it sets the row layout and a
 * listener so that the action on a search result row calls that contact. A tap on a row requests
 * the contact's profile and opens ContactDetailsActivity. After the parent builds the views, the
 * privacy tab strip is shown only when the user has collaboration enabled.
 */
package com.lorrero.myicm.gui.controls.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.ContactDetailsActivity;
import com.lorrero.myicm.gui.adapters.ContactItemAdapter;

/**
 * Implements the contact list tab.
 */
public class ContactTabFragment extends ContactListFragment {

    private static final String TAG = "TabContactFragment";

    /** Display the details of the contact. */
    private void showContactDetails(IContact contact) {
        if (contact == null) {
            return;
        }

        LoggerHolder.getLogger().verbose(TAG, "> displayContactDetails");

        // The contact object itself is handed over through ContactDetailsActivity.putContact; the
        // intent carries only its hash code.
        final Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
        ContactDetailsActivity.putContact(contact);
        intent.putExtra("contactHashCode", contact.hashCode());
        getActivity().startActivity(intent);
    }

    /**
     * All initialization is done at the parent class. Here we just set the item layout and the call listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields must be set before super.onCreate, because the parent builds
        // SearchResultsListAdapter from contactClickListener and itemLayoutId there. Set
        // afterwards, the adapter would keep a null listener and layout id 0.
        itemLayoutId = R.layout.listitem_contact_control;
        contactClickListener = new ContactItemAdapter.ContactActionListener() {

            @Override
            public void onContactAction(IContact contact) {
                callContact(contact);
            }
        };
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        searchBand.setDialableHandled(false);
        // This sets only the initial visibility; later changes come from the parent's
        // collaboration-changed receiver, which also reselects the contacts tab before hiding the
        // strip.
        if (getInfrastructure().getUser().isCollaborationEnabled()) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Only searchResultsList uses this listener, so position indexes the adapter's current
        // contact list.
        final IContact selectedContact = adapter.getContactList().get(position);
        MyIcContext.getInfrastructure().getContactProfile().getProfileForContact(selectedContact, null);

        showContactDetails(selectedContact);
    }

    /** Makes the specified call. */
    protected void callContact(IContact contact) {
        LoggerHolder.getLogger().info(TAG, ">call");
        String value;
        // If UDA contact, populate the cache with this ICE contact
        if (contact.isUda()) {
            LoggerHolder.getLogger().verbose(TAG, "populate the cache with this ICE contact");
            MyICApplication.instance().getBusinessContactsCache().add(contact);
        }
        value = contact.getPreferredNumber();

        // A blank preferred number only logs a warning: no call is placed and the user gets no
        // message.
        if (StringUtils.isBlank(value)) {
            LoggerHolder.getLogger().warn(TAG, "No PhoneNumber available");
        } else {
            makeCallHelper.makeCallToNumber(activity, value);
        }
    }
}
