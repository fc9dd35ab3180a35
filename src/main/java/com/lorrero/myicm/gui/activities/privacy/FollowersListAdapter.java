/*
 * Expandable list adapter that splits the infrastructure's privacy entries into at most two groups
 * keyed by string resource ids: entries whose presence is not visible go under new_followers, and
 * the rest go under followers. Headers are inflated from the call-log separator layout, and
 * children are bound by a PrivacyContactListAdapter that carries the caller's action listener. A
 * change listener on the shared list posts a fresh snapshot, a regroup and notifyDataSetChanged to
 * the handler. The owner calls unregisterListener to detach it.
 */
package com.lorrero.myicm.gui.activities.privacy;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.list.DataChangeListener;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.privacy.ContactPrivacy;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.adapters.ContactItemAdapter;
import com.lorrero.myicm.gui.adapters.PrivacyContactListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.logging.LoggerHolder;

public class FollowersListAdapter extends BaseExpandableListAdapter {
    protected static final String TAG = "FollowersListAdapter";

    /**
     * Insertion order is kept, and every position lookup turns the key set into an array, so
     * new_followers is group 0 whenever it exists. Only non-empty lists are ever put, so each
     * stored group has at least one child.
     */
    private Map<Integer, List<ContactPrivacy>> groups = new LinkedHashMap<>();
    private LayoutInflater inflater;
    private List<ContactPrivacy> contacts;
    private PrivacyContactListAdapter childAdapter;
    private final ItemList<ContactPrivacy> contactList;
    private Handler handler;
    private AppCompatActivity activity;

    private DataChangeListener dataListener = new DataChangeListener() {
        @Override
        public void dataChanged() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    contacts = contactList.getItems();
                    // Regrouping must come after the new snapshot and before the notify; otherwise
                    // the view would read groups built from the old contacts.
                    buildGroups();
                    FollowersListAdapter.this.notifyDataSetChanged();
                }
            });

        }
    };

    /**
     * Creates a new instance of this class
     *
     * @param hostActivity The activity where the component is to be placed
     */
    FollowersListAdapter(final AppCompatActivity hostActivity, ContactItemAdapter.ContactActionListener listener) {
        LoggerHolder.getLogger().verbose(TAG, ">" + "FollowersListAdapter");

        activity = hostActivity;
        handler = new Handler();
        inflater = (LayoutInflater) hostActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        childAdapter = new PrivacyContactListAdapter(hostActivity, listener);
        contactList = MyIcContext.getInfrastructure().getPrivacyEntries();
        contacts = contactList.getItems();
        // Groups are built before the listener is added, so the adapter already has groups for its
        // first layout.
        buildGroups();

        contactList.addListener(dataListener);
    }

    private View createSeparatorView(ViewGroup parent) {
        return inflater.inflate(R.layout.listitem_calllog_separator_control, parent, false);
    }

    private void bindGroupHeader(View row, int groupPosition) {
        TextView text = (TextView) row.findViewById(R.id.separatorTextView);
        if (text == null) {
            return;
        }

        // The group object is the string resource id itself; its text, upper-cased in the device
        // locale, becomes the header.
        Integer title = (Integer) getGroup(groupPosition);
        text.setText(activity.getString(title).toUpperCase(Locale.getDefault()));
        text.setTextColor(activity.getResources().getColor(R.color.white));
        row.setBackgroundResource(R.color.wall_past);
    }

    /**
     * Example: entries A (visible), B (not visible) and C (visible) give new_followers [B] and
     * followers [A, C], so B is group 0 child 0 and C is group 1 child 1. If every entry is
     * visible, only followers exists and it becomes group 0.
     */
    private void buildGroups() {
        List<ContactPrivacy> newFollowers = new ArrayList<>();
        List<ContactPrivacy> followers = new ArrayList<>();

        for (ContactPrivacy contactPrivacy : contacts) {
            if (contactPrivacy.isPresenceVisible()) {
                followers.add(contactPrivacy);
            } else {
                newFollowers.add(contactPrivacy);
            }
        }

        // Cleared and refilled in place, so the order of the put calls below fixes the group
        // order.
        groups.clear();
        if (!newFollowers.isEmpty()) {
            groups.put(R.string.new_followers, newFollowers);
        }
        if (!followers.isEmpty()) {
            groups.put(R.string.followers, followers);
        }
    }

    private View createChildView(ViewGroup parent) {
        return inflater.inflate(R.layout.listitem_contact_control, parent, false);
    }

    public List<ContactPrivacy> getNewFollowers() {
        // Returns the list stored in groups itself, or null when every entry has visible presence.
        return groups.get(R.string.new_followers);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Maps the position to a key through insertion order; a position beyond the group count
        // throws from the array index.
        Integer[] keys = groups.keySet().toArray(new Integer[0]);
        return groups.get(keys[groupPosition]).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group and hasStableIds returns false, so children are not
        // tracked across regrouping.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = createChildView(parent);
        }
        ContactPrivacy contactPrivacy = (ContactPrivacy) getChild(groupPosition, childPosition);
        childAdapter.bindPrivacyView(row, contactPrivacy);
        return row;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Integer[] keys = groups.keySet().toArray(new Integer[0]);
        return groups.get(keys[groupPosition]).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.keySet().toArray(new Integer[0])[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groups.keySet().toArray(new Integer[0]).length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = createSeparatorView(parent);
        }
        bindGroupHeader(row, groupPosition);
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return row;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void unregisterListener() {
        if (contactList != null && dataListener != null) {
            contactList.removeListener(dataListener);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child clicks to the fragment's
        // OnChildClickListener.
        return true;
    }

}
