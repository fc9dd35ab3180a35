package com.lorrero.myicm.gui.activities.contactdetails;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.activities.MyICActivityHost;
import com.lorrero.myicm.phone.MakeCallHelper;

/**
 * Contains the logic required to make a call to a specified other phone
 * number.
 */
public class OtherPhoneItem extends PhoneNumberItem {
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
    public OtherPhoneItem(String phoneNumber, MakeCallHelper phoneCaller, MyICActivityHost host) {
        // Reuses the office phone icon with a different label; dialling is inherited from
        // PhoneNumberItem.run().
        super(R.string.routingmanagement_other, R.drawable.carddetails_phone_number_active, phoneNumber,
            phoneCaller, host);
    }
}
