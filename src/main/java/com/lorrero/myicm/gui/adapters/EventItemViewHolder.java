/*
 * Caches the child views of one event list row, so they are looked up once when the row is
 * inflated and read through getters on every rebind. VoicemailListAdapter stores an instance as
 * the row view's tag and passes it to VoicemailItemAdapter for binding. The selected flag is only
 * stored here, for callers to set and read.
 */
package com.lorrero.myicm.gui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.controls.AvatarView;

public class EventItemViewHolder {
	/**
	 * Starts false, and only setSelected changes it.
	 */
	private boolean selected = false;

	private TextView nameView;
	private TextView numberView;
	private TextView dateView;
	private TextView durationView;
	private TextView ownerView;
	private TextView missedNumberView;
	private ImageView favoriteView;
	private ImageView localContactView;
	private RelativeLayout itemLayout;
	private ImageView directActionView;
	private AvatarView avatarView;

	public RelativeLayout getItemLayout() {
		return itemLayout;
	}

	/**
	 * Each lookup returns null when the inflated layout has no view with that id, so getters may
	 * return null. Callers such as VoicemailItemAdapter check the duration and action views before
	 * using them.
	 */
	public EventItemViewHolder(View view) {
		nameView = (TextView) view.findViewById(R.id.TextViewName);
		numberView = (TextView) view.findViewById(R.id.TextViewNumber);
		dateView = (TextView) view.findViewById(R.id.TextViewDate);
		missedNumberView = (TextView) view.findViewById(R.id.missedNumber);
		directActionView = (ImageView) view.findViewById(R.id.ImageViewDirectAction);
		avatarView = (AvatarView) view.findViewById(R.id.ImageViewContact);
		itemLayout = (RelativeLayout) view.findViewById(R.id.event_items_cell);
		favoriteView = (ImageView) view.findViewById(R.id.ImageViewFavoriteContact);
		localContactView = (ImageView) view.findViewById(R.id.ImageViewLocalContact);
		durationView = (TextView) view.findViewById(R.id.TextViewDuration);
		ownerView = (TextView) view.findViewById(R.id.TextViewOwner);
	}

	public TextView getDateView() {
		return dateView;
	}

	public TextView getDurationView() {
		return durationView;
	}

	public ImageView getDirectActionView() {
		return directActionView;
	}

	public ImageView getFavoriteView() {
		return favoriteView;
	}

	public ImageView getLocalContactView() {
		return localContactView;
	}

	public AvatarView getAvatarView() {
		return avatarView;
	}

	public TextView getNameView() {
		return nameView;
	}

	public TextView getMissedNumberView() {
		return missedNumberView;
	}

	public TextView getNumberView() {
		return numberView;
	}

	public TextView getOwnerView() {
		return ownerView;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
