/*
 * Supplies the pages of the contact details pager: position 0 is call history, 1 is a stage
 * fragment titled with the contact's full name, and 2 is the details list. Titles come from the
 * activity's string resources. getItem builds a new fragment only for positions 0 to 2 and returns
 * null for any other position. FragmentPagerAdapter calls getItem only for positions it does not
 * already hold, and pageCount sets how many positions it asks for.
 */
package com.lorrero.myicm.gui.activities.contactdetails;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.activities.ContactDetailsActivity;

public class ContactDetailsPagerAdapter extends FragmentPagerAdapter
{
    private ContactDetailsActivity activity;

    private IContact contact;

    private int pageCount;

    public ContactDetailsPagerAdapter(FragmentManager fm, ContactDetailsActivity activity, IContact contact, int pageCount)
    {
        super(fm);
        this.activity = activity;
        this.contact = contact;
        this.pageCount = pageCount;
    }

    // page count
    @Override
    public int getCount()
    {
        return pageCount;
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position)
    {
        if (position == 2)
        {
            return activity.getString(R.string.idcard_progress_dialog_title);
        }

        if (position == 0)
        {
            return activity.getString(R.string.calls_history_short);
        }

        if (position == 1)
        {
            // The unknown_name string is passed to getFullName together with the contact.
            return contact.getFullName(activity.getString(R.string.unknown_name));
        }

        return super.getPageTitle(position);
    }

    // page fragment
    @Override
    public Fragment getItem(int index)
    {
        Fragment f = null;

        if (index == 0)
        {
            f = new ContactHistoryFragment();
            return f;
        }
        if (index == 2)
        {
            f = new ContactDetailsFragment();
            return f;
        }

        if (index == 1)
        {
            f = new ContactStageFragment();
            return f;
        }

        // Only reached for positions above 2, where f is still null.
        return f;
    }

}
