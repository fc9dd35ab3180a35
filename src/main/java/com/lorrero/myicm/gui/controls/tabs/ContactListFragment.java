package com.lorrero.myicm.gui.controls.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.internal.action.IContactSettings;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.opentouch.searchtask.PostAndPredictivSearchMgr;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.privacy.BlacklistedFragment;
import com.lorrero.myicm.gui.activities.privacy.FollowersFragment;
import com.lorrero.myicm.gui.adapters.ContactItemAdapter;
import com.lorrero.myicm.gui.adapters.SearchResultsListAdapter;
import com.lorrero.myicm.gui.controls.FavoritesViewApi;
import com.lorrero.myicm.gui.controls.OTFavoritesView;
import com.lorrero.myicm.gui.controls.OxoFavoritesView;
import com.lorrero.myicm.gui.controls.SearchBandControl;
import com.lorrero.myicm.phone.MakeCallHelper;
import com.google.android.material.tabs.TabLayout;

/**
 * This fragment encapsulates the view for contact search, favorites and the privacy tabs.
 * Subclasses customize it through the protected variables below, which take effect in the
 * onCreate() method.
 */
public abstract class ContactListFragment extends AbstractTabFragment implements AdapterView.OnItemClickListener,
        TabLayout.OnTabSelectedListener {

    /**
     * Used both as the log tag and as the tag handed to the search manager in onCreate().
     */
    private static final String TAG = "AbstractSearchActivity";

    /**
     * Delay before setSearchTextLater() applies the text and focus, here 200 ms.
     */
    private static final int POST_DELAY_MS = 200;
    /**
     * These strings serve as the child fragment tags and as the values given to each tab. Contacts
     * has no fragment, so a lookup with it finds nothing.
     */
    private static final String TAB_CONTACTS = "contacts";
    private static final String TAB_FOLLOWERS = "followers";
    private static final String TAB_BLACKLIST = "blacklist";

    /** Use this listener to override the list item click behavior. */
    protected OTFavoritesView.ContactClickListener itemClickedListener = null;
    /** Use this click listener to override the contact call behavior. */
    protected ContactItemAdapter.ContactActionListener contactClickListener = null;
    /** The layout to inflate in the itemviews. */
    protected int itemLayoutId;
    protected int selectedTabIndex = 0;

    /** Passed to the favorites view when it is set up. */
    protected boolean favoritesSelectable = false;

    /**
     * This listener is used to override the "call" button in the search view.
     */
    protected View.OnClickListener callButtonAction = null;

    /** A helper allowing to perform outgoing calls. */
    protected MakeCallHelper makeCallHelper;
    /** The adapter for the search results list. */
    protected SearchResultsListAdapter adapter;

    /** The view presenting the list of favorites. */
    protected FavoritesViewApi favoritesView;

    /** The list presenting the search results. */
    private ListView searchResultsList;
    /** Whether the search only returns contacts with a number. */
    private boolean contactsWithNumberOnly;
    /** The composed search bar. */
    protected SearchBandControl searchBand;
    /** The privacy tab content frame. */
    protected View privacyContent;
    /** The tab layout, containing the 3 tabs: contacts, Followers and Blacklisted. */
    protected TabLayout tabLayout;

    /**
     * Created in onCreate(); setContactsWithNumberOnly() dereferences it, so that setter only
     * works from onCreate() onwards.
     */
    private PostAndPredictivSearchMgr searchMgr;

    /**
     * The last query passed to updateSearchResults(), null after a reset. It decides which list
     * keeps its scroll position and whether the no-result label may show.
     */
    private String searchText;

    /** A label displaying a no results message, displayed when the text entry for search returns no results. */
    private View noResultView;

    /**
     * Clears the application-wide results list, not just this fragment's adapter.
     */
    private void clearSearchResults() {
        LoggerHolder.getLogger().userAction("Search Activity; clear result");
        getApplication().getSearchResultsList().clear();
    }

    /** Launches the directory search for the given text. */
    private void startDirectorySearch(String queryText) {
        // A new action is created for every search; it picks up the current number-only filter
        // (setFilterContactsWithNumberOnly) and the search text (setFilterValue).
        final IContactSettings action = getActionManager().createContactSettings();
        action.setFilterContactsWithNumberOnly(contactsWithNumberOnly);
        action.setFilterValue(queryText);
        action.execute();
    }

    /** @return false if no data network is available, true once the search is launched. */
    private boolean doSearchIfDataNetworkAvailable(final String queryText) {
        LoggerHolder.getLogger().userAction("Search Activity; search with \"" + queryText + "\"");
        LoggerHolder.getLogger().debug(TAG, ">doSearchIfDataNetworkAvailable");

        // Without a data network only a toast is shown and the displayed results are left
        // untouched.
        if (!MyIcContext.getConfiguration().getDataNetworkMonitor().isAvailable()) {
            Toast.makeText(getActivity(), R.string.directory_search_error_no_datanetwork_available,
                    Toast.LENGTH_LONG).show();
            return false;
        } else {

            // Stop the predictive search
            searchMgr.cancelAsyncTask();

            // Show the current search results of the application
            updateSearchResults(getApplication().getSearchResultsList(), queryText);

            // clear the predictive cache list
            searchMgr.clearSearchResults();

            // Launch the directory search
            startDirectorySearch(queryText);
        }
        return true;
    }

    private void resetSearchBand() {
        // Clear the focus from the searchbar
        searchBand.hideKeyboard();
    }

    /** Sets up the search band. */
    private void setupSearchBand(ViewGroup root) {
        /* Handle the search band */
        noResultView = root.findViewById(R.id.noResultFound);
        searchBand = (SearchBandControl) root.findViewById(R.id.SearchBand);
        searchBand.setSearchListener(new SearchBandControl.SearchListener() {

            @Override
            public void onSearchTextChanged(String queryText, boolean programatically) {

                // Text set programmatically is not sent to the predictive search
                if (!programatically && !queryText.equals(searchText)) {
                    // Send this updated text to the predictive
                    searchMgr.onTextChanged(queryText);
                }

                // An empty text clears the search, otherwise the search results are shown
                if (StringUtils.isEmpty(queryText)) {
                    onSearchCleared();
                } else {
                    // Favorites and results share the same area and exactly one is visible.
                    // INVISIBLE keeps the layout size.
                    favoritesView.setVisibility(View.INVISIBLE);
                    searchResultsList.setVisibility(View.VISIBLE);
                    
                    refreshOptionsMenuIfActive();
                }
            }

            @Override
            public void onSearchCancelled() {
                getActionManager().createStopDirectorySearch().execute();
            }

            @Override
            public void onSearchCleared() {
                resetSearch();
            }

            /**
             * If there is a data network available, try to search in the directory,
             * otherwise display an appropriate error message.
             */
            @Override
            public boolean onDirectorySearch(String queryText) {
                LoggerHolder.getLogger().info(TAG, ">onSearch");
                return doSearchIfDataNetworkAvailable(queryText);
            }
        });

        // Only applied here, so subclasses must set callButtonAction before onCreateView().
        if (callButtonAction != null) {
            searchBand.setCallButtonAction(callButtonAction);
        }

        searchBand.requestFocus();
    }

    /** Sets up the tabs. It loads the tab definitions and its layout. */
    private void setupTabs(ViewGroup rootView) {
        privacyContent = rootView.findViewById(R.id.privacy_content);
        // Read once when the view is built; the follower count is not re-read afterwards.
        final int nbFollowers = getInfrastructure().getUser().getDashboard().getNewFollowers();

        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        final Fragment existingFollower = getChildFragmentManager().findFragmentByTag(TAB_FOLLOWERS);
        final Fragment existingBlacklist = getChildFragmentManager().findFragmentByTag(TAB_BLACKLIST);
        final Fragment followerFragment = existingFollower != null ? existingFollower
                : Fragment.instantiate(getContext(), FollowersFragment.class.getName());
        final Fragment blacklistFragment = existingBlacklist != null ? existingBlacklist
                : Fragment.instantiate(getContext(), BlacklistedFragment.class.getName());
        // Both privacy fragments share the privacy_content container and are told apart only by
        // their tags.
        if (followerFragment != null) {
            if (existingFollower == null) {
                transaction.add(R.id.privacy_content, followerFragment, TAB_FOLLOWERS);
            }
            if (nbFollowers <= 0) {
                transaction.hide(followerFragment);
            }
        }
        if (blacklistFragment != null) {
            if (existingBlacklist == null) {
                transaction.add(R.id.privacy_content, blacklistFragment, TAB_BLACKLIST);
            }
            transaction.hide(blacklistFragment);
        }
        transaction.commit();

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_indicator);
        tabLayout.setOnTabSelectedListener(this);
        // Tab order is fixed: contacts at 0, followers at 1, blacklist at 2. getTabAt(1) and the
        // position checks in onPrepareOptionsMenu() rely on it.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.contact_tab_bar)
                .setTag(TAB_CONTACTS));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.followers)
                .setTag(TAB_FOLLOWERS));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.blacklisted)
                .setTag(TAB_BLACKLIST));
        tabLayout.setTabTextColors(getResources().getColor(R.color.wall_past),
                getResources().getColor(R.color.tab_content_background));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tab_content_background));

        if (nbFollowers > 0) {
            final TabLayout.Tab tabCounters = tabLayout.getTabAt(1);
            tabCounters.select();
        }
    }

    /**
     * getActivity() is null when detached, which can happen when a broadcast or search result
     * arrives late.
     */
    private void refreshOptionsMenuIfActive() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    private void onSearchError() {
        LoggerHolder.getLogger().info(TAG, ">onSearchError");
        showDialog(DIALOG_ID_27);
    }

    private void onSearchErrorNoDataAvailable() {
        LoggerHolder.getLogger().info(TAG, ">onSearchErrorNoDataAvailable");
        showDialog(DIALOG_ID_28);
    }

    /**
     * Refresh the search views taking into account the directory served result
     */
    private void onSearchResultsUpdated() {
        // An empty directory result shows the no-result label. Otherwise the search manager is
        // switched to post-filter the directory results.
        boolean noResult = adapter.getContactList().size() == 0;
        setNoResultVisible(noResult);
        if (!noResult) {
            // Signal to the predictive mode of the adapter that it should get to filter mode
            searchMgr.setPostFilterMode(adapter.getContactList());
        }

        // Runs on success and on both failure broadcasts, so the band always leaves its searching
        // state.
        searchBand.setSearchIsFinished();
        refreshOptionsMenuIfActive();
    }

    /**
     * A null text keeps the current band text. The keyboard appears only if the band ends up
     * non-empty.
     */
    private void setSearchTextLater(final String text) {
        // Set the search text after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (text != null) {
                    searchBand.setText(text);
                }
                searchBand.requestFocus();
                // Bring up the keyboard when there is a search text
                if (!StringUtils.isEmpty(searchBand.getText())) {
                    searchBand.showKeyboard();
                }
            }
        }, POST_DELAY_MS);
    }

    private void restoreListScroll() {
        if (searchText != null && searchText.length() > 0) {
            restoreListPosition(searchResultsList);
        } else {
            restoreListPosition(favoritesView.getListView());
        }
    }

    /**
     * On the first onCreateView() favoritesView is still null, so nothing is saved and the
     * position stays at 0/0.
     */
    private void saveListScroll() {
        if (searchText != null && searchText.length() > 0) {
            saveListPosition(searchResultsList);
        } else if (favoritesView != null) {
            saveListPosition(favoritesView.getListView());
        }
    }

    /**
     * Each failure refreshes the views before its dialog, so the band and menu reflect the end of
     * the search.
     */
    private void registerSearchReceivers() {
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LoggerHolder.getLogger().debug(TAG, "Intent; ACTION_DIRECTORY_SEARCH_FAILED_NO_DATANETWORK_AVAILABLE");
                onSearchResultsUpdated();
                onSearchErrorNoDataAvailable();
            }
        }, new IntentFilter("act_myic2_directory_search_failed_no_datanetwork_available"));

        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LoggerHolder.getLogger().debug(TAG, "Intent; ACTION_DIRECTORY_SEARCH_FAILED_ON_ERROR");
                onSearchResultsUpdated();
                onSearchError();
            }
        }, new IntentFilter("act_myic2_directory_search_failed"));

        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LoggerHolder.getLogger().debug(TAG, "Intent; ACTION_DIRECTORY_SEARCH_FINISHED");
                onSearchResultsUpdated();
            }
        }, new IntentFilter("act_myic2_directory_search_finished"));
    }

    /**
     * Order: the shared results are cleared, the manager goes back to predictive mode, pending
     * tasks are cancelled, then an empty list with a null query is shown. The null query sets
     * searchText to null and hides the no-result label.
     */
    private void resetSearch() {

        clearSearchResults();

        // Get out of postfilter mode
        searchMgr.setPredictiveMode();
        // Cancel any pending searches
        searchMgr.cancelAsyncTask();

        // Update the list without search results
        updateSearchResults(new ArrayItemList<IContact>(), null);

        favoritesView.setVisibility(View.VISIBLE);
        searchResultsList.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void registerDialogBuilders() {
        LoggerHolder.getLogger().verbose(TAG, ">registerDialogBuilders");
        // 27 is the generic directory error, 28 the no-network error raised by the failure
        // broadcast.
        registerDialogBuilder(DIALOG_ID_27, new MyICDialogBuilder(
                R.string.directory_progress_dialog_title,
                R.string.directory_search_error));
        registerDialogBuilder(DIALOG_ID_28, new MyICDialogBuilder(
                R.string.directory_progress_dialog_title,
                R.string.directory_search_error_no_datanetwork_available));
    }

    @Override
    protected void registerReceivers() {
        registerSearchReceivers();

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The search band may not be initialized yet
                if (searchBand != null) {
                    setSearchTextLater(searchBand.getText());
                }
            }
        }, new IntentFilter("act_myic2_tab_contact_activated"));

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Re-reads the user's collaboration setting on each broadcast. When it is off the
                // whole tab bar is hidden, leaving the contacts content.
                if (getInfrastructure().getUser().isCollaborationEnabled()) {
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.getTabAt(0).select();
                    tabLayout.setVisibility(View.GONE);
                }
            }
        }, new IntentFilter("act_collaboration_enabled_changed"));
    }

    /**
     * Forwards the activity result to the favorites view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        favoritesView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Instantiates members.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after AbstractTabFragment.onCreate() has set activity and registered the receivers.
        makeCallHelper = getApplication().getMakeCallHelper();

        // Reads contactClickListener and itemLayoutId, so subclasses must set them before calling
        // super.onCreate().
        adapter = new SearchResultsListAdapter(getActivity(), contactClickListener, itemLayoutId);

        searchMgr = new PostAndPredictivSearchMgr(this, TAG);

        // By default contacts without a number are not filtered out
        setContactsWithNumberOnly(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.tab_contact_activity, container, false);

        // Called before the fields below are reassigned, so on view re-creation it captures the
        // previous views' scroll position.
        saveListScroll();

        searchResultsList = (ListView) root.findViewById(R.id.searchResultsList);
        searchResultsList.setOnItemClickListener(this);
        searchResultsList.setAdapter(adapter);

        // OXO mode selects a different favorites view; both are used only through
        // FavoritesViewApi.
        if (MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
            favoritesView = (OxoFavoritesView) root.findViewById(R.id.oxoFavoritesList);
        } else {
            favoritesView = (OTFavoritesView) root.findViewById(R.id.favoritesList);
        }
        favoritesView.setup(activity, itemLayoutId, favoritesSelectable);
        if (itemClickedListener != null) {
            favoritesView.setItemClickedListener(itemClickedListener);
        }

        restoreListScroll();

        setupSearchBand(root);
        setupTabs(root);

        // The adapter outlives the view, so existing results are reapplied to the fresh label,
        // band and menu.
        onSearchResultsUpdated();

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.unregisterListener();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        favoritesView.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LoggerHolder.getLogger().verbose(TAG, ">onMenuItemSelected");

        // The selected tab's child fragment gets the item first. The contacts tab has no fragment
        // and falls through.
        if (tabLayout != null) {
            final Fragment tabFragment = getChildFragmentManager().findFragmentByTag(
                    (String)tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag());
            if (tabFragment != null) {
                if (tabFragment.onOptionsItemSelected(item)) {
                    return true;
                }
            }
        }

        // Handle item selection
        if (item.getItemId() == R.id.clearSearchResults) {
            searchBand.clearSearchText();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        favoritesView.show();

        resetSearchBand();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        LoggerHolder.getLogger().verbose(TAG, ">onPrepareOptionsMenu");

        if (tabLayout != null) {
            final Fragment tabFragment = getChildFragmentManager().findFragmentByTag(
                    (String)tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag());
            if (tabFragment != null) {
                tabFragment.onPrepareOptionsMenu(menu);
            }
        }

        MenuItem clearsearchItem = menu.findItem(R.id.clearSearchResults);
        // The clear item shows only with results present and the contacts tab (index 0) selected.
        if (adapter.getContactList().size() == 0 || tabLayout.getSelectedTabPosition() != 0) {
            clearsearchItem.setVisible(false);
        } else {
            clearsearchItem.setVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        favoritesView.hide();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    /**
     * The privacy frame is hidden for the contacts tab and shown for the other two. The menu is
     * rebuilt because its content depends on the selected tab.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        final Fragment fragment = getChildFragmentManager().findFragmentByTag((String)tab.getTag());
        if (fragment != null) {
            transaction.show(fragment);
        }
        transaction.commit();
        if (TAB_CONTACTS.equals(tab.getTag())) {
            privacyContent.setVisibility(View.GONE);
        } else {
            privacyContent.setVisibility(View.VISIBLE);
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        final Fragment fragment = getChildFragmentManager().findFragmentByTag((String)tab.getTag());
        if (fragment != null) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }

    public void setNoResultVisible(boolean noResult) {
        // Requires at least two characters: zero results for "a" shows nothing, for "ab" shows the
        // label. A null query never shows it.
        boolean visible = noResult && searchText != null && searchText.length() > 1;
        noResultView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected String getSearchBandText() {
        return searchBand.getText();
    }

    /** Updates the search results list and the no result label. */
    public void updateSearchResults(ItemList<IContact> updatedList, String queryText) {
        // Stored first; setNoResultVisible() below reads it.
        this.searchText = queryText;

        // refresh the list & query
        adapter.setSearchQuery(queryText);
        adapter.setSearchResults(updatedList);

        setNoResultVisible(updatedList.getCount() == 0);

        refreshOptionsMenuIfActive();
    }

    /**
     * Restrict the search to contacts with a number or not.
     * 
     * @param enable whether only contacts with a number are searched.
     */
    public void setContactsWithNumberOnly(boolean enable) {
        // Kept for the directory action (read at search time) and forwarded to the predictive
        // manager.
        this.contactsWithNumberOnly = enable;
        searchMgr.setFilterContactsWithNumberOnly(enable);
    }
}
