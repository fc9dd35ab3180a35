/*
 * Lists, in a fixed order, the contact-detail rows for which the user has values, and lets each
 * row item build its own view. Availability is checked once in the constructor, so a value that
 * appears or becomes empty later is not reflected until a new adapter is made.
 */
package com.lorrero.myicm.gui.adapters.reachability;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.user.IUser;

import java.util.LinkedList;
import java.util.List;

public class UserInformationAdapter extends BaseAdapter {
    protected final static String TAG = "UserInformationGroup";
    private Context context;
    private List<ContactInfoItem> items;

    private IUser user;

    public UserInformationAdapter(Context context, IUser user) {
        LoggerHolder.getLogger().userAction("Creating UserInformation Group");
        this.context = context;
        this.user = user;

        // Insertion order is display order; skipped items leave no gap, so the positions of later
        // items shift up.
        items = new LinkedList<ContactInfoItem>();
        addItem(new PhoneItem(), user);
        addItem(new BusinessMobileItem(), user);
        addItem(new ImItem(), user);
        addItem(new ColleaguePhoneItem(), user);
        addItem(new EmailItem(), user);
        addItem(new HomePhoneNumberAdapter(), user);
        addItem(new MobilePhoneNumberAdapter(), user);
    }

    // Only items with a value for this user are listed
    private void addItem(ContactInfoItem item, IUser user) {
        if (item.isAvailable(user)) items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, because createView always inflates a new row.
        return items.get(position).createView(context, user, parent);
    }
}
