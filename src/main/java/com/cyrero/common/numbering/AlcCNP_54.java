/*
 * Turns a dial string for country code 54 into "+54 ([9]area) local". First the dialing prefixes
 * are stripped into an area code, a local part and a mobile flag, then the canonical string is
 * built. The area-code tree and the configuration are static and filled once by the static
 * initializer from "a4980cnp_54_default", so every instance shares them. When stripping gives
 * null, the number is returned as dialed.
 */
package com.cyrero.common.numbering;

import com.cyrero.common.numbering.config.INumberingConfigLoader;
import com.cyrero.common.numbering.logger.Logger;

import java.util.ResourceBundle;

public class AlcCNP_54 implements AlcCNP
{
    /**
     * Local numbers are six to eight digits; MAX_NUMBER_LENGTH (15) caps what stripNbr will parse.
     */
    static final int MIN_LOCAL_LENGTH = 6;
    static final int MAX_LOCAL_LENGTH = 8;
    static final int MID_NUMBER_LENGTH = (MIN_LOCAL_LENGTH + 5);
    static final int MAX_NUMBER_LENGTH = (MAX_LOCAL_LENGTH + 7);

    /**
     * Leading "9" marks a mobile number in the long form and is put back in front of the area code
     * in the result.
     */
    static final String MOBILE_PREFIX = "9";
    /**
     * "15" marks a mobile number when it follows the area code or starts the dialed string; it is
     * dropped from the local part.
     */
    static final String MOBILE_LOCAL_PREFIX = "15";
    static Logger LOGGER = Logger.getLogger(AlcCNP_54.class.getName());

    /**
     * Its initializer runs before the static block below, because it is declared earlier in the
     * class.
     */
    private static AlcAreaCodeTree     areaCodeTree = new AlcAreaCodeTree();
    /**
     * Assigned at the end of the static block; stripNbr reads it for the long-distance prefix.
     */
    private static AlcNumberingConfig config;

