/*
 * List adapter over the infrastructure's favorite contacts: one row per IContact, inflated from
 * listitem_contact_control and filled by an AcceptContactAdapter that carries the caller's action
 * listener. It takes a snapshot of the list when constructed and registers a change listener that
 * posts a fresh snapshot plus notifyDataSetChanged to its handler. The owner must call
 * unregisterListener when done, otherwise the shared list keeps a reference to this adapter.
 */
package com.lorrero.myicm.gui.activities.privacy;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.list.DataChangeListener;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.adapters.AcceptContactAdapter;
import com.lorrero.myicm.gui.adapters.ContactItemAdapter;

import java.util.List;

import app.logging.LoggerHolder;

public class BlacklistedListAdapter extends BaseAdapter {
    protected static final String TAG = "BlackListedListAdapter";
    private LayoutInflater inflater;
    private List<IContact> contacts;
    private AcceptContactAdapter rowBinder;
    private final ItemList<IContact> contactList;
    /**
     * Bound to the constructing thread's looper, so contacts is replaced only on that thread,
     * whichever thread calls dataChanged.
     */
    private Handler handler;

    private DataChangeListener dataListener = new DataChangeListener() {
        @Override
        public void dataChanged() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Replaces the whole snapshot instead of editing it, then redraws; getCount,
                    // getItem and getView all read only this field.
                    contacts = contactList.getItems();
                    BlacklistedListAdapter.this.notifyDataSetChanged();
                }
            });

        }
    };

    /**
     * Creates a new instance of this class
     * 
     * @param hostActivity The activity where the component is to be placed
     */
    BlacklistedListAdapter(final AppCompatActivity hostActivity, ContactItemAdapter.ContactActionListener listener) {
        LoggerHolder.getLogger().verbose(TAG, ">" + "BlackListedListAdapter");

        handler = new Handler();
        inflater = (LayoutInflater) hostActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rowBinder = new AcceptContactAdapter(hostActivity, listener, null);
        contactList = MyIcContext.getInfrastructure().getFavoriteContacts();

        // The initial snapshot lets getCount work before the first change notification; getCount
        // calls size() on it, so it must not be null.
        contacts = contactList.getItems();

        contactList.addListener(dataListener);
    }

    private View createItemView(ViewGroup parent) {
        return inflater.inflate(R.layout.listitem_contact_control, parent, false);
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
        // Ids are plain positions and hasStableIds returns false, so the ListView does not track
        // rows across data changes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so bindView has to overwrite everything the previous
        // contact left in it.
        View row = convertView;
        if (row == null) {
            row = createItemView(parent);
        }
        IContact contact = contacts.get(position);
        rowBinder.bindView(row, contact);
        return row;
    }

    public void unregisterListener() {
        if (contactList != null && dataListener != null) {
            contactList.removeListener(dataListener);
        }
    }

}
