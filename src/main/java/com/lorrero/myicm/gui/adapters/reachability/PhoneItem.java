/*
 * Contact-detail row whose title is phone number and whose value is the user's phone number.
 */
package com.lorrero.myicm.gui.adapters.reachability;

import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.R;

public class PhoneItem extends ContactInfoItem {

	@Override
	protected int getTitleResId() {
		return R.string.id_card_phone_number;
	}

	@Override
	protected String getDetail(IUser user) {
		return user.getPhoneNumber();
	}

}
