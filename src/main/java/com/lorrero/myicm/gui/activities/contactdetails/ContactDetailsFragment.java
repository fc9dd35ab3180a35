/*
 * Shows a contact's phone numbers, SMS targets, email and IM addresses and location as a list of
 * tappable action rows under a header, and rebuilds the list whenever the contact reports an
 * update. onCreateView takes the contact and call helper from the host activity, binds the list
 * and header, registers an update listener, then fills the view. The listener posts each rebuild
 * to the fragment's handler, so the list is rebuilt on the thread that created the fragment. The
 * add...Rows methods all append to one shared list, and the order they are called in sets the
 * order of the rows. A tap runs a row's action, and a long press on a phone row opens call type
 * selection.
 */
package com.lorrero.myicm.gui.activities.contactdetails;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.logging.LoggerHolder;
import app.services.AppServices;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.contact.PhoneNumber;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.list.AbstractActionListAdapter;
import com.lorrero.myic.opentouch.views.ContactDetailsItemControl;
import com.lorrero.myic.opentouch.views.model.AbstractListActionItem;
import com.lorrero.myic.opentouch.views.model.ListActionItemModel;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.ContactDetailsActivity;
import com.lorrero.myicm.gui.controls.ContactDetailsHeader;
import com.lorrero.myicm.localcontact.ContactPhoneLookup;
import com.lorrero.myicm.phone.MakeCallHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ContactDetailsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    private ContactDetailsActivity activity;

    protected final static String TAG = "ContactDetailsFragment";

    private IContact contact;

    private MakeCallHelper makeCallHelper;

    private String selectedValue;

    private ContactDetailsHeader header;

    private ListView listView;

    /**
     * The listener currently registered on the contact, kept so it can be removed before a new one
     * is registered and again in onDestroy.
     */
    private IContact.ContactUpdateListener contactListener;

    /**
     * Replaced on every fill; the click handlers read rows from it by position, so it must be the
     * adapter currently set on listView.
     */
    private AbstractActionListAdapter adapter;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * contact update callbacks are moved onto that thread through it.
     */
    private Handler handler = new Handler();

    private void addAssistantRows(List<AbstractListActionItem> items)
    {
        for (PhoneNumber phoneNumber : contact.getPhoneNumbers())
        {
            // Types are matched by their toString() text. Each add...Rows loop scans every phone
            // number of the contact and keeps only one type, skipping blank numbers.
            if (phoneNumber.getType().toString().equals(PhoneNumber.PhoneNumberType.ASSISTANT.toString()))
            {
                String number = phoneNumber.getNumber();
                if ( !StringUtils.isBlank(number))
                {
                    LoggerHolder.getLogger().debug(TAG, "add row; makeCall assistante");
                    AssistantCallItem item = new AssistantCallItem(number, makeCallHelper, activity);
                    items.add(item);
                }
            }
        }
    }

    private void fillContactDetailsView()
    {
        // A posted update can run after the fragment is detached; getActivity() is then null, and
        // the method returns before it touches any view or builds an adapter.
        if (getActivity() == null)
        {
            LoggerHolder.getLogger().warn(TAG, "Fragment no more attached to activity ");
            return;
        }

        LoggerHolder.getLogger().info(TAG, "> fillContactDetailsView");

        header.setContact(contact);

        ArrayList<AbstractListActionItem> items = new ArrayList<AbstractListActionItem>();

        // Row order is office, mobile, home, assistant, other, SMS, email, IM, then postal.
        addOfficeRows(items);
        addMobileRows(items);
        addHomeRows(items);
        addAssistantRows(items);
        addOtherRows(items);
        // SMS rows reuse the mobile numbers, so when a GSM phone is available each mobile number
        // gives both a call row and an SMS row.
        if (MyIcContext.getConfiguration().getGsmPhone().isPhoneAvailable())
        {
            addSmsRows(items);
        }
        addEmailRows(items);
        addImRows(items);
        addPostalRows(items);

        // A new adapter is built on every fill instead of the old one being updated; each row
        // model is drawn as a ContactDetailsItemControl.
        adapter = new AbstractActionListAdapter(getActivity(), items)
        {

            @Override
            protected View createItemView(Context context, ListActionItemModel item)
            {
                return new ContactDetailsItemControl(context, item);
            }

        };
        listView.setAdapter(adapter);
    }

    private void addEmailRows(List<AbstractListActionItem> items)
    {
        String email = contact.getEmail();
        if ( !StringUtils.isEmpty(email))
        {
            LoggerHolder.getLogger().debug(TAG, "Email=" + email);
            // The main email becomes a row only if it is non-empty and contains '@'.
            if (email.contains("@"))
            {
                LoggerHolder.getLogger().debug(TAG, "add row; Email");
                items.add(new EmailAddressItem(email, getActivity()));
            }
        }
        // localProviderOnly
        if (isLocalContact())
        {
            ContactPhoneLookup cpl = new ContactPhoneLookup(getActivity());
            Set<String> emails = cpl.queryPrimaryValues(contact.getLocalContactId());
            emails.remove(email);
            for (String value : emails)
            {
                items.add(new EmailAddressItem(value, getActivity()));
            }
        }
    }

    private void addHomeRows(List<AbstractListActionItem> items)
    {
        for (PhoneNumber phoneNumber : contact.getPhoneNumbers())
        {
            if (phoneNumber.getType().toString().equals(PhoneNumber.PhoneNumberType.HOME.toString()))
            {
                String number = phoneNumber.getNumber();
                if ( !StringUtils.isBlank(number))
                {
                    HomePhoneItem item = new HomePhoneItem(number, makeCallHelper, activity);
                    items.add(item);
                }
            }
        }
    }

    private void addImRows(List<AbstractListActionItem> items)
    {
        String value = contact.getImAddress();
        // Unlike email, the IM address is only checked for emptiness and has no format test.
        if ( !StringUtils.isEmpty(value))
        {
            LoggerHolder.getLogger().debug(TAG, "add row; Im");
            ImAddressItem item = new ImAddressItem(contact, value, activity);
            items.add(item);
        }
        // localProviderOnly
        if (isLocalContact())
        {
            ContactPhoneLookup cpl = new ContactPhoneLookup(getActivity());
            Set<String> imAddrs = cpl.querySecondaryValues(contact.getLocalContactId());
            // The main IM address is removed so that it does not appear twice among the local
            // secondary values.
            imAddrs.remove(value);
            for (String imAddr : imAddrs)
            {
                items.add(new ImAddressItem(contact, imAddr, activity));
            }
        }

    }

    private void addMobileRows(List<AbstractListActionItem> items)
    {

        for (PhoneNumber phoneNumber : contact.getPhoneNumbers())
        {
            if (phoneNumber.getType().toString().equals(PhoneNumber.PhoneNumberType.MOBILE.toString()))
            {
                String number = phoneNumber.getNumber();
                if ( !StringUtils.isBlank(number))
                {
                    LoggerHolder.getLogger().debug(TAG, "add row; makeCall mobile");
                    MobilePhoneItem item = new MobilePhoneItem(number, makeCallHelper, activity);
                    items.add(item);
                }
            }
        }

    }

    private void addSmsRows(List<AbstractListActionItem> items)
    {
        for (PhoneNumber phoneNumber : contact.getPhoneNumbers())
        {
            if (phoneNumber.getType().toString().equals(PhoneNumber.PhoneNumberType.MOBILE.toString()))
            {
                String number = phoneNumber.getNumber();
                if ( !StringUtils.isBlank(number))
                {
                    LoggerHolder.getLogger().debug(TAG, "add row; sms");
                    SmsItem item = new SmsItem(number, getActivity());
                    items.add(item);
                }
            }
        }
    }

    private void addOfficeRows(List<AbstractListActionItem> items)
    {
        for (PhoneNumber phoneNumber : contact.getPhoneNumbers())
        {
            if (phoneNumber.getType().toString().equals(PhoneNumber.PhoneNumberType.OFFICE.toString()))
            {
                String number = phoneNumber.getNumber();
                if ( !StringUtils.isBlank(number))
                {
                    LoggerHolder.getLogger().debug(TAG, "add row; makeCall office phone number");
                    // Office numbers use the base PhoneNumberItem; the other phone types use its
                    // subclasses.
                    PhoneNumberItem item = new PhoneNumberItem(number, makeCallHelper, activity);
                    items.add(item);
                }
            }
        }

    }

    private void addOtherRows(List<AbstractListActionItem> items)
    {
        for (PhoneNumber phoneNumber : contact.getPhoneNumbers())
        {
            if (phoneNumber.getType().toString().equals(PhoneNumber.PhoneNumberType.OTHER.toString()))
            {
                String number = phoneNumber.getNumber();
                if ( !StringUtils.isBlank(number))
                {
                    LoggerHolder.getLogger().debug(TAG, "add row; makeCall other");
                    OtherPhoneItem item = new OtherPhoneItem(number, makeCallHelper, activity);
                    items.add(item);
                }
            }
        }

    }

    private void addPostalRows(List<AbstractListActionItem> items)
    {

        String town = contact.getLocationTown();
        String country = contact.getCountry();
        // An empty town becomes null. If both parts are present the row text is "town country"; if
        // the country is empty the town alone is used. For example, "Paris"/"France" gives "Paris
        // France", ""/"France" gives "France", "Paris"/"" gives "Paris", and two empty values give
        // no row.
        if (StringUtils.isEmpty(town))
        {
            town = null;
        }
        if ( !StringUtils.isEmpty(country))
        {
            if ( !StringUtils.isEmpty(town))
            {
                country = town + ' ' + country;
            }
        }
        else
        {
            country = town;
        }
        if ( !StringUtils.isEmpty(country))
        {
            LoggerHolder.getLogger().debug(TAG, "add row; Postal");
            items.add(new AddressItem(country));
        }
    }

    private void bindListView(ViewGroup root)
    {
        // The inflated layout must contain a ListView with android.R.id.list; this fragment
        // becomes its click and long-click listener.
        listView = (ListView) root.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private boolean isLocalContact()
    {
        // A local contact id of 0 means the contact has no local entry, so the local lookups are
        // skipped.
        return contact.getLocalContactId() != 0;
    }

    private void registerContactListener()
    {
        // Any earlier listener is removed first so that repeated registration does not stack
        // several rebuild callbacks on the contact.
        if (contactListener != null)
        {
            contact.removeContactUpdateListener(contactListener);
        }

        contactListener = new IContact.ContactUpdateListener()
        {
            @Override
            public void onContactUpdated(final IContact c)
            {
                // The update may arrive on another thread; posting to the handler runs
                // fillContactDetailsView on the handler's thread. Until it is removed, the
                // listener keeps a reference to this fragment.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fillContactDetailsView();
                    }

                });

            }
        };

        contact.addContactUpdateListener(contactListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LoggerHolder.getLogger().info(TAG, "> onCreate");
        LoggerHolder.getLogger().userAction("Opening Contact Details Activity");

        // The cast requires the host to be a ContactDetailsActivity.
        activity = (ContactDetailsActivity) getActivity();
        contact = activity.getContact();

        makeCallHelper = activity.getMyICApplication().getMakeCallHelper();

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.contact_details_view, container, false);

        bindListView(root);

        header = (ContactDetailsHeader) root.findViewById(R.id.contactDetailsHeader);

        // With no contact, no listener is registered and the header and list stay unfilled.
        if (contact != null)
        {
            registerContactListener();
            fillContactDetailsView();
        }

        // 2 is the pager position at which ContactDetailsPagerAdapter creates this fragment.
        activity.onPageSelectedIfActive(2);

        return root;
    }

    @Override
    public void onDestroy()
    {
        if (contact != null)
        {
            // The listener is removed so that the contact stops posting rebuilds into a destroyed
            // fragment.
            contact.removeContactUpdateListener(contactListener);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        LoggerHolder.getLogger().verbose(TAG, ">onListItemClick");
        // The header is a separate view in the layout, not a list header, so the position indexes
        // adapter items directly.
        AbstractListActionItem model = (AbstractListActionItem) adapter.getItem(position);
        model.run();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        LoggerHolder.getLogger().verbose(TAG, ">onListItemLongClick");

        AbstractListActionItem model = (AbstractListActionItem) adapter.getItem(position);

        if (model == null)
        {
            return false;
        }

        // Only PhoneNumberItem and its subclasses, such as AssistantCallItem, react to a long
        // press. Returning false for any other row leaves the press unconsumed.
        if (!(model instanceof PhoneNumberItem))
        {
            return false;
        }

        AppServices c = MyIcContext.getConfiguration();
        // The long press is turned off when no GSM phone is available and the node is an OXO node.
        if ( !c.getGsmPhone().isPhoneAvailable() && c.getClientManagementConfig().isOxoNode())
        {
            return false;
        }

        selectedValue = model.getValue();
        makeCallHelper.beginCallTypeSelection(activity, selectedValue);
        // Returning true consumes the long press, so no click is delivered for it.
        return true;
    }
}
