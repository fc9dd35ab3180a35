/*
 * List adapter with two fixed rows for switching manager-assistant delegation on or off. Each row
 * is a freshly inflated item whose single text view shows the matching string.
 */
package com.lorrero.myicm.gui.adapters.reachability;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrero.myic.opentouch.R;

public class DelegationAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This count must match the positions getView handles, which are 0 and 1.
	 */
	private static final int ITEM_COUNT = 2;
	
	public DelegationAdapter(Context context) {
		this.context = context;
	}

	private View createItemView(ViewGroup parent, int stringID) {
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row is inflated against the parent to get its layout params, but is not attached,
		// because the list view attaches the returned row itself.
		View convertView = vi.inflate(
				R.layout.listitem_managerassistant_control,
				parent, false);
		TextView tv = (TextView) convertView.findViewById(R.id.TextViewDelegation);
		tv.setText(stringID);
		return convertView;
	}
	
	private View createOffView(ViewGroup parent) {
		return createItemView(parent, R.string.manager_assistant_delegation_off);
	}

	private View createOnView(ViewGroup parent) {
		return createItemView(parent, R.string.manager_assistant_delegation_on);
	}

	@Override
	public int getCount() {
		return ITEM_COUNT;
	}

	@Override
	public Object getItem(int position) {
		// Items and ids are only the position, so callers tell the on row from the off row by
		// position alone.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// First row is "delegation on", second row is "delegation off"
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return createOnView(parent);
		} else if (position == 1) {
			return createOffView(parent);
		}
		
		return null;
	}
}
