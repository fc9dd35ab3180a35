/*
 * Builds the list of numbers a user can pick as a call forward destination, all in the
 * constructor. The colleague number is always tried. Personal mobile and home numbers are added
 * only for ICM users or on OXO nodes, and on OXO nodes the predefined call routing numbers follow.
 * Empty numbers are skipped throughout. A flag records whether any real number was added before an
 * optional "other" entry with no number is appended.
 */
package com.lorrero.myicm.gui.activities.contactdetails;

import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.callrouting.OxoCallRoutingNumber;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;

import java.util.List;

/**
 * Numbers of a user that can be chosen as a forward destination.
 * 
 */
public class ForwardDestinationNumberList extends ArrayItemList<ContactNumberItem>
{
    private static final long serialVersionUID = -3455374228626654588L;

    private boolean m_hasAtLeastOnePredefinedNumber = false;

    public ForwardDestinationNumberList(IUser user, boolean displayOtherNumberItem)
    {
        // The OXO-node check controls both the mobile/home numbers and the call routing numbers.
        final Boolean supportsCallRouting = MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode();

        IUser u = user;
        addNumberIfPresent(ContactNumberItem.TYPE_COLLEAGUE, u.getColleagueNumber(), R.string.contact_colleague, R.drawable.ic_contact);

        if ((u.getUserType() == UserType.ICM) || supportsCallRouting)
        {
            addNumberIfPresent(ContactNumberItem.TYPE_MOBILE, u.getPersonalMobileNumber(), R.string.contact_mobile, R.drawable.ic_cellphone);
            addNumberIfPresent(ContactNumberItem.TYPE_HOME, u.getHomeNumber(), R.string.contact_home, R.drawable.carddetails_home_number_active);
        }

        if (supportsCallRouting)
        {
            final List<OxoCallRoutingNumber> crNumbers = u.getCallRoutingState().getPredefinedNumbers();
            // A null predefined list simply adds nothing.
            if (crNumbers != null)
            {
                for (OxoCallRoutingNumber crNumber : crNumbers)
                {
                    addRoutingNumber(crNumber);
                }
            }
        }

        // The flag is set before the "other" entry is added, so only real numbers count. For
        // example, a colleague number plus "other" gives a count of 2 and the flag true, while
        // "other" alone gives a count of 1 and the flag false.
        if (getCount() > 0)
        {
            m_hasAtLeastOnePredefinedNumber = true;
        }

        if (displayOtherNumberItem)
        {
            addItem(new ContactNumberItem(ContactNumberItem.TYPE_OTHER, null, R.string.contact_other, R.drawable.carddetails_phone_number_active));
        }
    }

    private void addNumberIfPresent(int numberType, String number, int label, int icon)
    {
        if (!StringUtils.isEmpty(number))
        {
            // The number is passed both as the value and as the label text, so getLabel formats
            // the label resource with the number.
            ContactNumberItem c = new ContactNumberItem(numberType, number, label, number, icon);
            addItem(c);
        }
    }

    private void addRoutingNumber(OxoCallRoutingNumber crNumber)
    {
        if (!StringUtils.isEmpty(crNumber.getNumber()))
        {
            // The label is text only and takes the id -1 path in getLabel. For example, a routing
            // number "5000" with the label "Office" is shown as "Office - 5000", and without a
            // label it is shown as "5000".
            String label = crNumber.getNumber();
            if (crNumber.hasLabel())
            {
                label = crNumber.getLabel() + " - " + crNumber.getNumber();
            }
            ContactNumberItem c = new ContactNumberItem(ContactNumberItem.TYPE_OTHER, crNumber.getNumber(), label, R.drawable.carddetails_phone_number_active);
            addItem(c);
        }
    }

    public boolean hasAtLeastOnePredefinedNumber()
    {
        return m_hasAtLeastOnePredefinedNumber;
    }
}
