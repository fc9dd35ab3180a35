/*
 * Runs a favorites tab that lists the contacts from the infrastructure's FavoritesManager and lets
 * the user call or open each one. setup must come first: it inflates the layout, takes the current
 * manager, builds the list on the first non-null favorites result, and registers a change listener
 * and two dialog builders with the activity. show moves the listener to the manager current at
 * that time, refreshes the list and reloads favorites when the manager reports itself invalid;
 * release detaches the listener. Manager and search callbacks are posted through one Handler, so
 * list, dialog and navigation work runs on the thread that created the view. Opening an unresolved
 * contact first searches the directory, then either shows the details or offers to save a local
 * contact.
 */
package com.lorrero.myicm.gui.controls;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.ContactSearchManager;
import com.lorrero.ics_frk.contact.ContactStore;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.instantmessaging.Favorite;
import com.lorrero.ics_frk.proxy.instantmessaging.FavoritesManager;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;
import com.lorrero.myicm.gui.activities.ContactDetailsActivity;
import com.lorrero.myicm.gui.adapters.ContactItemAdapter;
import com.lorrero.myicm.gui.adapters.FavoritesListAdapter;
import com.lorrero.myicm.localcontact.ContactInserter;
import com.lorrero.myicm.phone.MakeCallHelper;

import java.util.List;

import app.logging.LoggerHolder;

public class OTFavoritesView extends LinearLayout implements FavoritesViewApi {
    /**
     * The two request codes serve as dialog ids for activity.registerDialog and
     * showRegisteredDialog.
     */
    private static final int FAVORITES_REQUEST_CODE = 6789;
    private static final int CREATE_CONTACT_REQUEST_CODE = 5294;
    private static final String TAG = "TabFavoriteActivity";

    /**
     * Passed to FavoritesListAdapter only when the adapter is first built.
     */
    private int displayMode;

    private FavoritesManager.FavoritesListener changeListener;
    private AbstractMyICActivity activity;
    private FavoritesManager favoritesManager;
    private ListView listView;
    /**
     * Created with the constructing thread's looper; every callback below posts its work here.
     */
    private final Handler handler = new Handler();
    private MakeCallHelper makeCallHelper;
    /**
     * Set when a directory search fails, then read by the create-contact dialog buttons and
     * createLocalContact.
     */
    private IContact selectedContact;
    /**
     * Kept so onActivityResult can forward results to the inserter that started the most recent
     * save.
     */
    private ContactInserter localContactHelper;
    private FavoritesListAdapter adapter;
    /**
     * Passed to getFavorites on every list update.
     */
    private boolean favoritesFlag = false;
    private OTCSwipeRefreshLayout swipeRefreshLayout;
    private ContactClickListener itemClickedListener;

    public OTFavoritesView(Context context) {super(context);}

    public OTFavoritesView(Context context, AttributeSet attrs) {super(context, attrs);}


    /**
     * The "activate" extra is true when a retrieval starts and false when it ends, and setPackage
     * keeps the broadcast inside the application package.
     */
    private void sendTabAnimation(boolean on) {
        LoggerHolder.getLogger().debug(TAG, ">activateIconTabAnimation");
        Intent intent = new Intent("act_myic2_tab_favoris_animation");
        intent.putExtra("activate", on);
        intent.setPackage("com.lorrero.myic.opentouch");
        getContext().sendBroadcast(intent);
    }


    /**
     * Static nested class with explicit references to the view, dialog and contact; both outcomes
     * post a task to the view's handler, and each task dismisses the progress dialog first.
     */
    private static class ContactSearchCallback implements ContactSearchManager.ContactSearchCallback {
        final OTFavoritesView favoritesView;
        final ProgressDialog progressDialog;
        final IContact contact;

        ContactSearchCallback(OTFavoritesView favoritesView, ProgressDialog progressDialog, IContact contact) {
            this.favoritesView = favoritesView;
            this.progressDialog = progressDialog;
            this.contact = contact;
        }

        private static class SearchFoundTask implements Runnable {
            final ContactSearchCallback callback;

            SearchFoundTask(ContactSearchCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.progressDialog.dismiss();
                callback.favoritesView.openContact(callback.contact);
            }
        }

        private static class SearchNotFoundTask implements Runnable {
            final ContactSearchCallback callback;

            SearchNotFoundTask(ContactSearchCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.progressDialog.dismiss();
                // Stores the contact so the create-contact dialog buttons and createLocalContact
                // know which contact to show or save.
                callback.favoritesView.selectedContact = callback.contact;
                // When the app cannot insert contacts, the create-contact dialog is skipped and
                // the details screen opens directly.
                if (ContactInserter.canInsertContacts(callback.favoritesView.activity)) {
                    callback.favoritesView.activity.showRegisteredDialog(CREATE_CONTACT_REQUEST_CODE);
                } else {
                    callback.favoritesView.displayContactDetails(callback.favoritesView.selectedContact);
                }
            }
        }

