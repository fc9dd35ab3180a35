/*
 * Fills a contact info row with the home phone title resource and the user's home number as its
 * detail text.
 */
package com.lorrero.myicm.gui.adapters.reachability;

import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.R;

public class HomePhoneNumberAdapter extends ContactInfoItem {

    @Override
    protected int getTitleResId() {
        return R.string.id_card_home_phone_number;
    }

    @Override
    protected String getDetail(IUser user) {
        return user.getHomeNumber();
    }
}
