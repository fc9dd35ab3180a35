/*
 * Declares the contract a favorites display offers its host activity. The host configures it once
 * through setup with the activity, a view type and the forward-dialog flag, then shows, hides or
 * releases it. The host also forwards activity results to it and reaches the underlying ListView
 * and the contact click callback through it.
 */
package com.lorrero.myicm.gui.controls;

import android.content.Intent;
import android.widget.ListView;

import com.lorrero.myicm.gui.activities.AbstractMyICActivity;

/**
 * This is the interface that represents the favorites display.
 */
public interface FavoritesViewApi {

   void hide();

   void show();

   void release();

   void onActivityResult(int requestCode, int resultCode, Intent data);

   public void setup(AbstractMyICActivity activity, int viewType, boolean isForwardDialogVisible);

   ListView getListView();

   void setItemClickedListener(OTFavoritesView.ContactClickListener itemClickedListener);

   void setVisibility(int visibility);
}
