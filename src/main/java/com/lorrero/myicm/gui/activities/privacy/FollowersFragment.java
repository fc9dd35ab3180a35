/*
 * Fragment that shows the infrastructure's privacy entries in an ExpandableListView grouped by
 * FollowersListAdapter, opens ContactDetailsActivity for a tapped child, and offers a blackListAll
 * menu item built from the new-follower group. Row actions and that menu item send contact lists
 * to the privacy service's loadPrivacyFor. A pull gesture or an empty list on resume passes a
 * listener to addListener, and every pause passes one to clearListeners. These callbacks show
 * dialogs that registerDialogs must already have registered. A change listener on the entries
 * invalidates the menu, which makes onPrepareOptionsMenu recompute the selectable contacts.
 */
package com.lorrero.myicm.gui.activities.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.list.DataChangeListener;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.privacy.ContactPrivacy;
import com.lorrero.ics_frk.proxy.privacy.PrivacyService;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;
import com.lorrero.myicm.gui.activities.ContactDetailsActivity;
import com.lorrero.myicm.gui.adapters.ContactItemAdapter;
import com.lorrero.myicm.gui.controls.OTCSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.logging.LoggerHolder;

public class FollowersFragment extends Fragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {
    protected static final String TAG = "FollowersFragment";

    private FollowersListAdapter adapter;

    private AbstractMyICActivity hostActivity;
    private OTCSwipeRefreshLayout refreshLayout;
    private Handler handler = new Handler();

    private static final int FOLLOWERS_REQUEST_DIALOG = 438;
    private static final int ADD_BLACKLIST_DIALOG = 520;
    private static final int ACKNOWLEDGE_DIALOG = 521;

    /**
     * The same privacy-entries list the adapter reads; it is kept here only so that dataListener
     * can be removed in onDestroy.
     */
    private ItemList<ContactPrivacy> followerList;
    /**
     * Filled by onPrepareOptionsMenu and read when blackListAll is chosen. The list is passed as
     * is, not copied, so the next menu preparation clears the very list that addToBlacklist
     * received.
     */
    private ArrayList<IContact> selectableContacts = new ArrayList<>();

