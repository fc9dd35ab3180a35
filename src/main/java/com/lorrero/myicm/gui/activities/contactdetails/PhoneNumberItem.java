package com.lorrero.myicm.gui.activities.contactdetails;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.views.model.AbstractListActionItem;
import com.lorrero.myicm.gui.activities.MyICActivityHost;
import com.lorrero.myicm.phone.MakeCallHelper;

/**
 * Contains the logic required to make a call to a specified phone
 * number. The action provides a label, a value and an icon.
 */
public class PhoneNumberItem extends AbstractListActionItem {
    private MakeCallHelper phoneCaller;
    /**
     * Kept separately from the value passed to super, so run() dials exactly the constructor
     * argument.
     */
    private String number;
    private MyICActivityHost host;

    /**
     * Default constructor.
     * This constructor is used to create an Office Phone number entry
     *
     * @param number
     *            Phone number.
     * @param phoneCaller
     *            Call helper.
     * @param host
     *            Host context.
     */
    public PhoneNumberItem(String number, MakeCallHelper phoneCaller, MyICActivityHost host) {
        // Office phone entry: fixed label and icon; value and dialled number are both the given
        // number.
        super(R.string.id_card_phone_number, number, R.drawable.carddetails_phone_number_active);

        this.phoneCaller = phoneCaller;
        this.host = host;
        this.number = number;
    }

    /**
     * CONSTRUCTOR.
     *
     * @param labelResourceId
     *            Label value from the string database.
     * @param iconResourceId
     *            Icon value from the drawable database.
     * @param number
     *            Phone number.
     * @param phoneCaller
     *            Call helper.
     * @param host
     *            Host context.
     */
    public PhoneNumberItem(int labelResourceId, int iconResourceId, String number, MakeCallHelper phoneCaller,
        MyICActivityHost host) {
        // Subclasses pick the label and icon; value and dialled number are both the given number.
        super(labelResourceId, number, iconResourceId);

        this.phoneCaller = phoneCaller;
        this.host = host;
        this.number = number;
    }

    @Override
    public void run() {
        // The number is passed on without checks, including null or empty; the button state in
        // ContactStageFragment is what keeps empty numbers from being clicked.
        phoneCaller.makeCallToNumber(host, number);
    }
}
