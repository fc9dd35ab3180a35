/*
 * Shows a list of Favorite entries as rows of a caller-chosen layout, binding each row through a
 * ContactItemAdapter with the favorite's contact. setFavorites replaces the whole list and
 * triggers a redraw.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrero.ics_frk.proxy.instantmessaging.Favorite;

import java.util.List;

public class FavoritesListAdapter extends BaseAdapter {

	private List<Favorite> favorites;
	private Context context;
	private ContactItemAdapter favoriteRenderer;
	private int layoutResId;
	
	public FavoritesListAdapter(Context activity, int layoutResId,
			ContactItemAdapter.ContactActionListener actionListener, List<Favorite> activeContacts) {
		super();
		this.context = activity;
		this.layoutResId = layoutResId;
		this.favorites = activeContacts;
		// Every row shares this one renderer and the action listener given here.
		favoriteRenderer = new ContactItemAdapter(activity, actionListener, null);
	}

	private View inflateView(ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return layoutInflater.inflate(layoutResId, parent, false);
	}
	
	/**
	 * Reuses the recycled row when the list supplies one; otherwise it inflates a new one without
	 * attaching it to parent.
	 */
	private View getOrInflateView(View itemView, ViewGroup parent) {
		if (itemView == null) {
			itemView = inflateView(parent);
		}
		
		return itemView;
	}
	
	public void setFavorites(List<Favorite> favorites) {
		this.favorites = favorites;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return favorites.size();
	}

	public Object getItem(int position) {
		return favorites.get(position);
	}

	/**
	 * Ids are plain positions, and hasStableIds is left at BaseAdapter's false, so an id does not
	 * follow its item after setFavorites.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		View contentView = getOrInflateView(view, parent);
		Favorite favorite = favorites.get(position);
		favoriteRenderer.bindView(contentView, favorite.getContact());
		return contentView;
	}
}
