package com.lorrero.myicm.gui.adapters.reachability;

import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.R;

/**
 * Title is the personal mobile string; the detail text is the user's personal mobile number.
 */
public class MobilePhoneNumberAdapter extends ContactInfoItem {

    @Override
    protected int getTitleResId() {
        return R.string.id_card_personal_mobile_phone_number;
    }

    @Override
    protected String getDetail(IUser user) {
        return user.getPersonalMobileNumber();
    }

}