        @Override
        public void onSuccess() {
            favoritesView.handler.post(new SearchFoundTask(this));
        }

        @Override
        public void onFailure() {
            favoritesView.handler.post(new SearchNotFoundTask(this));
        }
    }


    private void searchInDirectory(IContact contact) {
        // The final true makes the progress dialog indeterminate; it stays up until one of the
        // search tasks dismisses it.
        ProgressDialog pd = ProgressDialog.show(
                getContext(),
                getContext().getString(R.string.wait_progress_dialog_message),
                getContext().getString(R.string.favorite_uda_search_in_progress),
                true
        );

        ContactSearchCallback searchCallback = new ContactSearchCallback(this, pd, contact);
        MyIcContext.getInfrastructure().getContactManager().searchContactByImAddress(contact, searchCallback);
    }


    private void registerChangeListener() {
        // Every change notification posts updateFavoritesList instead of updating the list inside
        // the manager's callback.
        changeListener = new FavoritesManager.FavoritesListener() {
            @Override
            public void onFavoritesChanged(FavoritesManager favoritesManager) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateFavoritesList();
                    }
                });
            }
        };

        // The listener is registered here with the manager present at setup(), and show() moves it
        // to the manager held then.
        if (favoritesManager != null) {
            favoritesManager.addListener(changeListener);
        }
    }


    private void registerDialogBuilders() {
        // The create-contact dialog is not cancelable, so the user must answer yes or no; the
        // favorites-request dialog only shows a fixed title and error message.
        activity.registerDialog(CREATE_CONTACT_REQUEST_CODE, new IDialogBuilder() {
            @Override
            public boolean isCancelable() {return false;}

            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return buildContactDialog(builder);
            }
        });

        activity.registerDialog(FAVORITES_REQUEST_CODE,
                new MyICDialogBuilder(R.string.favorites_request_dialog_title,
                        R.string.favorites_request_error));
    }


    /**
     * Starts retrieveFavorites only when a manager exists and reports isInvalid(); no connection
     * state is checked here.
     */
    private void refreshIfConnected() {
        FavoritesManager favoritesManager = MyIcContext.getInfrastructure().getFavoritesManager();
        if (favoritesManager != null && (favoritesManager).isInvalid()) {
            retrieveFavorites();
        }
    }
    
    
    private void retrieveFavorites() {
        // In oxo mode retrieval is skipped entirely, so neither the tab animation nor the spinner
        // starts.
        if (MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
            LoggerHolder.getLogger().debug(TAG, " oxo Mode nothing to do");
            return;
        }
        LoggerHolder.getLogger().info(TAG, "Retrieve favorites");
        // Started before the request; both callback paths stop it.
        startRefreshing();

        FavoritesManager.FavoritesRetrieveCallback callback = new FavoritesManager.FavoritesRetrieveCallback() {
            @Override
            public void onFavoritesLoaded(FavoritesManager favorites) {
                // Only stops the refresh indicators; the list itself is not touched in this
                // callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopRefreshing();
                    }
                });
            }

            @Override
            public void onFavoritesFailed() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped before the error dialog appears.
                        stopRefreshing();
                        activity.showRegisteredDialog(FAVORITES_REQUEST_CODE);
                    }
                });
            }
        };

        FavoritesManager favoritesMgr = MyIcContext.getInfrastructure().getFavoritesManager();
        if (favoritesMgr != null) {
            favoritesMgr.retrieveFavorites(callback);
        }
    }


    private void startRefreshing() {
       sendTabAnimation(true);
        // swipeRefreshLayout stays null until updateFavoritesList first builds the list, so before
        // that only the tab animation broadcast goes out.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }


    private void stopRefreshing() {
        sendTabAnimation(false);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Removes from whichever manager the field holds now; show calls this before replacing the
     * field, so the listener leaves the manager it was added to.
     */
    private void unregisterChangeListener(FavoritesManager.FavoritesListener changeListener) {
        if (favoritesManager != null) {
            favoritesManager.removeListener(changeListener);
        }
    }


    private void makeCall(IContact contact) {
        // Calls the contact's preferred number through the MakeCallHelper taken in setup.
        makeCallHelper.makeCallToNumber(activity, contact.getPreferredNumber());
    }


    /**
     * Updates favorites list when needed
     */
    private void updateFavoritesList() {
        // A null manager or null favorites list leaves the view unchanged, including an unbuilt
        // list, so getListView returns null until the first non-null result.
        if (favoritesManager == null){
            return;
        }

        final List<Favorite> favorites = favoritesManager.getFavorites(favoritesFlag);
        if (favorites == null) {
            return;
        }

        // After the first build, updates only swap the adapter's data.
        if (adapter != null) {
            adapter.setFavorites(favorites);
        } else {
            // This is the first time the listview has to be initialized
            listView = findViewById(R.id.pull_to_refresh_listview_favorites);
            listView.setEmptyView(findViewById(android.R.id.empty));
            adapter = new FavoritesListAdapter(
                    getContext(),
                    displayMode,
                    new ContactItemAdapter.ContactActionListener() {
                        @Override
                        public void onContactAction(IContact contact) {
                            makeCall(contact);
                        }
                    },
                    favorites);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Favorite favorite = getFavoriteAtPosition(position);
                    if (favorite != null) {
                        // A listener set through setItemClickedListener takes precedence over
                        // opening the contact here.
                        if (itemClickedListener != null) {
                            itemClickedListener.onContactClicked(favorite.getContact());
                        } else {
                            openContact(favorite.getContact());
                        }
                    }
                }
            });


            // The swipe layout is wired here rather than in setup, so pull-to-refresh works only
            // once a favorites list has been built.
            swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
            swipeRefreshLayout.setScrollableView(listView);
            swipeRefreshLayout.setColorSchemeResources(R.color.otc_color);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    retrieveFavorites();
                }
            });
        }

    }


    /**
     * "No" shows the contact details without saving; "yes" saves selectedContact as a local
     * contact.
     */
    private Dialog buildContactDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.idcard_progress_dialog_title);
        builder.setMessage(R.string.favorite_create_contact);
        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        displayContactDetails(selectedContact);
                    }
                });
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        createLocalContact();
                    }
                });
        return builder.create();
    }


    /**
     * A new inserter is created for each save and replaces the previous one, so onActivityResult
     * reaches the latest.
     */
    private void createLocalContact() {
        ContactStore businessContactsCache = MyIcContext.getConfiguration().getBusinessContactsCache();
        localContactHelper = new ContactInserter(activity, businessContactsCache);
        localContactHelper.saveContact(selectedContact);
    }


    private void displayContactDetails(IContact contact) {
        if (contact == null) {
            return;
        }
        LoggerHolder.getLogger().verbose(TAG, "> displayContactDetails");

        Intent intent = new Intent(getContext(), ContactDetailsActivity.class);
        // The contact is handed over through the static putContact, and its hashCode is sent as
        // the extra.
        ContactDetailsActivity.putContact(contact);
        intent.putExtra("contactHashCode", contact.hashCode());
        getContext().startActivity(intent);
    }


    private void openContact(IContact contact) {
        if (contact == null) {
            return;
        }

        // Unresolved contacts are first looked up in the directory by IM address; resolved ones
        // open directly.
        if (contact.isUnresolved()) {
            searchInDirectory(contact);
        } else {
            displayContactDetails(contact);
        }
    }

    private Favorite getFavoriteAtPosition(int position) {
        return (Favorite) adapter.getItem(position);
    }

    /**
     * Hiding the tab does nothing; listener removal happens only in release and show.
     */
    @Override
    public void hide() {

    }

    @Override
    public void show() {
        // The manager may differ from the one seen in setup, so the listener is moved to the
        // current one; changeListener is null only when show runs before setup.
        LoggerHolder.getLogger().userAction("Home Activity; Favorites opened");
        if (changeListener != null) {
            unregisterChangeListener(changeListener);
        }
        favoritesManager = MyIcContext.getInfrastructure().getFavoritesManager();
        if (favoritesManager != null && changeListener != null) {
            favoritesManager.addListener(changeListener);
        }
        updateFavoritesList();
        // refreshes the list each time the tab is opened, if needed
        refreshIfConnected();
    }


    /**
     * The changeListener field stays set, so a later show adds it again.
     */
    @Override
    public void release() {
        unregisterChangeListener(changeListener);
    }


    @Override
    public void setup(AbstractMyICActivity activity, int displayMode, boolean favoritesFlag) {
        inflate(getContext(), R.layout.tab_favorites_activity, this);
        this.activity = activity;
        this.displayMode = displayMode;

        favoritesManager = MyIcContext.getInfrastructure().getFavoritesManager();
        makeCallHelper = MyICApplication.instance().getMakeCallHelper();

        this.favoritesFlag = favoritesFlag;
        updateFavoritesList();
        registerChangeListener();
        registerDialogBuilders();
    }

    @Override
    public ListView getListView() {
        return this.listView;
    }

    @Override
    public void setItemClickedListener(ContactClickListener listener) {
        this.itemClickedListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (localContactHelper != null) {
            localContactHelper.onActivityResult(requestCode, resultCode, data);
        }
    }


    public interface ContactClickListener {
        public void onContactClicked(IContact contact);
    }
}
