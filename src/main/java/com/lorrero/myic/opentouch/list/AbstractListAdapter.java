/*
 * Adapts an ItemList to an Android BaseAdapter and builds a new view for each position through the
 * subclass's createItemView. The constructor subscribes the adapter to the list, so each data
 * change triggers notifyDataSetChanged. The adapter reports itself empty only after setDataReady
 * has been called.
 */
package com.lorrero.myic.opentouch.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrero.ics_frk.list.DataChangeListener;
import com.lorrero.ics_frk.list.ItemList;

/**
 * Basic list adapter
 *
 * @param <E> element type
 */
public abstract class AbstractListAdapter<E> extends BaseAdapter implements DataChangeListener {

	private Context context;
	private ItemList<E> itemList;
	private boolean dataReady = false;

	public AbstractListAdapter(Context context, ItemList<E> itemList) {
		this.context = context;
		this.itemList = itemList;
		this.itemList.addListener(this);
	}

	protected abstract View createItemView(Context cxt, E item);

	@Override
	public void dataChanged() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemList.getCount();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	public ItemList<E> getItemList() {
		return itemList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		E item = itemList.get(position);
		return createItemView(context, item);
	}

	@Override
	public boolean isEmpty() {
		// Before setDataReady, a list with zero items still reports non-empty, so an AdapterView
		// does not show its empty view while data is loading.
		return dataReady && super.isEmpty();
	}

	public void setDataReady() {
		dataReady = true;
		notifyDataSetChanged();
	}
}
