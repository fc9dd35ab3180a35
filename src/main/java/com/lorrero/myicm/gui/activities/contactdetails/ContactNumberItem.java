/*
 * Holds one selectable number with a type code, the raw number, an icon resource and a label built
 * from a string resource, free text, or both. The number is stored as given and formatted through
 * NumberingUtils on each call to getFormattedNumber. The two shorter constructors pass to the main
 * one: null text means "resource only", and a label id of -1 means "text only".
 */
package com.lorrero.myicm.gui.activities.contactdetails;

import android.content.Context;

import com.lorrero.myic.opentouch.views.model.IMenuIconModel;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;

import java.io.Serializable;

/**
 * Contains a contact's number and its characteristics to display.
 * 
 */
public class ContactNumberItem implements IMenuIconModel, Serializable
{
    private static final long serialVersionUID = 7312606852249010962L;

    /**
     * These are type codes read back through getType; ForwardDestinationNumberList uses OTHER,
     * COLLEAGUE, MOBILE and HOME.
     */
    public static final int TYPE_OTHER = 0;

    public static final int TYPE_COLLEAGUE = 1;

    public static final int TYPE_MOBILE = 2;

    public static final int TYPE_HOME = 3;

    public static final int TYPE_SOFTPHONE = 4;

    public static final int TYPE_DESKPHONE = 5;

    public static final int TYPE_TABLET = 6;

    public static final int TYPE_SCAN_QR_CODE = 7;

    public static final int TYPE_DECT = 8;

    public static final int TYPE_PERSONAL_MOBILE = 9;

    private int m_type;

    private String m_number;

    private int m_labelId;

    private String m_extraLabelInfo;

    private int m_iconId;

    /**
     * Constructor called when no extra label info.
     */
    public ContactNumberItem(int type, String number, int labelId, int iconId)
    {
        this(type, number, labelId, null, iconId);
    }

    /**
     * Constructor called when extra label info.
     */
    public ContactNumberItem(int type, String number, String extraLabelInfo, int iconId)
    {
        // -1 marks that there is no label resource, so getLabel shows extraLabelInfo as it is.
        this(type, number, -1, extraLabelInfo, iconId);
    }

    /**
     * Main Constructor
     */
    public ContactNumberItem(int type, String number, int labelId, String extraLabelInfo, int iconId)
    {
        m_type = type;
        m_number = number;
        m_labelId = labelId;
        m_extraLabelInfo = extraLabelInfo;
        m_iconId = iconId;
    }

    /**
     * @return the formatted number to display
     */
    public String getFormattedNumber()
    {
        return NumberingUtils.formatNumber(m_number);
    }

    /**
     * @return type of contact number
     */
    public int getType()
    {
        return m_type;
    }

    /**
     * @param context
     * @return the label to display depending on type
     */
    @Override
    public String getLabel(Context context)
    {
        String label;

        // There are three cases: with no text, the resource string is used; with id -1, the text
        // is used as it is; with both, the resource is formatted with the text as its argument.
        // ForwardDestinationNumberList passes contact_mobile and "1234", which gives
        // contact_mobile formatted with "1234". A valid label id is needed whenever the text is
        // null.
        if (m_extraLabelInfo == null)
        {
            label = context.getString(m_labelId);
        }
        else if (m_labelId == -1)
        {
            label = m_extraLabelInfo;
        }
        else
        {
            label = context.getString(m_labelId, m_extraLabelInfo);
        }

        return label;
    }

    /**
     * @return the number
     */
    public String getNumber()
    {
        return m_number;
    }

    @Override
    public int getIcon()
    {
        return m_iconId;
    }
}
