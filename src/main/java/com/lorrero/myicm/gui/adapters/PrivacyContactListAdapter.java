/*
 * Renders a contact's privacy entry as a contact row. It shows a block button and marks the avatar
 * forbidden according to the entry's notify flag.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.privacy.ContactPrivacy;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.controls.AvatarView;

public class PrivacyContactListAdapter extends ContactItemAdapter {

	/**
	 * Set by bindPrivacyView and read by bindDirectAction, so it must be set before any bind
	 * reaches that override.
	 */
	private ContactPrivacy privacy;

	public PrivacyContactListAdapter(Context context, ContactItemAdapter.ContactActionListener listener) {
		super(context, listener, null);
	}

	@Override
	protected void bindDirectAction(View itemView, IContact contact) {
		super.bindDirectAction(itemView, contact);
		ImageView directActionButton = (ImageView) itemView.findViewById(R.id.ImageViewDirectAction);
		if (directActionButton != null) {
			directActionButton.setImageResource(R.drawable.block);
			// The block button is enabled only while notification is off.
			directActionButton.setEnabled(!privacy.isNotifyEnabled());
		}
	}

	public void bindPrivacyView(View itemView, ContactPrivacy privacy) {
		this.privacy = privacy;
		super.bindView(itemView, privacy.getContact());
		AvatarView imageView = (AvatarView) itemView.findViewById(R.id.ImageViewContact);
		// The avatar's forbidden mark follows the same notify flag, set after the base row binding
		// has run.
		imageView.setForbidden(this.privacy.isNotifyEnabled());
	}
}
