package com.lorrero.myicm.gui.activities.contactdetails;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.activities.MyICActivityHost;
import com.lorrero.myicm.phone.MakeCallHelper;

/**
 * Contains the logic required to make a call to a specified home telephone
 * number.
 */
public class HomePhoneItem extends PhoneNumberItem {
    /**
     * CONSTRUCTOR.
     *
     * @param phoneNumber
     *            Phone number.
     * @param phoneCaller
     *            Call helper.
     * @param host
     *            Host context.
     */
    public HomePhoneItem(String phoneNumber, MakeCallHelper phoneCaller, MyICActivityHost host) {
        // Only the label and icon differ from the office entry; dialling is inherited from
        // PhoneNumberItem.run().
        super(R.string.id_card_home_phone_number, R.drawable.carddetails_phone_number_active, phoneNumber,
            phoneCaller, host);
    }
}
