/*
 * Base class for one row of a user's contact details. Each subclass supplies a title string
 * resource and a detail string read from the user. createView turns these into an inflated
 * two-line row.
 */
package com.lorrero.myicm.gui.adapters.reachability;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;

public abstract class ContactInfoItem {
	private View inflateView(Context context, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = vi.inflate(R.layout.contact_details_item_control,
				parent, false);
		return convertView;
	}

	private void hideIcon(View v) {
		ImageView icon = (ImageView) v.findViewById(R.id.icon);
		// INVISIBLE keeps the icon's space in the layout, where GONE would remove it.
		icon.setVisibility(View.INVISIBLE);
	}

	private void setTitle(View v) {
		TextView tv = (TextView) v.findViewById(R.id.text1);
		tv.setText(getTitleResId());
	}

	private void setDetail(IUser user, View v) {
		TextView tv = (TextView) v.findViewById(R.id.text2);
		tv.setText(getDetail(user));
	}

	protected abstract int getTitleResId();

	protected abstract String getDetail(IUser user);

	public View createView(Context context, IUser user, ViewGroup parent) {
		// A new row is inflated on every call, and no view is reused.
		View v = inflateView(context, parent);
		hideIcon(v);
		setTitle(v);
		setDetail(user, v);
		return v;
	}

	public boolean isAvailable(IUser user) {
		// This calls getDetail, so the value is read from the user here and read again when the
		// view is built.
		return !StringUtils.isEmpty(getDetail(user));
	}
}
