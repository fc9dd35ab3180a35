/*
 * Shows the favorites list from the infrastructure's favorites service in a ListView and lets the
 * user open or delete an entry. setup must run first: it stores the activity, inflates the layout,
 * builds the adapter and registers a broadcast receiver that rebuilds the list when a favorite is
 * added. A tap opens the contact details screen. A long press, or the adapter's own item callback,
 * checks the row and starts a contextual action mode whose delete item removes the favorite. The
 * fields inSelection, actionMode and selectedView are shared between the view and
 * ActionModeCallback, which sets and clears them.
 */
package com.lorrero.myicm.gui.controls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.favorite.FavoriteContact;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;
import com.lorrero.myicm.gui.activities.ContactDetailsActivity;
import com.lorrero.myicm.gui.adapters.FavoriteItemAdapter;
import com.lorrero.myicm.gui.adapters.ItemClickListener;

import java.util.List;

public class OxoFavoritesView extends LinearLayout
    implements FavoritesViewApi, AbsListView.OnScrollListener,
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
  private static final String TAG = "TabOxoFavoritesActivity";
  /**
   * Row that is checked while the action mode is open, or null; selectFavorite compares it by
   * identity to toggle the selection.
   */
  private View selectedView;
  /**
   * Indexes match list positions, so onItemClick and onItemLongClick read entries with the
   * position they receive.
   */
  private List<FavoriteContact> favorites;
  /**
   * True from onCreateActionMode until onDestroyActionMode; every actionMode.finish() call is
   * guarded by it.
   */
  private boolean inSelection;
  private FavoriteItemAdapter adapter;
  private ActionMode actionMode;
  private ListView listView;
  /**
   * Null until setup; startActionMode and registerManagedReceiver both go through it.
   */
  private AbstractMyICActivity activity;
  /**
   * Handed to the adapter so its item callback takes the same path as a long press.
   */
  private final ItemClickListener itemActionListener =
      new ItemClickListener() {
        @Override
        public void onItemClick(Object item, View view) {
          selectFavorite(view, item);
        }
      };

  public OxoFavoritesView(Context context) {
    super(context);
  }

  public OxoFavoritesView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Called from setup, from the add-favorite receiver and after a delete; it does nothing while
   * the infrastructure or its favorites service is null.
   */
  private void setupListAdapter() {
    LoggerHolder.getLogger().debug(TAG, ">createAndSetListAdapter");
    if (MyIcContext.getInfrastructure() != null
        && MyIcContext.getInfrastructure().getOxoFavorites() != null) {
      // Ends any open selection first, so onDestroyActionMode unchecks the old row before the
      // adapter is replaced.
      if (inSelection) actionMode.finish();
      favorites = MyIcContext.getInfrastructure().getOxoFavorites().getFavorites();
      listView = findViewById(android.R.id.list);
      listView.setEmptyView(findViewById(android.R.id.empty));
      listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
      listView.setItemsCanFocus(false);
      listView.setOnScrollListener(this);
      // With no list, the adapter and click listeners are removed so a click cannot index a null
      // list.
      if (null != favorites) {
        adapter =
            new FavoriteItemAdapter(
                getContext(),
                favorites,
                MyICApplication.instance().getMakeCallHelper(),
                itemActionListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
      } else {
        adapter = null;
        listView.setAdapter(null);
        listView.setOnItemClickListener(null);
        listView.setOnItemLongClickListener(null);
      }
    }
  }

  @Override
  public void setItemClickedListener(OTFavoritesView.ContactClickListener listener) {}

  /**
   * The contact is handed over through ContactDetailsActivity.putContact, and its hashCode goes in
   * the intent under "contactHashCode".
   */
  private void showContactDetails(IContact contact) {
    if (contact == null) return;
    LoggerHolder.getLogger().verbose(TAG, "> displayContactDetails");
    Intent intent = new Intent(getContext(), ContactDetailsActivity.class);
    ContactDetailsActivity.putContact(contact);
    intent.putExtra("contactHashCode", contact.hashCode());
    getContext().startActivity(intent);
  }

  /**
   * Toggles the selection: a long press on row A checks A and opens the mode; pressing A again
   * ends the mode, which unchecks A, then returns because A was already selected; pressing B while
   * A is selected ends A's mode and opens a new one for B.
   */
  private void selectFavorite(View selectedView, Object item) {
    // Read before finish() because onDestroyActionMode sets selectedView to null.
    View previousView = this.selectedView;

    if (inSelection) actionMode.finish();

    if (previousView == selectedView) return;

    checkItem(selectedView, true);

    this.selectedView = selectedView;

    ActionMode.Callback choiceActionModeCallback = new ActionModeCallback((IContact) item);
    // startActionMode can return null; invalidate() makes the mode run onPrepareActionMode again.
    actionMode = activity.startActionMode(choiceActionModeCallback);
    if (actionMode != null) actionMode.invalidate();
  }

  /**
   * When unchecking, v is not used: the currently checked position is cleared. When checking, the
   * position of v is used.
   */
  private void checkItem(View v, boolean check) {
    int idx = listView.getCheckedItemPosition();
    if (check) idx = listView.getPositionForView(v);
    listView.setItemChecked(idx, check);
  }

  @Override
  public void release() {}

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {}

  /**
   * The contactId extra defaults to -1, so a broadcast without it is only logged; any other value
   * rebuilds the whole list, and the id is not otherwise used.
   */
  private void registerAddFavoriteReceiver() {
    activity.registerManagedReceiver(
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context arg0, Intent intent) {
            LoggerHolder.getLogger().verbose(TAG, "Received Intent for Add Favorites");

            int contactId = intent.getIntExtra("contactId", -1);
            if (contactId == -1) {
              LoggerHolder.getLogger().warn(TAG, "Wrong ContactId parameter");
            } else setupListAdapter();
          }
        },
        new IntentFilter("act_myic_oxo_favorites_add"),
        Context.RECEIVER_NOT_EXPORTED);
  }

  @Override
  public void hide() {
    LoggerHolder.getLogger().userAction("Home Activity; OxoFavorites opened");
    // Redraws the rows from the current favorites list when an adapter exists.
    if (adapter != null) adapter.notifyDataSetChanged();
  }

  @Override
  public void show() {
    if (inSelection) actionMode.finish();
  }

  /**
   * The layout must be inflated before setupListAdapter, because that method looks up
   * android.R.id.list and android.R.id.empty.
   */
  @Override
  public void setup(AbstractMyICActivity activity, int screenWidth, boolean isLandscape) {
    this.activity = activity;
    inflate(getContext(), R.layout.tab_oxo_favorites_activity, this);
    setupListAdapter();
    registerAddFavoriteReceiver();
  }

  @Override
  public ListView getListView() {
    return listView;
  }

  /**
   * A plain tap clears the single-choice check before the contact details open.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    checkItem(view, false);
    showContactDetails(favorites.get(position).getContact());
  }

  /**
   * Returns true to consume the long press.
   */
  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    selectFavorite(view, favorites.get(position).getContact());
    return true;
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }

  /**
   * Any change of scroll state closes an open action mode.
   */
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (inSelection) actionMode.finish();
  }

  /**
   * Each callback is bound to the contact that was selected when the mode started.
   */
  class ActionModeCallback implements ActionMode.Callback {
    private final IContact contact;

    ActionModeCallback(IContact contact) {
      this.contact = contact;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      LoggerHolder.getLogger().info(TAG, ">onCreateActionMode");

      MenuInflater inflater = mode.getMenuInflater();
      inflater.inflate(R.menu.lisitem_menu, menu);
      inSelection = true;

      return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      LoggerHolder.getLogger().info(TAG, ">onPrepareActionMode");
      // The menu resource is shared; two of its items are hidden here.
      mode.setTitle("1");

      MenuItem acknowledge = menu.findItem(R.id.menu_item_acknowledge);
      MenuItem endTransfer = menu.findItem(R.id.menu_item_call_assistant_back);
      acknowledge.setVisible(false);
      endTransfer.setVisible(false);

      return true;
    }

    // Called when the user selects a contextual menu item
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      LoggerHolder.getLogger().info(TAG, ">onActionItemClicked");

      // setupListAdapter also finishes the mode, because inSelection is still true at that point.
      // The method returns false even after a delete.
      if (item.getItemId() == R.id.menu_item_delete) {
        MyIcContext.getInfrastructure().getOxoFavorites().removeFavorite(contact);
        setupListAdapter();
        mode.finish(); // Action picked, so close the contextual menu
      }
      return false;
    }

    // Called when the user exits the contextual menu
    @Override
    public void onDestroyActionMode(ActionMode mode) {
      // checkItem with false clears whatever position the list has checked.
      inSelection = false;
      if (selectedView != null) {
        checkItem(selectedView, false);
        selectedView = null;
      }
    }
  }
}
