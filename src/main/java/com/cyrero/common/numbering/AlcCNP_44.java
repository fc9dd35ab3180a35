/*
 * Turns a dial string for country code 44 into "+44 (area) rest" in a single pass. The constructor
 * fills an area-code tree and the Translate flag from the resource bundle "a4980cnp_44_default". A
 * leading '0' marks a national number whose area code comes from the tree. A leading 2 to 9 marks
 * a local number, which gets the item's area code when Translate is on.
 */
package com.cyrero.common.numbering;

import com.cyrero.common.numbering.config.INumberingConfigLoader;
import com.cyrero.common.numbering.logger.Logger;

import java.util.ResourceBundle;

public class AlcCNP_44 implements AlcCNP
{
    static Logger LOGGER = Logger.getLogger(AlcCNP_44.class.getName());
    /**
     * Strings shorter than this are returned unchanged.
     */
    static final int MIN_LENGTH = 6;
    static final int MAX_LOCAL_LENGTH = 16;

    private boolean translate = true;
    private int maxAreaCodeLength = 0;
    private int areaCodeCount = 0;
    private AlcAreaCodeTree areaCodeTree;
    /**
     *  Constructor
     */
    public AlcCNP_44()
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("AlcCNP_44()");
        }
        areaCodeTree = new AlcAreaCodeTree();

        try
        {
            INumberingConfigLoader loader = AlcNumberingConfig.getNumberingConfigLoader();
            ResourceBundle resourceBundle = null;
            if (loader != null)
            {
                resourceBundle = loader.getPropertyResourceBundle("a4980cnp_44_default");
            }
            String areaCode;
            // Read before the area codes; a missing bundle or key skips loading and leaves
            // translate true.
            translate = resourceBundle.getString("Translate").equals("1");

            StringBuffer acStringBuffer = new StringBuffer(8);
            acStringBuffer.append("AC_0000");
            for(int i=0; i<9999; i++)
            {
                // build the key AC_nnnn
                String s1 = Integer.toString(i);
                acStringBuffer.replace(7-s1.length(), 7, s1);

                String acString = acStringBuffer.toString();

                areaCode = resourceBundle.getString(acString);

                // keep only the leading digits of the entry
                String resArea = "";
                // Keeps only the run of digits at the start of each entry, so "123 abc" stores
                // "123"; an entry starting with a non-digit stores an empty code.
                int k=0;
                while (Character.isDigit(areaCode.charAt(k))) {
                    resArea += areaCode.charAt(k);
                    k++;
                }

                if(resArea.length() > maxAreaCodeLength)
                {
                    maxAreaCodeLength = resArea.length();
                }

                areaCodeTree.insert(resArea);
                areaCodeCount++;

            }
        }
        catch(Exception exception)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("AlcCNP_44 : "+ exception);
                LOGGER.debug("AlcCNP_44 max length areacode : "+ maxAreaCodeLength+" nb area code : "+areaCodeCount);
            }
        }
    } // AlcCNP_44


    @Override
    public String wsp_Country_MakeCanonicalNumber(String phoneNumber, AlcDialRulesItem item)
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("wsp_Country_MakeCanonicalNumber('"+phoneNumber+"', '"+item+"')");
        }

        // Too short to hold a prefix and a subscriber part.
        if (phoneNumber.length() < MIN_LENGTH)
        {
            return phoneNumber;
        }
        boolean haveAreaCode = false;
        // National: the leading zero is dropped before the tree lookup.
        if (phoneNumber.charAt(0)=='0')
        {
            // national number
            String subPhoneNumber = phoneNumber.substring(1);
            String extractedAreaCode = areaCodeTree.extractAreaCode(subPhoneNumber);
            if ((extractedAreaCode == null) || (extractedAreaCode.length() == 0)) {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("'"+subPhoneNumber+"' doesn't begin with a known area code");
                }
            } else {
                if (LOGGER.isDebugEnabled())
                {
                    if (extractedAreaCode.compareTo(subPhoneNumber) == 0) {
                        LOGGER.debug("'"+subPhoneNumber+"' is an area code");
                    }
                    else {
                        LOGGER.debug("'"+subPhoneNumber+"' isn't an area code, but begins with '"+extractedAreaCode+"' which is an area code");
                    }
                }
                // With "20" in the tree, "02071234567" gives area "20" and rest "71234567".
                subPhoneNumber = subPhoneNumber.substring(extractedAreaCode.length());
                haveAreaCode = true;
            }

            // Les 2 cas :
            if (haveAreaCode) {
                phoneNumber = "+44 (" + extractedAreaCode + ") " + subPhoneNumber;
            } else {
                // No known area code: the dropped zero is shown in brackets and the whole
                // remainder follows.
                phoneNumber = "+44 (0) " + subPhoneNumber;
            }
        }
        else if ((phoneNumber.charAt(0) >= '2') && (phoneNumber.charAt(0) <= '9'))
        {
            // local number
            if (translate)
            {
                // Null or empty item area code leaves the local number unchanged.
                String strSsps = item.getAreaCode();
                if ((strSsps != null) && (strSsps.length() > 0))
                {
                    // Add areacode
                    phoneNumber = "+44 (" + strSsps + ") " + phoneNumber;
                }
            }
        }
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("wsp_Country_MakeCanonicalNumber returns '"+phoneNumber+"'");
        }
        // A string starting with '1' or a non-digit falls through both branches and comes back as
        // given.
        return phoneNumber;
    } // wsp_Country_MakeCanonicalNumber
} // CNP_44
