package com.lorrero.myicm.gui.adapters;

import android.view.View;

/**
 * item is passed as Object, so the receiver must check its type before casting.
 */
public interface ItemClickListener {
	/**
	 * Indicates that the user clicked an item.
	 * 
	 * @param item
	 *            the item which has been clicked
	 * @param view
	 *            the view holding the clicked views.
	 */
	void onItemClick(Object item, View view);
}
