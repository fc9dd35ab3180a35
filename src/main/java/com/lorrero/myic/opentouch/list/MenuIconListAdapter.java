/*
 * Shows each menu icon model in a list as a new ContextMenuListitemControl, leaving counting, item
 * lookup and change notification to the base adapter.
 */
package com.lorrero.myic.opentouch.list;

import android.content.Context;
import android.view.View;

import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.myic.opentouch.views.ContextMenuListitemControl;
import com.lorrero.myic.opentouch.views.model.IMenuIconModel;

/**
 * Adapter to display a list of {@link ContextMenuListitemControl}
 *
 * @param <T> element type
 */
public class MenuIconListAdapter<T extends IMenuIconModel> extends AbstractListAdapter<T> {

	public MenuIconListAdapter(Context context, ItemList<T> itemList) {
		super(context, itemList);
	}

	@Override
	protected View createItemView(Context cxt, IMenuIconModel item) {
		return new ContextMenuListitemControl(cxt, item);
	}

}
