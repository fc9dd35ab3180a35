package com.lorrero.myic.opentouch.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrero.myic.opentouch.views.model.AbstractListActionItem;
import com.lorrero.myic.opentouch.views.model.ListActionItemModel;

import java.util.List;

/**
 * List adapter over action items (a row with an icon, two texts and an action run on click): each
 * row shows the item's display model, built by the subclass.
 */
public abstract class AbstractActionListAdapter extends BaseAdapter {

	private final Context context;
	private final List<? extends AbstractListActionItem> items;

	public AbstractActionListAdapter(Context context, List<? extends AbstractListActionItem> items) {
		this.context = context;
		this.items = items;
	}

	protected abstract View createItemView(Context context, ListActionItemModel item);

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * The action item itself, whose run() performs its action.
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(context, new ListActionItemModel(context, items.get(position)));
	}
}
