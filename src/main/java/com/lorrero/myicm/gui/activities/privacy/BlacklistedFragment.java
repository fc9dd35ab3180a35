/*
 * Fragment that shows the infrastructure's favorite-contacts list in a pull-to-refresh ListView
 * through BlacklistedListAdapter, and opens ContactDetailsActivity when a row is tapped.
 * onCreateView builds the list first and then registers two dialogs with the host activity under
 * fixed ids; the row-action callback and the refresh callback later show those dialogs by id. A
 * row action passes the contact to the privacy service's loadPrivacy. A pull gesture, or an empty
 * list on resume, calls loadBlacklist, which passes a listener to the privacy service's
 * removeListener and stops the spinner in both of its callbacks.
 */
package com.lorrero.myicm.gui.activities.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.privacy.PrivacyService;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;
import com.lorrero.myicm.gui.activities.ContactDetailsActivity;
import com.lorrero.myicm.gui.adapters.ContactItemAdapter;
import com.lorrero.myicm.gui.controls.OTCSwipeRefreshLayout;

import app.logging.LoggerHolder;

public class BlacklistedFragment extends Fragment implements AdapterView.OnItemClickListener {
    protected static final String TAG = "BlacklistedFragment";

    private BlacklistedListAdapter adapter;

    private AbstractMyICActivity hostActivity;
    private OTCSwipeRefreshLayout refreshLayout;
    /**
     * Created along with the fragment, so it posts to the looper of the thread that built the
     * fragment; loadBlacklist's callbacks go through it before touching any view.
     */
    private Handler handler = new Handler();

    /**
     * Keys passed both to registerDialog and to showRegisteredDialog, so a dialog can be shown
     * only after registerDialogs has run for its id.
     */
    private static final int BLACKLIST_REQUEST_DIALOG = 439;
    private static final int REMOVE_BLACKLIST_DIALOG = 519;

    private void setupList(ViewGroup view) {
        ListView list = (ListView) view.findViewById(R.id.pull_to_refresh_listview_blacklisted);

        // When the adapter has no rows, the ListView hides itself and shows this view instead.
        View emptyView = view.findViewById(android.R.id.empty);
        list.setEmptyView(emptyView);

        // Gives the anonymous listeners below a plain reference back to this fragment.
        final BlacklistedFragment that = this;
        adapter = new BlacklistedListAdapter((AppCompatActivity) getActivity(),
                    new ContactItemAdapter.ContactActionListener() {
                        @Override
                        public void onContactAction(final IContact contact) {
                            // Without a privacy service the row action does nothing, and the user
                            // gets no feedback.
                            PrivacyService privacyService = MyIcContext.getInfrastructure()
                                .getPrivacy();
                            if (privacyService == null) {
                                return;
                            }
                            // In onChanged, showing REMOVE_BLACKLIST_DIALOG is handed to the
                            // host's runOnUiThreadIfAlive rather than touching the UI directly;
                            // onError only logs.
                            privacyService.loadPrivacy(contact, new PrivacyService.PrivacyListener() {
                                @Override
                                public void onChanged() {
                                    LoggerHolder.getLogger().error(TAG, "Remove from blacklist FAILURE");
                                    hostActivity.runOnUiThreadIfAlive(new Runnable() {
                                        @Override
                                        public void run() {
                                            that.showRemoveDialog();
                                        }
                                    });
                                }

                                @Override
                                public void onError() {
                                    LoggerHolder.getLogger().info(TAG, "Remove from blacklist SUCCESS");
                                }
                            });
                        }
                    });
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        refreshLayout = (OTCSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setScrollableView(list);
        // Set the color for the rotating arrow.
        refreshLayout.setColorSchemeResources(R.color.otc_color);
        // A pull gesture starts loadBlacklist; the spinner it shows is turned off by either
        // loadBlacklist callback, or right away when there is no privacy service.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                that.loadBlacklist();
            }
        });
    }

    private void showContactDetails(IContact contact) {
        if (contact == null) {
            return;
        }
        LoggerHolder.getLogger().verbose(TAG, "> displayContactDetails");

        // The contact object is not put in the Intent; it goes to the static
        // ContactDetailsActivity.putContact, and the Intent carries only its hashCode under
        // "contactHashCode".
        Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
        ContactDetailsActivity.putContact(contact);
        intent.putExtra("contactHashCode", contact.hashCode());
        getActivity().startActivity(intent);
    }

    private void showRemoveDialog() {
        hostActivity.showRegisteredDialog(REMOVE_BLACKLIST_DIALOG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be an AbstractMyICActivity, or a ClassCastException is
        // thrown here. The field must be set before setupList and registerDialogs, because both
        // use it.
        hostActivity = (AbstractMyICActivity) getActivity();

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.blacklisted_fragment, container, false);

        setupList(view);
        // Runs on every view creation, so both dialog ids are registered before any callback wired
        // by setupList can ask for them.
        registerDialogs();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Detaches the adapter from the shared favorite-contacts list, so the list stops
            // notifying an adapter whose fragment is destroyed.
            adapter.unregisterListener();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // Looks the row up through the adapter field, not the AdapterView parameter of the same
        // name. The cast relies on BlacklistedListAdapter holding IContact items.
        showContactDetails((IContact) this.adapter.getItem(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Makes the rows rebind from the adapter's current snapshot when the fragment returns
            // to the foreground.
            adapter.notifyDataSetChanged();
        }

        // Only an empty favorite-contacts list triggers an automatic load, with the spinner shown
        // first; a non-empty list is not fetched again until the user pulls.
        if (MyIcContext.getInfrastructure().getFavoriteContacts().isEmpty()) {
            // first attempt to load contact list
            refreshLayout.setRefreshing(true);
            this.loadBlacklist();
        }
    }

    private void registerDialogs() {
        hostActivity.registerDialog(BLACKLIST_REQUEST_DIALOG, new MyICDialogBuilder(R.string.blacklist_request_dialog_title,R.string.blacklist_request_error));
        hostActivity.registerDialog(REMOVE_BLACKLIST_DIALOG, new MyICDialogBuilder(R.string.remove_from_blacklist,R.string.remove_from_blacklist_error));
    }

    private void loadBlacklist() {
        PrivacyService privacyService = MyIcContext.getInfrastructure().getPrivacy();
        if (privacyService == null) {
            refreshLayout.setRefreshing(false);
            return;
        }

        // The listener passed to removeListener handles both outcomes on the handler's thread.
        // onChanged stops the spinner and shows BLACKLIST_REQUEST_DIALOG; onError only stops the
        // spinner.
        privacyService.removeListener(new PrivacyService.PrivacyListener() {
            @Override
            public void onChanged() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips all view work when the fragment is detached or its activity is
                        // finishing, because the posted Runnable can run after the user has left.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        hostActivity.showRegisteredDialog(BLACKLIST_REQUEST_DIALOG);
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
