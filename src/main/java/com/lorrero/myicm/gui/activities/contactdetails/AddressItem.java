package com.lorrero.myicm.gui.activities.contactdetails;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.views.model.AbstractListActionItem;

/**
 * Contains the information for an address item.
 * This item is informative, and does not respond to any
 * user action.
 */
public class AddressItem extends AbstractListActionItem {

    /**
     * Default constructor.
     *
     * @param address
     *            Address string.
     */
    public AddressItem(String address) {
        // Shows the address with the home number icon. run() does nothing, so the entry can sit
        // among action items without reacting to taps.
        super(R.string.id_card_address, address, R.drawable.carddetails_home_number_active);
    }

    // No action to take
    @Override
    public void run() {
    }
}