    public AlcCNP_54()
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("AlcCNP_54()");
        }
    }

    /**
     * Splits a dial string into area code, local part and mobile flag. Strings longer than 15
     * digits, or a "9" prefix with no known area code, give null. Six to eight digits are taken as
     * local with the item's area code. Anything else, shorter strings included, is parsed by
     * stripping the long-distance prefix, then "9", then an area code, then "15".
     */
    public static AlcStructNumber stripNbr(
            String number,
            AlcDialRulesItem item)
    {
        boolean mobile = false;
        String areaCode;
        String local;

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("stripNbr('"+number+"', '"+item+"')");
        }

        int len = number.length();

        AlcStructNumber ASNumberWithoutDialingRules = null;

        String nationalPrefix = config.getCountryRule("AR").getLongDistPrefix();
        int   nationalPrefixLength = nationalPrefix.length();
        areaCode = item.getAreaCode();

        // Local case keeps the dialed digits as the local part and is never mobile.
        if ((len <= MAX_LOCAL_LENGTH)
                && (len >= MIN_LOCAL_LENGTH))
        {
            ASNumberWithoutDialingRules = new AlcStructNumber(areaCode, number, mobile);
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Only local number");
            }
        }
        // We have to change this number to national format
        else
        {
            String phoneNumber = number;
            // Over 15 digits skips the parsing and leaves the result null.
            if (len <= MAX_NUMBER_LENGTH)
            {
                if (phoneNumber.startsWith(nationalPrefix))
                {
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug("number starts with national prefix:"+nationalPrefix);
                    }
                    phoneNumber = phoneNumber.substring(nationalPrefixLength); /* Strip the national prefix */
                }
                if (phoneNumber.startsWith(MOBILE_PREFIX))
                {
                    /* Remove the mobile prefix */
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Mobile international prefix is found:"+MOBILE_PREFIX);
                    }
                    phoneNumber = phoneNumber.substring(MOBILE_PREFIX.length());
                    mobile = true;
                }
                // With long-distance prefix "0" and "11" in the tree, "0111512345678" becomes
                // "1512345678" after the area code and "12345678" after "15", flagged mobile.
                String extractedAreaCode = areaCodeTree.extractAreaCode(phoneNumber);
                if ((extractedAreaCode != null) && (extractedAreaCode.length() > 0))
                {
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug("Area code is found:" + extractedAreaCode);
                    }
                    phoneNumber = phoneNumber.substring(extractedAreaCode.length());
                    if (phoneNumber.startsWith(MOBILE_LOCAL_PREFIX))
                    {
                        if (LOGGER.isDebugEnabled())
                        {
                            LOGGER.debug("Mobile national prefix is found:"+MOBILE_LOCAL_PREFIX);
                        }
                        /* Remove the mobile intermediate prefix */
                        phoneNumber = phoneNumber.substring(MOBILE_LOCAL_PREFIX.length());
                        mobile = true;
                    }
                    local  = phoneNumber;
                    areaCode = extractedAreaCode;
                    ASNumberWithoutDialingRules = new AlcStructNumber(areaCode, local, mobile);
                }
                else
                {
                    // Without an area code, a stripped "9" cannot be placed, so the whole split is
                    // rejected.
                    if(mobile)
                    {
                        if(LOGGER.isDebugEnabled())
                        {
                            LOGGER.debug("No area code found but prefix mobile international found before: bad format");
                        }
                        return null;
                    }
                    else
                    {
                        // the local mobile prefix is checked on the number as dialed
                        if (number.startsWith(MOBILE_LOCAL_PREFIX))
                        {
                            if (LOGGER.isDebugEnabled())
                            {
                                LOGGER.debug("number starts with local mobile prefix:"+MOBILE_LOCAL_PREFIX);
                            }
                            // Tested on the number as dialed, not the stripped one, so only a
                            // dialed string starting with "15" counts here.
                            local = number.substring(MOBILE_LOCAL_PREFIX.length()); /* Strip 15 */
                            mobile = true;
                        }
                        else
                        {
                            local = phoneNumber;
                        }
                        // Falls back to the item's area code, as in the local case.
                        ASNumberWithoutDialingRules = new AlcStructNumber(areaCode, local, mobile);
                    }
                }
            }
        }
        if (LOGGER.isDebugEnabled())
        {
            if (ASNumberWithoutDialingRules == null)
            {
                LOGGER.debug("Argentina stripNumber returns null");
            }
            else
            {
                LOGGER.debug("Argentina stripNumber returns "+ASNumberWithoutDialingRules.dump());
            }
        }
        // Null when the string was too long or had "9" without a known area code.
        return ASNumberWithoutDialingRules;
    }

    @Override
    public String wsp_Country_MakeCanonicalNumber(String number, AlcDialRulesItem item)
    {
        String strCanPhoneNumber = number;

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("wsp_Argentina_MakeCanonicalNumber('"+number+"', '"+item+"')");
        }

        // The item's area code fills in when the number has none.
        AlcStructNumber ASNumberWithoutDialingRules = stripNbr(number, item);
        if (ASNumberWithoutDialingRules != null)
        {
            // The mobile "9" goes inside the brackets before the area code: the earlier example
            // gives "+54 (911) 12345678".
            strCanPhoneNumber = "+54 (" + (ASNumberWithoutDialingRules.isMobile() ? MOBILE_PREFIX : "") + ASNumberWithoutDialingRules.getAreaCode()+ ") " + ASNumberWithoutDialingRules.getLocal();
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("wsp_Argentina_MakeCanonicalNumber: strCanPhoneNumber="+strCanPhoneNumber);
            }
        }
        else
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("wsp_Argentina_MakeCanonicalNumber: not possible to strip the number");
            }
        }
        return strCanPhoneNumber;
    }

    /**
     * Runs once at class load, after the static fields declared above it.
     */
    static
    {
        int  maxAreaCodeLength = 0;
        int areaCodeCount = 0;
        try
        {
            INumberingConfigLoader loader = AlcNumberingConfig.getNumberingConfigLoader();
            ResourceBundle resourceBundle = null;

            if (loader != null)
            {
                /* Fill in the areaCode table */

                resourceBundle = loader.getPropertyResourceBundle("a4980cnp_54_default");
            }
            String areaCode;

            StringBuffer acStringBuffer = new StringBuffer(8);
            acStringBuffer.append("AC_0000");
            // Same AC_nnnn scheme as the other loaders; a missing key, or a null bundle when there
            // is no loader, ends loading and keeps the entries read so far.
            for(int i=0; i<9999; i++)
            {
                // build the key AC_nnnn
                String s1 = Integer.toString(i);
                acStringBuffer.replace(7-s1.length(), 7, s1);

                String acString = acStringBuffer.toString();

                areaCode = resourceBundle.getString(acString).trim();

                if(areaCode.length() > maxAreaCodeLength)
                {
                    maxAreaCodeLength = areaCode.length();
                }
                areaCodeTree.insert(areaCode);
                areaCodeCount++;
            }
        }
        catch(Exception exception)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("AlcCNP_49 : "+ exception);
                LOGGER.debug("AlcCNP_49 max length areacode : "+ maxAreaCodeLength +" nb area code : "+ areaCodeCount);
            }
        }

        // Set after the try block, so it is assigned even when loading the area codes failed.
        config = AlcNumberingConfig.getInstance();
    }
}