    /**
     * Runs on the handler's thread and only while the fragment is attached. Invalidating the
     * options menu leads to onPrepareOptionsMenu, so the blackListAll visibility follows changes
     * to the entries.
     */
    private DataChangeListener dataListener = new DataChangeListener() {
        @Override
        public void dataChanged() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }
                }
            });
        }
    };

    /**
     * Does nothing when there is no privacy service. Otherwise onChanged shows
     * ADD_BLACKLIST_DIALOG through runOnUiThreadIfAlive, and onError only logs.
     */
    private void addToBlacklist(final List<IContact> contacts) {
        PrivacyService privacyService = MyIcContext.getInfrastructure().getPrivacy();
        if (privacyService == null) {
            return;
        }
        privacyService.loadPrivacyFor(contacts, new PrivacyService.PrivacyListener() {
            @Override
            public void onChanged() {
                LoggerHolder.getLogger().error(TAG, "Add to blacklist FAILURE");
                hostActivity.runOnUiThreadIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        showAddToBlacklistDialog();
                    }
                });
            }

            @Override
            public void onError() {
                LoggerHolder.getLogger().info(TAG, "Add to blacklist SUCCESS");
            }
        });
    }

    private void setupList(ViewGroup view) {
        ExpandableListView list = (ExpandableListView) view.findViewById(R.id.pull_to_refresh_listview_followers);

        View emptyView = view.findViewById(android.R.id.empty);
        list.setEmptyView(emptyView);

        final FollowersFragment that = this;
        adapter = new FollowersListAdapter((AppCompatActivity) getActivity(),
                new ContactItemAdapter.ContactActionListener() {
                    @Override
                    public void onContactAction(final IContact contact) {
                        // Wraps the single acted-on contact in a new list, so single-row actions
                        // and the menu's bulk action share the same addToBlacklist path.
                        List<IContact> contacts = new ArrayList<>();
                        contacts.add(contact);
                        that.addToBlacklist(contacts);
                    }
                });

        list.setAdapter(adapter);
        list.setOnChildClickListener(this);
        list.setOnGroupClickListener(this);

        refreshLayout = (OTCSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setScrollableView(list);
        // Set the color for the rotating arrow.
        refreshLayout.setColorSchemeResources(R.color.otc_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                that.loadFollowers();
            }
        });
    }

    private void showAcknowledgeDialog() {
        hostActivity.showRegisteredDialog(ACKNOWLEDGE_DIALOG);
    }

    private void showAddToBlacklistDialog() {
        hostActivity.showRegisteredDialog(ADD_BLACKLIST_DIALOG);
    }

    private void showContactDetails(IContact contact) {
        if (contact == null) {
            return;
        }
        LoggerHolder.getLogger().verbose(TAG, "> displayContactDetails");

        Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
        // Only the contact's hashCode goes in the Intent; the object itself is handed over through
        // the static putContact.
        ContactDetailsActivity.putContact(contact);
        intent.putExtra("contactHashCode", contact.hashCode());
        getActivity().startActivity(intent);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // The cast relies on the adapter's children being ContactPrivacy entries. Details open for
        // the wrapped contact, and returning true marks the click as handled.
        ContactPrivacy followerPrivacy = (ContactPrivacy) adapter.getChild(groupPosition, childPosition);
        showContactDetails(followerPrivacy.getContact());
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Consuming every group click keeps the ExpandableListView from collapsing or expanding
        // groups, so headers behave as fixed separators.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires an AbstractMyICActivity host, and must run before setupList and
        // registerDialogs, which both use it.
        hostActivity = (AbstractMyICActivity) getActivity();

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.followers_fragment, container, false);

        setupList(view);
        registerDialogs();

        // The same list the adapter listens to: this listener only refreshes the menu, while the
        // adapter's own listener refreshes the rows. onDestroy removes both.
        followerList = MyIcContext.getInfrastructure().getPrivacyEntries();
        followerList.addListener(dataListener);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (followerList != null && dataListener != null) {
            followerList.removeListener(dataListener);
        }
        if (adapter != null) {
            adapter.unregisterListener();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.blackListAll) {
            // Passes the list built by the last onPrepareOptionsMenu; if the menu was never
            // prepared, loadPrivacyFor receives an empty list.
            addToBlacklist(selectableContacts);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, not only when the user leaves for good. With a privacy service
        // present, the listener given to clearListeners shows ACKNOWLEDGE_DIALOG on onChanged and
        // only logs on onError.
        PrivacyService privacyService = MyIcContext.getInfrastructure().getPrivacy();
        if (privacyService == null) {
            return;
        }

        privacyService.clearListeners(new PrivacyService.PrivacyListener() {
            @Override
            public void onChanged() {
                LoggerHolder.getLogger().error(TAG, "Acknowledge followers FAILURE");
                hostActivity.runOnUiThreadIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        showAcknowledgeDialog();
                    }
                });
            }

            @Override
            public void onError() {
                LoggerHolder.getLogger().info(TAG, "Acknowledge followers SUCCESS");
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem blackListMenuItem = menu.findItem(R.id.blackListAll);
        if (adapter != null && blackListMenuItem != null) {
            // Null when the adapter has no new-follower group; in that case selectableContacts and
            // the item's visibility keep their previous values.
            List<ContactPrivacy> newFollowers = adapter.getNewFollowers();
            if (newFollowers != null) {
                selectableContacts.clear();
                for (ContactPrivacy contactPrivacy : newFollowers) {
                    // A new follower counts only if a privacy service exists and isAllowed returns
                    // false for its contact. Example: three new followers with isAllowed true,
                    // false, false give two selectable contacts and a visible item; if all three
                    // return true, the list is empty and the item is hidden.
                    PrivacyService privacyService = MyIcContext.getInfrastructure().getPrivacy();
                    if (privacyService != null && !privacyService.isAllowed(contactPrivacy.getContact())) {
                        selectableContacts.add(contactPrivacy.getContact());
                    }
                }
                blackListMenuItem.setVisible(!selectableContacts.isEmpty());
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Checks the privacy entries, not the adapter. An empty list shows the spinner and starts
        // loadFollowers; a non-empty one is not fetched again until a pull.
        if (MyIcContext.getInfrastructure().getPrivacyEntries().isEmpty()) {
            // first attempt to load contact list
            refreshLayout.setRefreshing(true);
            this.loadFollowers();
        }
    }

    private void registerDialogs() {
        // Each id must be registered here before its show method can display it; all three ids
        // come from this fragment's constants.
        hostActivity.registerDialog(FOLLOWERS_REQUEST_DIALOG, new MyICDialogBuilder(R.string.followers_request_dialog_title,R.string.followers_request_error));
        hostActivity.registerDialog(ADD_BLACKLIST_DIALOG, new MyICDialogBuilder(R.string.add_to_blacklist,R.string.add_to_blacklist_error));
        hostActivity.registerDialog(ACKNOWLEDGE_DIALOG, new MyICDialogBuilder(R.string.new_followers,R.string.acknowledge_follower_error));
    }

    /**
     * Without a privacy service the spinner stops at once. Otherwise the listener passed to
     * addListener stops the spinner on the handler's thread in both callbacks, and onChanged also
     * shows FOLLOWERS_REQUEST_DIALOG.
     */
    private void loadFollowers() {
        PrivacyService privacyService = MyIcContext.getInfrastructure().getPrivacy();
        if (privacyService == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        privacyService.addListener(new PrivacyService.PrivacyListener() {
            @Override
            public void onChanged() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips view work when the fragment is detached or its activity is
                        // finishing, because the posted Runnable may run after the user has left.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        hostActivity.showRegisteredDialog(FOLLOWERS_REQUEST_DIALOG);
                    }
                });
            }

            @Override
            public void onError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });

    }
}
