/*
 * Supplies the rows of the preference menu, each with a title and a description inflated from one
 * shared row layout. getCount fixes how many positions the list requests. getView picks the row by
 * position: 0 is user preferences, 1 is connections, and anything else is advanced settings.
 * getItem and getItemId simply return the position.
 */
package com.lorrero.myicm.gui.activities.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrero.myic.opentouch.R;

public class PreferenceMenuAdapter extends BaseAdapter {

	/**
	 * Must match the branches in getView and in MyICPreferencesActivity.onItemClick; raising it
	 * without adding a branch would draw extra advanced-settings rows.
	 */
	private final static int ITEM_COUNT = 3; // note well: each additional page
	                                         // should update this value

	private final Context context;

	public PreferenceMenuAdapter(Context context) {
		this.context = context;
	}

	private View createAdvancedSettingsItem(final ViewGroup parent) {
		return createItemView(parent, R.string.menu_advanced_settings,
		        R.string.menu_advanced_settings_description);
	}

	private View createConnectionsItem(final ViewGroup parent) {
		return createItemView(parent, R.string.menu_connections,
		        R.string.menu_connections_description);
	}

	private View createUserPrefItem(final ViewGroup parent) {
		return createItemView(parent, R.string.menu_user_pref,
		        R.string.menu_user_pref_description);
	}

	/**
	 * Inflates with attachToRoot false so the ListView adds the row itself; the row layout must
	 * contain TextViews with ids android.R.id.title and android.R.id.summary.
	 */
	private View createItemView(final ViewGroup parent,
	        final int textRessourceId, final int descRessourceId) {

		LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.listitem_preference, parent,
		        false);

		TextView textLabel = itemView.findViewById(android.R.id.title);
		TextView descLabel = itemView.findViewById(android.R.id.summary);

		textLabel.setText(textRessourceId);
		descLabel.setText(descRessourceId);

		return itemView;
	}

	@Override
	public int getCount() {
		return ITEM_COUNT;
	}

	@Override
	public Object getItem(final int position) {
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(final int position) {
		return Integer.valueOf(position).longValue();
	}

	@Override
	public View getView(final int position, final View convertView,
	        final ViewGroup parent) {

		// convertView is not reused, so each call inflates a new row for its position.
		if (position == 0) {
			return createUserPrefItem(parent);
		} else if (position == 1) {
			return createConnectionsItem(parent);
		} else {
			return createAdvancedSettingsItem(parent);
		}
	}
}
