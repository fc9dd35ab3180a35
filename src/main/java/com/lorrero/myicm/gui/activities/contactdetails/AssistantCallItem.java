package com.lorrero.myicm.gui.activities.contactdetails;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.activities.MyICActivityHost;
import com.lorrero.myicm.phone.MakeCallHelper;

/**
 * Row calling the assistant phone number of a contact.
 * 
 */
public class AssistantCallItem extends PhoneNumberItem
{
    /**
     * Constructor
     * 
     * @param value the assistant phone number
     */
    public AssistantCallItem(String value, MakeCallHelper makeCallHelper, MyICActivityHost uiActivity)
    {
        // Being a PhoneNumberItem, this row also gets the long-press call type choice in
        // ContactDetailsFragment.
        super(R.string.id_card_assistant_phone_number, R.drawable.carddetails_phone_number_active, value, makeCallHelper, uiActivity);
    }
}
